package com.garrino.examen.presentation.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

/**
 * The bot's "typing" indicator of ChatBot: three dots that grow and shrink one after the other
 * while the view is shown.
 */
class ThreeBounceView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) :
    View(context, attr, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, android.R.color.white)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val step = width / 3f
        val maxRadius = minOf(step, height.toFloat()) / 2f
        val time = SystemClock.uptimeMillis()
        for (i in 0..2) {
            // Each dot runs the same 1.2 s cycle, a third of a cycle behind the previous one.
            val phase = ((time + i * 400L) % 1200L) / 1200f
            val scale = if (phase < 0.5f) phase * 2f else (1f - phase) * 2f
            canvas.drawCircle(step * i + step / 2f, height / 2f, maxRadius * (0.4f + 0.6f * scale), paint)
        }
        if (visibility == VISIBLE) {
            postInvalidateDelayed(FRAME_MS)
        }
    }

    companion object {
        private const val FRAME_MS = 50L
    }
}
