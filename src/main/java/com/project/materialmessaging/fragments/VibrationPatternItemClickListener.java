package com.project.materialmessaging.fragments;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click of the thread's vibration-pattern popup; the choice is applied 250 ms later.
 */
class VibrationPatternItemClickListener implements AdapterView.OnItemClickListener {

    final ThreadFragment fragment;

    VibrationPatternItemClickListener(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.mHandler.postDelayed(new VibrationPatternRunnable(this, position), 250);
    }
}
