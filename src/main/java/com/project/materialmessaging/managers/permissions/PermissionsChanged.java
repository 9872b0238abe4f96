package com.project.materialmessaging.managers.permissions;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Sticky EventBus event: the user answered a request for these permissions. Whether they were
 * granted is asked from the system when the event is handled.
 */
public class PermissionsChanged {

    /**
     * The permissions of the answered request, not only those that were granted.
     */
    final String[] mPermissions;

    // the actions that already ran for this answer; the sticky event is delivered again on
    // every registration, but an action must run once
    private final HashSet<Class<?>> mHandledBy = new HashSet<>();

    public PermissionsChanged(String[] permissions) {
        mPermissions = permissions;
    }

    /**
     * True when any one of the given permissions, not all of them, was in the request.
     */
    boolean includes(String... permissions) {
        for (String permission : permissions) {
            if (Arrays.asList(mPermissions).contains(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keyed by class, so two instances of one action class count as one handler; true only on the
     * first call.
     */
    synchronized boolean firstHandlingBy(Object action) {
        return mHandledBy.add(action.getClass());
    }
}
