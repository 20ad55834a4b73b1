/*
 * Converts a billing period into a count and a localized unit label for display. The checks run in
 * order: days, weeks, months, then years. The first field that is zero or more supplies the value
 * and picks the unit's resource. If every field is negative, the result is value 0 with a null
 * label.
 */
package com.garrino.examen.utils

import android.content.Context

import com.garrino.examen.R
import com.garrino.examen.domain.billing.Period

fun Period.toStringPeriod(context: Context): StringPeriod {
    var value = 0
    var date: String? = null

    when {
        // Zero counts as a match, so days = 0 stops the search here even when weeks is positive.
        this.days >= 0 -> {
            value = this.days
            date = context.resources.getQuantityString(R.plurals.day, value)
        }
        this.weeks >= 0 -> {
            value = this.weeks
            date = context.resources.getQuantityString(R.plurals.week, value)
        }
        this.months >= 0 -> {
            value = this.months
            // The months label comes from a plain string, so it does not change with the count.
            date = context.resources.getString(R.string.month)
        }
        this.years >= 0 -> {
            value = this.years
            date = context.resources.getQuantityString(R.plurals.year, value)
        }
    }

    // For example, days = -1 and weeks = 2 gives StringPeriod(2, the plural week label).
    return StringPeriod(value, date)
}
