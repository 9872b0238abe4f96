package com.project.materialmessaging.fragments;

import com.project.materialmessaging.managers.permissions.PermissionChangeAction;

/**
 * Runs after a permission change and opens the gallery with request code 10.
 */
class ThreadFragment$47 implements PermissionChangeAction {
    final /* synthetic */ ThreadFragment this$0;

    ThreadFragment$47(ThreadFragment this$0) {
        this.this$0 = this$0;
    }

    public void isRelevant() {
        this.this$0.showGallery(10);
    }
}
