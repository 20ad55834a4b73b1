package com.garrino.examen.presentation.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.DatePicker
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import java.util.Calendar
import java.util.Date

/**
 * The birthday picker of DateDialogFragment: day, month and year, read back with
 * getCurrentCalendar when the dialog's button is clicked. Dates after today can't be picked.
 */
class DatePickerView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) :
    LinearLayout(context, attr, defStyleAttr) {

    private val datePicker = DatePicker(context)

    init {
        orientation = VERTICAL
        datePicker.maxDate = System.currentTimeMillis()
        addView(datePicker, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows the given date. */
    fun update(date: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }

    /** The date shown, at midnight. */
    fun getCurrentCalendar(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(datePicker.year, datePicker.month, datePicker.dayOfMonth)
        return calendar
    }
}
