package com.project.materialmessaging.managers.permissions;

/**
 * Follow-up of a call request, run with the call once the call permission is granted.
 */
public interface CallPermissionChangeAction {
    void isRelevant(CallPermissionsChange call);
}
