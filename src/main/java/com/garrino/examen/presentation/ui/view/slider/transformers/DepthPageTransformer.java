/*
 * Page transformer for the ViewPager. Pages at or left of the centre are drawn unchanged, pages in
 * (0, 1] fade and shrink in place, and pages beyond 1 are left as they are.
 */
package com.garrino.examen.presentation.ui.view.slider.transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    public DepthPageTransformer() {
    }

    @Override
    public void transformPage(View page, float position) {

         if (position <= 0) {
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else if (position <= 1) {
            // Example: at position 0.5 the scale is 0.75 + 0.25 × 0.5 = 0.875 and alpha is 0.5. At
            // position 1 the scale is 0.75 and alpha is 0.
            final float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));

            page.setAlpha(1 - position);
            page.setPivotY(0.5f * page.getHeight());
            // This cancels the pager's own horizontal offset, so the incoming page stays put while
            // the current page slides over it.
            page.setTranslationX(page.getWidth() * -position);

            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }
    }
}
