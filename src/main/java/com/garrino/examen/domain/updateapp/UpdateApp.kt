/*
 * Update notice holding its UpdateType, a version code that defaults to 0, and optional text.
 */
package com.garrino.examen.domain.updateapp

class UpdateApp(
        val type: UpdateType,
        val updateCurrentVersionCode: Int = 0,
        val updateText: String? = null ) {
}
