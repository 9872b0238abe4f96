package com.project.materialmessaging.fragments;

import com.project.materialmessaging.managers.permissions.PermissionChangeAction;

/**
 * Runs after a permission change and reloads the adapter, so newly readable messages show.
 */
class ThreadFragment$51 implements PermissionChangeAction {
    final /* synthetic */ ThreadFragment this$0;

    ThreadFragment$51(ThreadFragment this$0) {
        this.this$0 = this$0;
    }

    public void isRelevant() {
        this.this$0.reloadAdapter();
    }
}
