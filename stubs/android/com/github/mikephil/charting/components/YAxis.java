/*
 * Small working replacement for MPAndroidChart (not served here; only the members the app calls):
 * a y axis (the left one is drawn; the right one the app switches off).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
