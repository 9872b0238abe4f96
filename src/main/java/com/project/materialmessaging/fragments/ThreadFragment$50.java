package com.project.materialmessaging.fragments;

import com.project.materialmessaging.managers.permissions.SaveMmsTask;
import com.project.materialmessaging.managers.permissions.SaveSmsPermissionChangeAction;
import com.project.materialmessaging.utils.ResourceUtils;

/**
 * Runs after a save permission change and saves the MMS parts carried by the task. The fragment's
 * activity is used as the context.
 */
class ThreadFragment$50 implements SaveSmsPermissionChangeAction {
    final /* synthetic */ ThreadFragment this$0;

    ThreadFragment$50(ThreadFragment this$0) {
        this.this$0 = this$0;
    }

    public void isRelevant(SaveMmsTask task) {
        ResourceUtils.processMmsAttachmentSave(this.this$0.mActivity, task.mParts);
    }
}
