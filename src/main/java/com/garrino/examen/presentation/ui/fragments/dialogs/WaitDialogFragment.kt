/*
 * Shows a titleless, non-cancelable waiting dialog with an indeterminate progress bar tinted in
 * the primary color. The message reaches the dialog only through the arguments that newInstance
 * sets, and onViewCreated reads it lazily into the text view. onStart sets the window width to 90%
 * of the screen width, capped at max_width, with the height wrapping the content.
 */
package com.garrino.examen.presentation.ui.fragments.dialogs

import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import com.garrino.examen.R

private const val KEY_STRING_DESC = "KEY_STRING_DESC"

class WaitDialogFragment : AppCompatDialogFragment() {
    /**
     * Throws on first access if the fragment was created without arguments; a missing key gives
     * null, which leaves the text view empty.
     */
    private val message: String? by lazy {
        arguments!!.getString(KEY_STRING_DESC)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_wait, container)

        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Users cannot dismiss this dialog, so the code that shows it must dismiss it.
        isCancelable = false

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // change progressBar color
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        // SRC_IN replaces the drawable's colors with colorPrimary while keeping its shape from the
        // alpha channel.
        progressBar.indeterminateDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN)

        // set up textView
        val txtView = requireView().findViewById<TextView>(R.id.textDialog)
        txtView.text = message
    }

    override fun onStart() {
        super.onStart()
        if (dialog!!.window != null) {
            val display = requireActivity().windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val lpWindow = dialog!!.window!!.attributes

            val maxWidth = resources.getDimensionPixelSize(R.dimen.max_width)
            // For example, a 720 px wide screen gives 648, which is used only if it is below
            // max_width.
            val calculatedWidth = (size.x * 0.9).toInt()
            lpWindow.width = if (calculatedWidth < maxWidth) calculatedWidth else maxWidth
            lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT


            dialog!!.window!!.attributes = lpWindow
        }
    }

    companion object {
        const val TAG = "WaitDialogFragment"

        /**
         * This is the only place where the message argument is set, so creating the fragment any
         * other way leaves message unreadable.
         */
        fun newInstance(message: String): WaitDialogFragment {
            val waitDialogFragment = WaitDialogFragment()

            val arguments = Bundle()
            arguments.putString(KEY_STRING_DESC, message)
            waitDialogFragment.arguments = arguments

            return waitDialogFragment
        }
    }
}
