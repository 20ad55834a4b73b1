/*
 * Enumerates exam kinds, each carrying a lowercase string value.
 */
package com.garrino.examen.domain

enum class ExamenType(val value: String) {
    BAC("bac"),
    BREVET("brevet")
}
