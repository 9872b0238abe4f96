/*
 * ScrollView whose onScrollChanged skips the parent's handling while the public skipScrollChanged
 * flag is true, so callers can toggle it around scrolls.
 */
package com.project.materialmessaging.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaterialScrollView extends ScrollView {
    public boolean skipScrollChanged = false;

    public MaterialScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (!skipScrollChanged) {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
