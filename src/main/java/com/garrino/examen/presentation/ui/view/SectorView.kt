package com.garrino.examen.presentation.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Checkable
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.garrino.examen.R

/**
 * A sector of SectorFragment: a label that the user checks or unchecks with a click, several at
 * once. Checked, it takes the primary colour.
 */
open class SectorView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) :
    AppCompatTextView(context, attr, defStyleAttr), Checkable {

    private var checked = false

    init {
        isClickable = true
        gravity = Gravity.CENTER
        val padding = resources.getDimensionPixelSize(R.dimen.size_16_dp)
        setPadding(padding, padding / 2, padding, padding / 2)
        val margin = resources.getDimensionPixelSize(R.dimen.size_4_dp)
        layoutParams = FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT)
            .apply { setMargins(margin, margin, margin, margin) }
        showState()
    }

    override fun performClick(): Boolean {
        // Toggled before the click listeners run, so they see the new state.
        toggle()
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            showState()
            onCheckedChange()
        }
    }

    override fun isChecked() = checked

    override fun toggle() {
        isChecked = !checked
    }

    /** Called after each change of the checked state. */
    protected open fun onCheckedChange() {}

    private fun showState() {
        setBackgroundColor(ContextCompat.getColor(context, if (checked) R.color.colorPrimary else R.color.colorNoCheckRuleView))
        setTextColor(ContextCompat.getColor(context, if (checked) android.R.color.white else R.color.colorNoCheckTextRuleView))
    }
}
