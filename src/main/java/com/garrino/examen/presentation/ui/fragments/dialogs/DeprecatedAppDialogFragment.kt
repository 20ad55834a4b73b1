/*
 * Shows a dialog with two buttons: one only dismisses it, the other dismisses it and opens an app
 * store page with a VIEW intent. onStart sizes the window to 90% of the screen width, capped by
 * the max_width dimension. Every dismissal, whichever way it happens, runs a callback that the
 * caller can set with setOnDismissListener.
 */
package com.garrino.examen.presentation.ui.fragments.dialogs

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button

import androidx.appcompat.app.AppCompatDialogFragment

import com.garrino.examen.R

import kotlin.jvm.JvmStatic

class DeprecatedAppDialogFragment : AppCompatDialogFragment() {
    companion object {
        @JvmField
        val TAG: String = DeprecatedAppDialogFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): DeprecatedAppDialogFragment {
            return DeprecatedAppDialogFragment()
        }
    }

    /**
     * Defaults to a no-op so onDismiss can always invoke it. It is a plain field, so a fragment
     * recreated by the system starts again with the no-op.
     */
    private var onDismissListener: () -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        val rootView = inflater.inflate(R.layout.fragment_deprecated_app_dialog, container, false)

        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.later_button).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.download_app_button).setOnClickListener {
            // The dialog is dismissed before the store intent starts, so it is already closing
            // when the other activity opens.
            dismiss()

            startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.kreactive.garrino.bac")))
        }
    }

    override fun onStart() {
        super.onStart()

        // Sizing is skipped when the dialog has no window.
        val dialogWindow = dialog?.window ?: return

        val size = Point()
        val display = requireActivity().windowManager.defaultDisplay
        display.getSize(size)

        val maxWidth = resources.getDimensionPixelSize(R.dimen.max_width)

        val layoutParams = dialogWindow.attributes
        val newWidth = (size.x * .9).toInt()
        layoutParams.width = if (newWidth < maxWidth) newWidth else maxWidth
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = layoutParams
    }

    fun setOnDismissListener(onDismissListener: () -> Unit) {
        this.onDismissListener = onDismissListener
    }

    /**
     * The callback runs after the base dismissal handling, for button presses and any other
     * dismissal alike.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        onDismissListener.invoke()
    }
}
