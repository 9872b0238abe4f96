/*
 * Permission-change action whose isRelevant does only one thing: it makes the thread fragment
 * request video.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.managers.permissions.PermissionChangeAction;

class VideoPermissionAction implements PermissionChangeAction {
    final ThreadFragment fragment;

    VideoPermissionAction(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    public void isRelevant() {
        fragment.requestVideo();
    }
}
