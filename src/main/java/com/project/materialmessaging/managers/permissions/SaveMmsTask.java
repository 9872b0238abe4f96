package com.project.materialmessaging.managers.permissions;

import android.Manifest;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.fragments.ThreadFragment;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.utils.ResourceUtils;

import java.util.ArrayList;

/**
 * Work on MMS media waiting for a storage permission. Either saving message parts (mParts, needs
 * write permission), or reopening the attachment of the thread being written (needs read
 * permission).
 */
public class SaveMmsTask {

    /**
     * Non-null marks a save task. The handler then waits on the write permission, otherwise on
     * read.
     */
    public ArrayList mParts;

    private final ThreadFragment mFragment;
    private final int mThreadId;

    public SaveMmsTask(ArrayList parts) {
        mParts = parts;
        mFragment = null;
        // -1 is never compared, because the save path never checks the thread.
        mThreadId = -1;
    }

    /**
     * text and type are not kept. mParts stays null, so this is an attachment task.
     */
    public SaveMmsTask(ThreadFragment fragment, int threadId, String text, MessageThread.Type type) {
        mFragment = fragment;
        mThreadId = threadId;
    }

    /**
     * The answer ends the wait. Once granted, a save is done right here; an attachment task is
     * handed to the action, as long as its thread is still the one shown.
     */
    public static void isRelevant(Messager messager, PermissionsChanged event, SaveSmsPermissionChangeAction action) {
        SaveMmsTask task = PermissionsManager.sInstance.mSaveMmsTask;
        if (task == null) {
            return;
        }
        String permission = task.mParts != null ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (!event.includes(permission)) {
            return;
        }
        // Cleared once the answer covers this permission, even if it was denied, so a redelivered
        // sticky event does nothing.
        PermissionsManager.sInstance.mSaveMmsTask = null;
        if (!PermissionsManager.granted(messager, permission)) {
            return;
        }
        if (task.mParts != null) {
            ResourceUtils.processMmsAttachmentSave(messager, task.mParts);
        } else if (task.mFragment.mThread.id == task.mThreadId) {
            action.isRelevant(task);
        }
    }
}
