/*
 * Shows a titleless, non-cancelable star-rating dialog and routes the user by the chosen rating.
 * The "later" button builds a LaterRating use case and closes. The check button builds SendRating,
 * tags the rating and opens this app's store listing when the rating is above 3. Lower ratings
 * open a CommentDialogFragment as a child, and its onClosed callback closes this dialog too. close
 * optionally finishes the host activity, driven by the flag that newInstance stores in the
 * arguments. onStart sizes the window each time the dialog starts.
 */
package com.garrino.examen.presentation.ui.fragments.dialogs

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.RatingBar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.garrino.examen.BApplication
import com.garrino.examen.R
import com.garrino.examen.domain.rating.interactor.LaterRating
import com.garrino.examen.domain.rating.interactor.SendRating
import com.garrino.examen.utils.sendTagRating

private const val EXTRA_FINISH_ACTIVITY = "FINISH_ACTIVITY"

class RatingDialogFragment : BaseDialogFragment(), CommentDialogFragment.CommentDialogListener {

    /**
     * Read lazily from arguments, so the fragment needs arguments set, as newInstance does;
     * without them the first access throws.
     */
    private val finishActivity: Boolean by lazy { arguments!!.getBoolean(EXTRA_FINISH_ACTIVITY) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_rating, container)

        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The user cannot dismiss this with back or an outside touch, so every exit goes through
        // close.
        isCancelable = false

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // change ratingBar colors
        requireView().findViewById<RatingBar>(R.id.ratingBar).let { ratingBar ->
            val stars = ratingBar.progressDrawable as LayerDrawable
            // The cast assumes the progress drawable is a LayerDrawable with at least three
            // layers; layer 1 gets the dark yellow tint and layer 2 the light one.
            DrawableCompat.setTint(stars.getDrawable(1), ContextCompat.getColor(requireContext(), R.color.colorYellowDark))
            DrawableCompat.setTint(stars.getDrawable(2), ContextCompat.getColor(requireContext(), R.color.colorYellow))
        }

        // set up buttons
        requireView().findViewById<Button>(R.id.later).setOnClickListener {
            val ratingRepository = (requireActivity().application as BApplication).ratingRepository
            LaterRating(ratingRepository).buildUseCase()

            close()
        }

        requireView().findViewById<Button>(R.id.check).setOnClickListener {
            val ratingBar = requireView().findViewById<RatingBar>(R.id.ratingBar)
            // The comparison is strict: 3.5 or 4.0 take the store path, while 3.0 or lower asks
            // for a comment.
            if (ratingBar.rating > 3) {
                sendTagRating()

                val ratingRepository = (requireActivity().application as BApplication).ratingRepository
                SendRating(ratingRepository).buildUseCase()

                with(Intent(Intent.ACTION_VIEW)) {
                    data = Uri.parse("market://details?id=${requireContext().packageName}")
                    try {
                        startActivity(this)
                    } catch (e: ActivityNotFoundException) {
                        // No app handles market links; the dialog still closes below.
                    }
                }

                close()
            } else if (canTransitionFragment) {
                // The rating is truncated for the message, so 2.5 is shown as 2.
                CommentDialogFragment.newInstance(getString(R.string.rating_comment_info, requireView().findViewById<RatingBar>(R.id.ratingBar).rating.toInt()))
                        .show(childFragmentManager, "CommentDialogFragment")
            }
        }
    }

    /**
     * Called through CommentDialogListener when the child comment dialog closes, so both dialogs
     * end together.
     */
    override fun onClosed() {
        close()
    }

    private fun close() {
        // The host is finished before dismissing; the null check skips finishing when the fragment
        // is already detached.
        if (finishActivity && activity != null) requireActivity().finish()

        dismiss()
    }

    override fun onStart() {
        super.onStart()

        if (dialog!!.window != null) {
            val display = requireActivity().windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val lpWindow = dialog!!.window!!.attributes

            val maxWidth = resources.getDimensionPixelSize(R.dimen.max_width)
            // For example, a 1080 px wide display gives 972; with max_width at 600 px the width
            // becomes 600.
            val calculatedWidth = (size.x * 0.9).toInt()
            lpWindow.width = if (calculatedWidth < maxWidth) calculatedWidth else maxWidth
            lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT

            dialog!!.window!!.attributes = lpWindow
        }
    }

    companion object {
        const val TAG = "RatingDialogFragment"

        fun newInstance(finishActivity: Boolean = false): RatingDialogFragment {
            val dialog = RatingDialogFragment()

            val arguments = Bundle().apply { putBoolean(EXTRA_FINISH_ACTIVITY, finishActivity) }
            dialog.arguments = arguments

            return dialog
        }
    }
}
