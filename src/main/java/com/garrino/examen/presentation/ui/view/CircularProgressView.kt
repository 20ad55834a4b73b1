/*
 * Draws a square ring progress indicator: a filled disc, a full background ring, and a progress
 * arc on top, all in one RectF. In init, colors, stroke widths and the starting progress are read
 * from CircularProgress XML attributes, and the three Paints are built from them once. onMeasure
 * makes the view square and insets rectF by half the thicker stroke. onDraw turns progress, a
 * percentage, into a sweep angle. setProgress and setBackgroundColor update state and request a
 * redraw.
 */
package com.garrino.examen.presentation.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.garrino.examen.R

class CircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * the color of the progress ring
     */
    private var progressColor: Int = -0x1000000

    /**
     * the color of the background ring
     */
    private var progressBackgroundColor: Int = -0x777778

    /**
     * Recomputed in every onMeasure; before the first measure it is empty, so nothing visible is
     * drawn.
     */
    private val rectF = RectF()

    /**
     * Percentage of the ring to fill; 50 gives a 180 degree arc.
     */
    private var progress = 0f

    /**
     * the width of the ring line
     */
    private var strokeWidth = 0f

    /**
     * the width of the background ring of the sketch board
     */
    private var backgroundStrokeWidth = 0f

    /**
     * Painted background color
     */
    private var backgroundColor = 0

    private val progressBackgroundPaint: Paint

    private val progressPaint: Paint

    private val backgroundPaint: Paint

    init {
        val attributes = context.theme
            .obtainStyledAttributes(attrs, R.styleable.CircularProgress, 0, 0)
        try {
            this.progress =
                attributes.getFloat(R.styleable.CircularProgress_cpv_progress, this.progress)
            // Stroke widths fall back to dimension resources when the attributes are absent.
            this.strokeWidth = attributes.getDimension(
                R.styleable.CircularProgress_cpv_strokeWidth, context.resources.getDimension(
                    R.dimen.default_stroke_width
                )
            )
            this.backgroundStrokeWidth = attributes.getDimension(
                R.styleable.CircularProgress_cpv_backgroundStrokeWidth,
                context.resources.getDimension(R.dimen.default_background_stroke_width)
            )
            this.progressColor =
                attributes.getInt(R.styleable.CircularProgress_cpv_progressColor, this.progressColor)
            this.progressBackgroundColor = attributes
                .getInt(R.styleable.CircularProgress_cpv_progressBackgroundColor, this
                    .progressBackgroundColor)
            // Defaults to 0, a fully transparent color, so the disc is invisible unless set.
            this.backgroundColor =
                attributes.getInt(R.styleable.CircularProgress_cpv_backgroundColor, this
                    .backgroundColor)
        } finally {
            attributes.recycle()
        }

        // The Paints take their colors and widths once here; afterwards only setBackgroundColor
        // changes a paint.
        this.progressBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        this.progressBackgroundPaint.color = this.progressBackgroundColor
        this.progressBackgroundPaint.style = Paint.Style.STROKE
        this.progressBackgroundPaint.strokeWidth = this.backgroundStrokeWidth

        this.progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        this.progressPaint.color = this.progressColor
        this.progressPaint.style = Paint.Style.STROKE
        this.progressPaint.strokeWidth = this.strokeWidth

        this.backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        this.backgroundPaint.color = this.backgroundColor
        this.backgroundPaint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        // Draw order puts the disc first, then the background ring, then the arc on top.
        canvas.drawOval(rectF, backgroundPaint)
        canvas.drawOval(rectF, progressBackgroundPaint)
        // For example, progress 25 gives 360 * 25 / 100 = 90, a quarter arc running clockwise from
        // the top.
        val angle = 360 * this.progress / 100
        // the arc starts at the top of the ring
        canvas.drawArc(rectF, -90f, angle, false, progressPaint)
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the smaller of the default width and height, so a 300 by 200 slot yields a 200 by
        // 200 view.
        val min = Math.min(
            View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        )
        this.setMeasuredDimension(min, min)
        // Insetting by half the thicker stroke keeps both rings inside the bounds; with min 200
        // and max 10 the rect is 5, 5, 195, 195.
        val max = if (strokeWidth > backgroundStrokeWidth) strokeWidth else backgroundStrokeWidth
        // Indexed assignment calls RectF.set(left, top, right, bottom).
        rectF[0 + max / 2, 0 + max / 2, min - max / 2] = min - max / 2
    }

    /**
     * set progress
     *
     * @param progress float
     */
    fun setProgress(progress: Float) {
        // Values above 100 are clamped to 100, and lower values are stored as given.
        this.progress = if (progress <= 100) progress else 100f
        invalidate()
    }

    /**
     * Set the background color of the drawing board
     *
     * @param backgroundColor int
     */
    override fun setBackgroundColor(backgroundColor: Int) {
        // Overrides View.setBackgroundColor without calling super, so only the disc paint changes
        // and the view's background drawable is left as it was.
        this.backgroundColor = backgroundColor
        backgroundPaint.color = backgroundColor
        invalidate()
        requestLayout()
    }
}
