/*
 * Permission-change action for the thread view: each call to isRelevant makes the thread fragment
 * reload its adapter.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.managers.permissions.PermissionChangeAction;

class ReloadPermissionAction implements PermissionChangeAction {
    final ThreadFragment fragment;

    ReloadPermissionAction(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    public void isRelevant() {
        fragment.reloadAdapter();
    }
}
