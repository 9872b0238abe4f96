package com.project.materialmessaging.fragments;

import com.project.materialmessaging.managers.permissions.PermissionChangeAction;

/**
 * Runs after a permission change and continues by starting video capture.
 */
class ThreadFragment$49 implements PermissionChangeAction {
    final /* synthetic */ ThreadFragment this$0;

    ThreadFragment$49(ThreadFragment this$0) {
        this.this$0 = this$0;
    }

    public void isRelevant() {
        this.this$0.requestVideo();
    }
}
