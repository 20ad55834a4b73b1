/*
 * Levels of app update: none, required or recommended.
 */
package com.garrino.examen.domain.updateapp

enum class UpdateType {
    NONE,
    REQUIRED,
    RECOMMENDED
}
