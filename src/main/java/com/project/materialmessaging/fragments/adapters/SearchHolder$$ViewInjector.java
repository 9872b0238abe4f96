/*
 * Binds SearchHolder's two text views from the item view by id, failing through findRequiredView
 * when either one is missing; reset sets both fields back to null.
 */
package com.project.materialmessaging.fragments.adapters;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.project.materialmessaging.R;

public class SearchHolder$$ViewInjector {
    public static void inject(Finder finder, SearchHolder target, Object source) {
        target.mContactName = (TextView) finder.findRequiredView(source, R.id.contact_name, "field 'mContactName'");
        target.mMessage = (TextView) finder.findRequiredView(source, R.id.message, "field 'mMessage'");
    }

    public static void reset(SearchHolder target) {
        target.mContactName = null;
        target.mMessage = null;
    }
}
