/*
 * Keeps a flag that is true only between onResume and onPause, so subclasses and callers can check
 * whether the dialog is currently resumed.
 */
package com.garrino.examen.presentation.ui.fragments.dialogs

import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

    var canTransitionFragment = false

    override fun onResume() {
        super.onResume()
        canTransitionFragment = true
    }

    override fun onPause() {
        super.onPause()
        canTransitionFragment = false
    }
}
