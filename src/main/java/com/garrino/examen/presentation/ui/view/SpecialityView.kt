/*
 * A checkable text view whose checked flag drives its look. Each real change updates the selected
 * state, the background and the text colour, and only then calls the listener. performClick
 * toggles before the click listeners run, so they read the new state.
 */
package com.garrino.examen.presentation.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.garrino.examen.R

/**
 * One speciality of SpecialityFragment's list: a label that toggles on click. Checked, it is drawn
 * on the primary colour; the listener hears every change of state.
 */
class SpecialityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), Checkable {

    interface OnCheckedChangeListener {
        fun onCheckedChange(checkableImageView: SpecialityView)
    }

    private var checked = false
    private var onCheckedChangeListener: OnCheckedChangeListener? = null
    /**
     * Captured before init changes any colour, so unchecking restores the text colours that came
     * from the layout or style.
     */
    private val uncheckedTextColors = textColors

    init {
        isClickable = true
        gravity = Gravity.CENTER
        // Converts 12 dp to pixels; for example, at a density of 3 the padding is 36 px.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
        updateColors()
    }

    override fun performClick(): Boolean {
        toggle()
        return super.performClick()
    }

    override fun setChecked(isChecked: Boolean) {
        // Setting the same state again neither redraws nor notifies the listener.
        if (checked != isChecked) {
            checked = isChecked
            updateColors()
            onCheckedChangeListener?.onCheckedChange(this)
        }
    }

    override fun isChecked(): Boolean = checked

    override fun toggle() {
        isChecked = !checked
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    private fun updateColors() {
        isSelected = checked
        // 0 is a fully transparent colour, so an unchecked view shows whatever lies behind it.
        setBackgroundColor(if (checked) ContextCompat.getColor(context, R.color.colorPrimary) else 0)
        if (checked) setTextColor(ContextCompat.getColor(context, android.R.color.white)) else setTextColor(uncheckedTextColors)
    }
}
