package com.garrino.examen.presentation.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes

/**
 * A domain of DomainFragment: a checkable label like SectorView, which also tells its listener of
 * each change (DomainFragment keeps one domain checked at most).
 */
class DomainView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) :
    SectorView(context, attr, defStyleAttr) {

    interface OnCheckedChangeListener {
        fun onCheckedChange(checkableImageView: DomainView)
    }

    private var onCheckedChangeListener: OnCheckedChangeListener? = null
    private var notified: OnCheckedChangeListener? = null

    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    override fun setChecked(checked: Boolean) {
        setChecked(checked, onCheckedChangeListener)
    }

    /** A null listener changes the state without telling anyone. */
    fun setChecked(checked: Boolean, onCheckedChangeListener: OnCheckedChangeListener?) {
        notified = onCheckedChangeListener
        super.setChecked(checked)
        notified = null
    }

    override fun onCheckedChange() {
        notified?.onCheckedChange(this)
    }
}
