/*
 * Uses reflection to overwrite the support library's static MenuPopupHelper.ITEM_LAYOUT with the
 * app's overflow item layout; any failure is only logged.
 */
package com.project.materialmessaging;

import android.support.v7.view.menu.MenuPopupHelper;

import java.lang.reflect.Field;

class OverflowLayoutFixer implements Runnable {
    final BaseActivity activity;

    OverflowLayoutFixer(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Swap the popup menu item layout through reflection
            Field field = MenuPopupHelper.class.getDeclaredField("ITEM_LAYOUT");
            field.setAccessible(true);
            // Static field, so the target is null and the change applies process-wide.
            field.set(null, R.layout.overflow_popup_menu_item_layout);
        } catch (Exception e) { e.printStackTrace(); }
    }
}
