/*
 * Supplies this app's layouts to the chips library's dropdown: one for regular recipient rows and
 * one for alternate rows, while the library class keeps all other dropdown behaviour.
 */
package com.project.materialmessaging.classes;

import android.content.Context;
import android.view.LayoutInflater;

import com.project.materialmessaging.R;

public class DropdownChipLayouter extends com.android.ex.chips.DropdownChipLayouter {
    public DropdownChipLayouter(LayoutInflater inflater, Context context) {
        super(inflater, context);
    }

    @Override
    protected int getAlternateItemLayoutResId() {
        return R.layout.chips_alternate_item;
    }

    @Override
    protected int getItemLayoutResId() {
        return R.layout.chips_recipient_dropdown_item;
    }
}
