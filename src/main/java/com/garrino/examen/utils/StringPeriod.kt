/*
 * Pairs a period count with its localized unit label, or null.
 */
package com.garrino.examen.utils

data class StringPeriod(
    val value: Int,
    val date: String?
)
