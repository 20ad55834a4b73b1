/*
 * Fades and slides two views inside each tutorial page as the pager scrolls. The back view's
 * offset is twice the front view's, which gives depth.
 */
package com.garrino.examen.presentation.ui.activities.login;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ParallaxTransformer implements ViewPager.PageTransformer {

    private final int backViewtoParallax;
    private final int frontViewtoParallax;

    public ParallaxTransformer(int backModel, int frontModel) {
        backViewtoParallax = backModel;
        frontViewtoParallax = frontModel;
    }

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        // Pages fully off screen are reset to full opacity.
        if (position < -1) { // [-Infinity,-1)
            page.setAlpha(1);

        } else if (position <= 1) { // [-1,1]
            setAlphaAndTranslationX(page, position, pageWidth);

        } else { // (1,+Infinity]
            page.setAlpha(1);
        }
    }

    private void setAlphaAndTranslationX(View page, float position, int pageWidth) {
        page.findViewById(backViewtoParallax).setAlpha(1 - Math.abs(position));
        // Example: at width 1080 and position 0.5 both views get alpha 0.5, the back shifts -270
        // px and the front -135; both divisions are integer.
        page.findViewById(backViewtoParallax).setTranslationX(-position * (pageWidth / 2));

        page.findViewById(frontViewtoParallax).setAlpha(1 - Math.abs(position));
        page.findViewById(frontViewtoParallax).setTranslationX(-position * (pageWidth / 4));
    }
}
