/*
 * Callback contract for success, error and completion of audio.
 */
package com.garrino.examen.presentation.ui.view

interface AudioCallback {
    fun onSuccess()
    fun onError()
    fun onCompleted()
}
