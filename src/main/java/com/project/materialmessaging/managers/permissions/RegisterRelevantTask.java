package com.project.materialmessaging.managers.permissions;

/**
 * A follow-up written as a plain run(), usable wherever any of the follow-up kinds is expected.
 */
public abstract class RegisterRelevantTask implements PermissionChangeAction, CallPermissionChangeAction,
        SaveSmsPermissionChangeAction {

    /**
     * Every isRelevant variant ends here, ignoring the task or call it is given.
     */
    public abstract void run();

    @Override
    public void isRelevant() {
        run();
    }

    @Override
    public void isRelevant(CallPermissionsChange call) {
        run();
    }

    @Override
    public void isRelevant(SaveMmsTask task) {
        run();
    }
}
