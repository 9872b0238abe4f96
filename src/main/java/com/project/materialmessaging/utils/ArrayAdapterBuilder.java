/*
 * Both factories end in the CharSequence[] overload. It wraps the items in an anonymous
 * ArrayAdapter that sends every row view and drop-down view through withSelectedTypeface before
 * returning it.
 */
package com.project.materialmessaging.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.project.materialmessaging.managers.TypefaceManager;

import java.util.Arrays;

/**
 * Adapters over string arrays whose item views (single TextViews) use the app's selected font,
 * both in the list and in a spinner's drop-down.
 */
public final class ArrayAdapterBuilder {

    private ArrayAdapterBuilder() {}

    public static ArrayAdapter createFromResource(Context context, int arrayRes, int layoutRes) {
        // getTextArray keeps any styling in the resource strings, and the result is passed on to
        // the array overload.
        return createFromResource(context, context.getResources().getTextArray(arrayRes), layoutRes);
    }

    public static ArrayAdapter createFromResource(Context context, CharSequence[] items, int layoutRes) {
        // Arrays.asList returns a fixed-size list backed by items, so calling add or remove on
        // this adapter throws UnsupportedOperationException.
        return new ArrayAdapter<CharSequence>(context, layoutRes, Arrays.asList(items)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return withSelectedTypeface(super.getView(position, convertView, parent));
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return withSelectedTypeface(super.getDropDownView(position, convertView, parent));
            }
        };
    }

    /**
     * The cast needs layoutRes to inflate a bare TextView. The typeface is set on every call
     * because recycled views may reach getView again.
     */
    private static View withSelectedTypeface(View view) {
        ((TextView) view).setTypeface(TypefaceManager.sInstance.getSelectedTypeface());
        return view;
    }
}
