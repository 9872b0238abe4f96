package com.project.materialmessaging.fragments;

import com.project.materialmessaging.managers.permissions.PermissionChangeAction;

/**
 * Runs after a permission change and continues by requesting a camera shot.
 */
class ThreadFragment$48 implements PermissionChangeAction {
    final /* synthetic */ ThreadFragment this$0;

    ThreadFragment$48(ThreadFragment this$0) {
        this.this$0 = this$0;
    }

    public void isRelevant() {
        this.this$0.requestCameraShot();
    }
}
