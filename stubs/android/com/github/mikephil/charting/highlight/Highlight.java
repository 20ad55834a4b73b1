/*
 * Small working replacement for MPAndroidChart (not served here; only the members the app calls):
 * the value of the touched bar, handed to the marker with its entry.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {

    public final float x;
    public final float y;

    public Highlight(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
