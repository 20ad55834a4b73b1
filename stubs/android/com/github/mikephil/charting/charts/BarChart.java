/*
 * Small working replacement for MPAndroidChart's BarChart (not served here; only the members the app
 * calls). It draws plain bars: the left y axis with its labels and grid lines over its set range, one
 * bar per entry, the x labels from the app's formatter below the bars at the set rotation, and, when a
 * bar is touched, the app's marker over it. No zoom, animation, legend or description.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Draws a bar chart in onDraw from the data and the axis settings. computeContent first reserves
 * room for the y labels on the left and the rotated x labels below. pixelX and pixelY then map
 * values into that area: the x range comes from the entries, and the y range comes from the left
 * axis's set bounds, or else from 0 up to the highest value. onTouchEvent uses the same mapping to
 * find the bar under a tap, then redraws so the marker shows over it.
 */
public class BarChart extends View {

    private final ComponentBase description = new ComponentBase();
    private final ComponentBase legend = new ComponentBase();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * This axis is never drawn, whereas MPAndroidChart draws the right axis unless it is disabled.
     */
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final float textSize;
    private final float spacing;

    private BarData data;
    private MarkerView marker;
    private BarEntry highlighted;
    private boolean drawGridBackground;
    private boolean touchEnabled = true;
    private boolean scaleEnabled = true;
    private boolean fitBars;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /** Kept for the app's call: this chart never zooms. */
    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /** With fitBars, the x range is widened by half a bar on each side so the end bars are whole. */
    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setData(BarData data) {
        this.data = data;
        this.highlighted = null;
    }

    private float xMin() {
        float min = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) min = Math.min(min, set.getEntryForIndex(i).getX());
        }
        return min == Float.MAX_VALUE ? 0 : min;
    }

    private float xMax() {
        float max = -Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getX());
        }
        return max == -Float.MAX_VALUE ? 0 : max;
    }

    private float yDataMax() {
        float max = 0;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getY());
        }
        return max;
    }

    private float xLow() {
        return xMin() - (fitBars ? data.getBarWidth() / 2 : 0);
    }

    private float xHigh() {
        return xMax() + (fitBars ? data.getBarWidth() / 2 : 0);
    }

    private float pixelX(float x) {
        float range = xHigh() - xLow();
        return content.left + (range == 0 ? 0.5f : (x - xLow()) / range) * content.width();
    }

    private float pixelY(float y) {
        float min = axisLeft.getAxisMinimum(0);
        float max = axisLeft.getAxisMaximum(yDataMax());
        float range = max - min;
        return content.bottom - (range == 0 ? 0 : (y - min) / range) * content.height();
    }

    /** The area of the bars: the view less the y labels on the left and the x labels below. */
    private void computeContent() {
        paint.setTextSize(textSize);
        float left = getPaddingLeft() + spacing;
        if (axisLeft.isEnabled()) {
            float widest = 0;
            for (float v : yLabelValues()) widest = Math.max(widest, paint.measureText(axisLeft.getFormattedLabel(v)));
            left += widest + spacing;
        }
        float bottom = getHeight() - getPaddingBottom() - spacing;
        if (xAxis.isEnabled()) {
            double angle = Math.toRadians(xAxis.getLabelRotationAngle());
            float longest = 0;
            for (float x : xLabelValues()) longest = Math.max(longest, paint.measureText(xAxis.getFormattedLabel(x)));
            bottom -= (float) (Math.abs(longest * Math.sin(angle)) + Math.abs(textSize * Math.cos(angle))) + spacing;
        }
        content.set(left, getPaddingTop() + textSize, getWidth() - getPaddingRight() - spacing, bottom);
    }

    private float[] yLabelValues() {
        float min = axisLeft.getAxisMinimum(0);
        float max = axisLeft.getAxisMaximum(yDataMax());
        int count = Math.max(1, axisLeft.getLabelCount());
        float[] values = new float[count + 1];
        for (int i = 0; i <= count; i++) values[i] = min + i * (max - min) / count;
        return values;
    }

    /** labelCount values spread evenly from the first to the last bar. */
    private float[] xLabelValues() {
        int count = Math.max(1, xAxis.getLabelCount());
        float[] values = new float[count];
        for (int i = 0; i < count; i++) values[i] = count == 1 ? xMin() : xMin() + i * (xMax() - xMin()) / (count - 1);
        return values;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn, whereas MPAndroidChart shows its no-data text.
        if (data == null) {
            return;
        }
        computeContent();
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }

        if (axisLeft.isEnabled()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            for (float v : yLabelValues()) {
                float y = pixelY(v);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(axisLeft.getGridColor());
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getFormattedLabel(v), content.left - spacing, y + textSize / 3, paint);
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
            }
        }

        if (xAxis.isEnabled()) {
            float angle = xAxis.getLabelRotationAngle();
            paint.setTextAlign(angle == 0 ? Paint.Align.CENTER : Paint.Align.LEFT);
            for (float x : xLabelValues()) {
                float px = pixelX(x);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(xAxis.getGridColor());
                    canvas.drawLine(px, content.top, px, content.bottom, paint);
                }
                paint.setColor(xAxis.getTextColor());
                int saveId = canvas.save();
                canvas.translate(px, content.bottom + spacing);
                canvas.rotate(angle);
                canvas.drawText(xAxis.getFormattedLabel(x), 0, angle == 0 ? textSize : textSize / 3, paint);
                canvas.restoreToCount(saveId);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            }
        }

        float half = data.getBarWidth() / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float top = pixelY(Math.max(entry.getY(), 0));
                paint.setColor(set.getColor());
                canvas.drawRect(new RectF(pixelX(entry.getX() - half), top,
                        pixelX(entry.getX() + half), pixelY(Math.min(entry.getY(), 0))), paint);
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(axisLeft.getFormattedLabel(entry.getY()), pixelX(entry.getX()), top - spacing, paint);
                }
            }
        }

        if (highlighted != null && marker != null) {
            marker.refreshContent(highlighted, new Highlight(highlighted.getX(), highlighted.getY()));
            marker.draw(canvas, pixelX(highlighted.getX()), pixelY(highlighted.getY()));
        }
    }

    /** A tap on a bar's column highlights that bar (its marker shows); elsewhere it clears the highlight. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            computeContent();
            // The highlight is reset on every tap, so tapping the highlighted bar again keeps it
            // highlighted, whereas MPAndroidChart clears it.
            highlighted = null;
            float half = data.getBarWidth() / 2;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                BarDataSet set = data.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry entry = set.getEntryForIndex(i);
                    if (event.getX() >= pixelX(entry.getX() - half) && event.getX() <= pixelX(entry.getX() + half)) {
                        highlighted = entry;
                    }
                }
            }
            invalidate();
        }
        return true;
    }
}
