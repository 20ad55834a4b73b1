/*
 * Draws a gauge made of a thin background arc with a thicker progress arc on top whose sweep is
 * proportional to progress; both are white and have round caps. onMeasure computes the drawing
 * rectangle from the padding and insets it for the stroke width, so onDraw depends on a measure
 * pass having run first.
 */
package com.garrino.examen.presentation.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garrino.examen.R;

public class ArcProgressView extends View {

    /**
     * Angles are in degrees, clockwise from the 3 o'clock position. The arc starts at 135 (lower
     * left), and END_ANGLE is used as the sweep, so the full arc ends at 45 (lower right) and
     * leaves a gap at the bottom.
     */
    private static final int START_ANGLE = 135;
    private static final int END_ANGLE = 270;

    private float progress = 0.0f;

    private int progressColor;
    private int pathNoProgressWidth;
    private int pathProgressWidth;

    private Paint paint;
    private RectF areaDraw;

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ArcProgressView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeCap(Paint.Cap.ROUND);

        progressColor = Color.WHITE;
        pathNoProgressWidth = getContext().getResources().getDimensionPixelSize(R.dimen.size_2_dp);
        pathProgressWidth = getContext().getResources().getDimensionPixelSize(R.dimen.size_6_dp);
    }

    /**
     * Progress is a fraction of the full sweep, for example 0.5 draws 135 degrees. The value is
     * not clamped.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Insetting by half the wider stroke keeps the stroke inside the view. If the thick stroke
        // is 6 px, the sides are inset 3 px and the top and bottom 6 px.
        int offsetBounds = Math.max(pathNoProgressWidth, pathProgressWidth) / 2;
        areaDraw = buildBaseBound(this, getMeasuredWidth(), getMeasuredHeight());
        areaDraw.inset(offsetBounds, offsetBounds * 2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //draw background arc
        paint.setColor(progressColor);
        paint.setStrokeWidth(pathNoProgressWidth);
        canvas.drawArc(areaDraw, START_ANGLE, END_ANGLE, false, paint);
        // draw progress arc
        paint.setColor(progressColor);
        paint.setStrokeWidth(pathProgressWidth);
        // The sweep is progress times 270 degrees, drawn from the same start angle as the
        // background arc.
        canvas.drawArc(areaDraw, START_ANGLE, progress * END_ANGLE, false, paint);
    }

    private RectF buildBaseBound(View view, int w, int h) {
        return new RectF(view.getPaddingLeft(),
                view.getPaddingTop(),
                w - view.getPaddingRight(),
                h - view.getPaddingBottom());
    }
}
