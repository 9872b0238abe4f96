package com.project.materialmessaging.managers.permissions;

/**
 * Follow-up of a SaveMmsTask, run with the task once its storage permission is granted.
 */
public interface SaveSmsPermissionChangeAction {
    /**
     * Called only while the task's thread is still the one its fragment shows.
     */
    void isRelevant(SaveMmsTask task);
}
