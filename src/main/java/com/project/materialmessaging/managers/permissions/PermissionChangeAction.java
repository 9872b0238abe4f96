package com.project.materialmessaging.managers.permissions;

/**
 * Follow-up work that runs once the permission it waited for is granted.
 */
public interface PermissionChangeAction {
    /**
     * Shown callers run this only after checking that the permission is granted.
     */
    void isRelevant();
}
