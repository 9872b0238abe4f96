/*
 * Permission-change action for saving MMS attachments: each call to isRelevant saves the parts of
 * the given SaveMmsTask through ResourceUtils, using the thread fragment's activity.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.managers.permissions.SaveMmsTask;
import com.project.materialmessaging.managers.permissions.SaveSmsPermissionChangeAction;
import com.project.materialmessaging.utils.ResourceUtils;

class SaveMmsPermissionAction implements SaveSmsPermissionChangeAction {
    final ThreadFragment fragment;

    SaveMmsPermissionAction(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    public void isRelevant(SaveMmsTask task) {
        ResourceUtils.processMmsAttachmentSave(fragment.mActivity, task.mParts);
    }
}
