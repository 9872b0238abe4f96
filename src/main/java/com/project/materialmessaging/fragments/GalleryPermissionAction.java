/*
 * Permission-change action for the thread screen that opens the gallery with
 * ThreadFragment.BACKGROUND when invoked.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.managers.permissions.PermissionChangeAction;

class GalleryPermissionAction implements PermissionChangeAction {
    final ThreadFragment fragment;

    GalleryPermissionAction(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    public void isRelevant() {
        fragment.showGallery(ThreadFragment.BACKGROUND);
    }
}
