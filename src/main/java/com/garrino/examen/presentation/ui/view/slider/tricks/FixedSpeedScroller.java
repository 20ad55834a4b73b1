/*
 * A Scroller that ignores any duration passed to startScroll and always uses the one given at
 * construction. This gives every ViewPager page change the same length.
 */
package com.garrino.examen.presentation.ui.view.slider.tricks;

import android.content.Context;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {

    /**
     * The constructor always overwrites this 3000 value.
     */
    private int duration = 3000;

    public FixedSpeedScroller(Context context, int duration) {
        // Passing a null interpolator keeps Scroller's default easing.
        super(context, null);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is discarded in favour of the fixed value.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
