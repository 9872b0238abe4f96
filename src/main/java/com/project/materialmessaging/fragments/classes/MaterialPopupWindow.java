package com.project.materialmessaging.fragments.classes;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;

/**
 * The app's anchored list popup (context menus, favourites, groups); it is built and styled by
 * Messager.initPopupWindow and initEditorPopupWindow.
 */
public class MaterialPopupWindow extends ListPopupWindow {

    /**
     * Only forwards the context; content and styling are set up in Messager.
     */
    public MaterialPopupWindow(Context context) {
        super(context);
    }
}
