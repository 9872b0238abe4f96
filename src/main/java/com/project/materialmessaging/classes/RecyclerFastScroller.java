/*
 * Library fast scroller that removes the touch listener the parent constructor placed on mHandle.
 */
package com.project.materialmessaging.classes;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerFastScroller extends com.pluscubed.recyclerfastscroll.RecyclerFastScroller {
    public RecyclerFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandle.setOnTouchListener(null);
    }
}
