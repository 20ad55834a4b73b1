/*
 * Small working replacement for MPAndroidChart (not served here; only the members the app calls):
 * one bar: its x position and its height.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
