/*
 * Small working replacement for MPAndroidChart (not served here; only the members the app calls):
 * turns an axis value into the label the chart draws.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
