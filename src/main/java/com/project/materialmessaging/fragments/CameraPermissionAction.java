/*
 * Camera permission action: when it is invoked, it asks the thread fragment to take a camera shot.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.managers.permissions.PermissionChangeAction;

class CameraPermissionAction implements PermissionChangeAction {
    final ThreadFragment fragment;

    CameraPermissionAction(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    public void isRelevant() {
        fragment.requestCameraShot();
    }
}
