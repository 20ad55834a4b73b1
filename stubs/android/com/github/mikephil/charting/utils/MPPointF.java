/*
 * Small working replacement for MPAndroidChart (not served here; only the members the app calls):
 * a point in pixels, used for the marker's offset from the highlighted bar's top.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
