/*
 * Cursor-change callback that has the thread fragment show its scrollbar each time the cursor
 * changes.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.callbacks.CursorChangeCallback;

class ShowScrollbarCursorCallback implements CursorChangeCallback {
    final ThreadFragment fragment;

    ShowScrollbarCursorCallback(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    public void onCursorChanged() {
        fragment.showScrollbar();
    }
}
