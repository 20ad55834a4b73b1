/*
 * An ImageView that acts as a Checkable, toggles on click and swaps between an unchecked and a
 * checked drawable read from XML attributes. performClick toggles, and toggle and the isChecked
 * setter both lead to the two-argument setChecked. That method acts only when the value changes:
 * it refreshes drawable state, picks the matching drawable, notifies a listener and invalidates.
 * The checked flag survives view state save and restore through the nested SavedState parcelable.
 */
package com.garrino.examen.presentation.ui.view

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.appcompat.content.res.AppCompatResources
import com.garrino.examen.R

class CheckableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyle: Int = 0
) :
    ImageView(context, attrs, defStyle), Checkable {

    private var checked: Boolean = false
    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    /**
     * Both icon ids stay -1 when there are no attrs and become 0 when an attribute is missing;
     * setChecked swaps drawables only when an id is neither.
     */
    private var icon: Int = -1
    private var iconSelected: Int = -1

    interface OnCheckedChangeListener {
        fun onCheckedChange(checkableImageView: CheckableImageView)
    }

    init {
        // Makes taps reach performClick, which is where toggling happens.
        isClickable = true

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.CheckableImageView)
            try {
                icon = a.getResourceId(R.styleable.CheckableImageView_android_icon, 0)
                iconSelected = a.getResourceId(R.styleable.CheckableImageView_iconSelected, 0)

                if (icon != 0) {
                    // Only the unchecked icon is applied here, because checked starts false.
                    setImageDrawable(AppCompatResources.getDrawable(context, icon))
                }
            } finally {
                // Recycling in finally returns the TypedArray even if a lookup throws.
                a.recycle()
            }
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        return SavedState(super.onSaveInstanceState()!!).also {
            it.checked = isChecked
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        // This assignment goes through setChecked, so a restored value that differs also swaps the
        // drawable and notifies the current listener.
        isChecked = state.checked
        requestLayout()
    }

    override fun performClick(): Boolean {
        // Toggling before super.performClick lets click listeners see the new state.
        toggle()
        return super.performClick()
    }

    override fun setChecked(isChecked: Boolean) {
        setChecked(isChecked, onCheckedChangeListener)
    }

    /**
     * Passing a different listener or null changes state without notifying the registered one; for
     * example, setChecked(true, null) swaps to iconSelected silently.
     */
    fun setChecked(isChecked: Boolean, onCheckedChangeListener: OnCheckedChangeListener?) {
        // Setting the current value again is a no-op, so listeners are not notified twice.
        if (this.checked != isChecked) {
            this.checked = isChecked
            refreshDrawableState()
            if (this.isChecked) {
                if (iconSelected != 0 && iconSelected != -1) setImageDrawable(AppCompatResources.getDrawable(context, iconSelected))
            } else {
                if (icon != 0 && icon != -1) setImageDrawable(AppCompatResources.getDrawable(context, icon))
            }
            onCheckedChangeListener?.onCheckedChange(this)
            invalidate()
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun toggle() {
        isChecked = !checked
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    private class SavedState : View.BaseSavedState {
        internal var checked: Boolean = false

        constructor(superState: Parcelable) : super(superState)

        private constructor(`in`: Parcel) : super(`in`) {
            // Reads the boxed Boolean written by writeToParcel, after the superclass data, in the
            // same order.
            this.checked = `in`.readValue(SavedState::class.java.classLoader) as Boolean
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeValue(checked)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR so the platform finds the static Parcelable creator when
         * unparceling.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
