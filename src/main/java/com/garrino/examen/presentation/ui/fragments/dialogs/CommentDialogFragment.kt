/*
 * Shows a non-cancelable dialog that collects a comment and hands it to a mail app, then reports
 * the outcome to the parent fragment. The "later" button records a deferred rating through the
 * application's rating repository. The "send" button checks that the comment is not blank, locks
 * the screen orientation and opens a mail chooser with a subject and body built from the app
 * version, the argument string, the comment and device details. The chooser's result comes back in
 * onActivityResult, which restores the saved orientation, dismisses the dialog and notifies the
 * parent in every case. onStart sizes the window to 90% of the screen width, capped by a dimension
 * resource.
 */
package com.garrino.examen.presentation.ui.fragments.dialogs

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button

import com.garrino.examen.BApplication
import com.garrino.examen.R
import com.garrino.examen.domain.rating.interactor.LaterRating
import com.garrino.examen.domain.rating.interactor.SendRating
import com.garrino.examen.utils.LogUtils
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout

import io.reactivex.disposables.CompositeDisposable

class CommentDialogFragment : BaseDialogFragment() {

    companion object {
        const val TAG = "CommentDialogFragment"

        /**
         * The string is stored under KEY_EXTRA and read lazily by extra, which places it in the
         * mail body.
         */
        fun newInstance(string: String): CommentDialogFragment {
            val args = Bundle()
            args.putString(KEY_EXTRA, string)
            val cdf = CommentDialogFragment()
            cdf.arguments = args
            return cdf
        }
    }

    /**
     * The parent fragment must implement this, because the button and result handlers cast
     * parentFragment to it and the cast fails otherwise.
     */
    interface CommentDialogListener {
        fun onClosed()
    }

    private val sendMailDisposable = CompositeDisposable()
    /**
     * Depends on the fragment having been built through newInstance, because the arguments bundle
     * is force-unwrapped.
     */
    private val extra: String? by lazy { arguments!!.getString(KEY_EXTRA) }
    /**
     * Holds the activity's requested orientation from just before the lock, so onActivityResult
     * can put it back.
     */
    private var orientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_dialog_comment, container)

        // The title feature is removed and the background made transparent, so only the inflated
        // layout is visible.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Back presses and outside touches do not close the dialog, so it closes only through the
        // buttons or the mail result.
        isCancelable = false

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.later).setOnClickListener {
            LaterRating(
                (requireActivity().application as BApplication).ratingRepository
            ).buildUseCase()

            dismiss()

            (parentFragment as CommentDialogListener).onClosed()
        }

        requireView().findViewById<Button>(R.id.send).setOnClickListener {
            requireView().findViewById<TextInputLayout>(R.id.comment).editText?.let {
                val comment =
                    requireView().findViewById<TextInputLayout>(R.id.comment).editText!!.text.toString()
                // A comment of only spaces, such as "   ", trims to empty, so the field shows an
                // error and no mail is started.
                if (TextUtils.isEmpty(comment.trim())) {
                    requireView().findViewById<TextInputLayout>(R.id.comment).error =
                        getString(R.string.report_issue_no_comment)

                } else {
                    hideKeyboard()

                    // The current orientation is saved and then locked until the chooser's result
                    // arrives.
                    orientation = requireActivity().requestedOrientation
                    requireActivity().requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    val i = Intent(Intent.ACTION_SENDTO)
                    // Subject and body are URI-encoded so that spaces, newlines and '&' cannot
                    // split the mailto query.
                    i.data = Uri.parse("mailto:contact@mail.example?subject=${Uri.encode(buildSubject())}&body=${Uri.encode(buildContent())}")
                    // The result comes back to onActivityResult under the SEND_MAIL request code.
                    startActivityForResult(
                        Intent.createChooser(
                            i, getString(R.string.send_mail)
                        ),
                        SEND_MAIL
                    )
                }
            }
        }
    }

    override fun onDetach() {
        hideKeyboard()
        super.onDetach()
    }

    override fun onStop() {
        sendMailDisposable.dispose()
        super.onStop()
    }

    private fun hideKeyboard() {
        // requireView and requireContext throw when the fragment has no view or context, so the
        // keyboard is hidden only when both exist.
        if (view != null && context != null) {
            val imm =
                requireContext().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(requireView().windowToken, 0)
        }
    }

    private fun buildSubject(): String {
        return getString(R.string.comment_subject, getTagAppVersion())
    }

    /**
     * The argument order must match the placeholders of comment_body: version, extra, comment,
     * manufacturer, model, OS release, SDK level.
     */
    private fun buildContent(): String {
        return getString(
            R.string.comment_body,
            getTagAppVersion(),
            extra,
            requireView().findViewById<TextInputLayout>(R.id.comment).editText?.text?.toString(),
            Build.MANUFACTURER,
            Build.MODEL,
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT
        )
    }

    /**
     * Returns the package versionName, or "UNKNOWN_VERSION" if the package lookup throws, or null
     * when the fragment has no context.
     */
    private fun getTagAppVersion(): String? {
        try {
            if (context != null) {
                val info =
                    requireContext().packageManager.getPackageInfo(
                        requireContext().applicationContext.packageName,
                        0
                    )
                return info.versionName
            }
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.log(TAG, e)
            return "UNKNOWN_VERSION"
        }

        return null
    }

    override fun onStart() {
        super.onStart()

        val window = dialog!!.window
        if (window != null) {
            val size = Point()
            val display = requireActivity().windowManager.defaultDisplay
            display.getSize(size)

            val maxWidth = resources.getDimensionPixelSize(R.dimen.max_width)

            val layoutParams = window.attributes
            // For example, a screen 1080 px wide gives 972; if max_width is 800 px, the width
            // becomes 800.
            val newWidth = (size.x * .9).toInt()
            layoutParams.width = if (newWidth < maxWidth) newWidth else maxWidth
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }
    }

    /**
     * Both branches dismiss, restore the orientation and notify the parent; only RESULT_OK records
     * a sent rating and shows a success snackbar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SEND_MAIL) {
            if (resultCode == Activity.RESULT_OK) {
                SendRating(
                    (requireActivity().application as BApplication).ratingRepository
                ).buildUseCase()

                dismiss()

                requireActivity().requestedOrientation = orientation

                (parentFragment as CommentDialogListener).onClosed()

                // The snackbar attaches to the activity's content view, so it remains visible
                // after the dialog is gone.
                activity?.let {
                    Snackbar.make(
                        it.findViewById(android.R.id.content),
                        R.string.comment_success_send_mail,
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            } else {
                dismiss()
                requireActivity().requestedOrientation = orientation
                (parentFragment as CommentDialogListener).onClosed()
            }
        }
    }
}

/**
 * Shared by newInstance, which writes the argument, and extra, which reads it.
 */
private const val KEY_EXTRA = "EXTRA"
/**
 * Request code that onActivityResult checks to recognise the mail chooser's result.
 */
private const val SEND_MAIL = 124
