/*
 * Format millisecond durations as zero-padded clock strings. Each field is found by converting the
 * whole duration to that unit and subtracting the larger unit's share. For example, 3,725,000 ms
 * is 62 whole minutes and 3725 seconds, so 3725 - 62*60 = 5 seconds remain.
 */
package com.garrino.examen.utils

import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Always shows minutes and seconds with no hours field, so minutes can pass 59. For example,
 * 3,725,000 ms gives "62:05", and with negativePrefix true, 75,000 ms gives "-01:15".
 */
fun getDurationString(durationMs: Int, negativePrefix: Boolean): String {
    return String.format(Locale.getDefault(), "%s%02d:%02d"
            , if (negativePrefix) "-" else ""
            , TimeUnit.MILLISECONDS.toMinutes(durationMs.toLong())
            , TimeUnit.MILLISECONDS.toSeconds(durationMs.toLong()) - TimeUnit.MINUTES.toSeconds(
        TimeUnit.MILLISECONDS.toMinutes(
            durationMs.toLong()
        )
    )
    )
}

fun getDurationString(durationMs: Int): String {
    // An hour field is added only when at least one whole hour is present. For example, 3,725,000
    // ms gives "01:02:05".
    return if (TimeUnit.MILLISECONDS.toHours(durationMs.toLong()) > 0) {
        String.format(Locale.getDefault(), "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(durationMs.toLong()),
            TimeUnit.MILLISECONDS.toMinutes(durationMs.toLong()) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(
                    durationMs.toLong()
                )
            ),
            TimeUnit.MILLISECONDS.toSeconds(durationMs.toLong()) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(durationMs.toLong())
            )
        )
    } else {
        // Under an hour, the result is minutes and seconds only. For example, 75,000 ms gives
        // "01:15".
        String.format(Locale.getDefault(), "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(durationMs.toLong()),
            TimeUnit.MILLISECONDS.toSeconds(durationMs.toLong()) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(durationMs.toLong())
            )
        )
    }
}
