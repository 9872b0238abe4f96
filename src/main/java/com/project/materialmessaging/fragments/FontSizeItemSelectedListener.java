/*
 * Responds to a pick in the font-size spinner: the picked position is mapped to a
 * Preferences.FontSize constant and saved, and then a recreate of the fragment's context is
 * scheduled 250 milliseconds later through the shared handler.
 */
package com.project.materialmessaging.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.project.materialmessaging.utils.Preferences;

class FontSizeItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final FontSizeSpinnerSetupRunnable setup;

    FontSizeItemSelectedListener(FontSizeSpinnerSetupRunnable setup) {
        this.setup = setup;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the enum's declaration order, so position 0 yields the first
        // declared FontSize, and a position past the last constant throws
        // ArrayIndexOutOfBoundsException.
        Preferences.FontSize size = Preferences.FontSize.values()[position];
        Preferences.sInstance.setFontSize(size);
        setup.fragment.mHandler.postDelayed(new FontSizeRecreateRunnable(this), 250);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }
}
