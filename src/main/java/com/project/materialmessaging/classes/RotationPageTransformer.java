package com.project.materialmessaging.classes;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition that turns each page around its vertical axis as it slides: a page fully off
 * screen is turned by the given number of degrees, the centred page is flat.
 */
public class RotationPageTransformer implements ViewPager.PageTransformer {
    private final int mDegrees;

    public RotationPageTransformer(int degrees) {
        mDegrees = degrees;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Off screen: nothing to show.
            page.setAlpha(0f);
            return;
        }
        // Alpha is restored because the same page may have been hidden at an earlier position.
        page.setAlpha(1f);
        // Turn around the edge that stays on screen.
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() * 0.5f);
        // With 30 degrees, a page halfway off to the left (-0.5) is turned -15 degrees.
        page.setRotationY(mDegrees * position);
    }
}
