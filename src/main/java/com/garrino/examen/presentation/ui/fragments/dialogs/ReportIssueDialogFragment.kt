/*
 * A dialog where the user reports a problem with a lesson or a quiz question. The factory methods
 * store the content ids in the arguments, and lazy properties read them back. Once the view
 * exists, the presenter is attached and asked for report reasons in the device language. It
 * answers through displayForm, which shows the form and a reason spinner. That spinner carries two
 * hidden trailing entries. Pressing send validates the form, builds a comment with app, database
 * and device details, and calls reportLesson or reportQuiz. The presenter's callbacks then toggle
 * the progress bar, or dismiss the dialog and show a snackbar on the host activity.
 */
package com.garrino.examen.presentation.ui.fragments.dialogs

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import com.garrino.examen.BApplication
import com.garrino.examen.R
import com.garrino.examen.domain.report.ReportContentReason
import com.garrino.examen.domain.report.interactor.GetReportReasonList
import com.garrino.examen.domain.report.interactor.ReportLesson
import com.garrino.examen.domain.report.interactor.ReportQuiz
import com.garrino.examen.presentation.presenter.ReportContentPresenter
import com.garrino.examen.presentation.view.ReportContentView
import com.garrino.examen.utils.LogUtils
import com.garrino.examen.utils.SharedPrefUtils
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import kotlin.math.min

class ReportIssueDialogFragment : BaseDialogFragment(), ReportContentView {

    companion object {
        @JvmField
        val TAG: String = ReportIssueDialogFragment::class.java.simpleName
        /**
         * Ids of the two extra spinner entries appended after the real reasons. getCount hides
         * them from the drop-down, but setSelection can still select them by index.
         */
        private const val PLACEHOLDER_ID = "placeholder_spinner_id"
        private const val ERROR_ID = "error_spinner_id"

        @JvmStatic
        fun newInstanceLesson(lessonId: Int, lessonName: String): ReportIssueDialogFragment {
            val fragment = ReportIssueDialogFragment()
            val bundle = Bundle()
            bundle.putInt("QUIZ_ID", lessonId)
            bundle.putString("QUIZ_NAME", lessonName)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newInstanceQuiz(
            quizId: Int,
            quizName: String,
            questionId: Int,
            questionPosition: Int
        ): ReportIssueDialogFragment {
            val fragment = ReportIssueDialogFragment()
            val bundle = Bundle()
            bundle.putInt("QUIZ_ID", quizId)
            bundle.putString("QUIZ_NAME", quizName)
            bundle.putInt("QUESTION_ID", questionId)
            bundle.putInt("QUESTION_POSITION", questionPosition)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * requireArguments throws if the fragment was built without an arguments bundle, so instances
     * must come from the factory methods.
     */
    private val contentId: Int by lazy { requireArguments().getInt("QUIZ_ID") }
    private val contentName: String by lazy { requireArguments().getString("QUIZ_NAME").orEmpty() }
    /**
     * Null unless the QUESTION_ID key exists; that null is the only thing that chooses the lesson
     * report over the quiz report.
     */
    private val questionId: Int? by lazy {
        if (requireArguments().containsKey("QUESTION_ID")) arguments?.getInt(
            "QUESTION_ID") else null
    }
    /**
     * Stored zero-based and shifted for the report text, so a stored position of 0 appears as 1.
     */
    private val questionPosition: Int? by lazy {
        if (requireArguments().containsKey("QUESTION_POSITION")) arguments!!.getInt(
            "QUESTION_POSITION") + 1 else null
    }
    /**
     * Built on first access from the application's report repository; all three interactors share
     * that one repository. The cast requires the application to be a BApplication.
     */
    private val presenter: ReportContentPresenter by lazy {
        val repository = (activity?.application as BApplication).reportRepository
        ReportContentPresenter(GetReportReasonList(repository), ReportQuiz(repository),
            ReportLesson(repository))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_report_issue, container)

        //remove the title
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        //remove the background
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Back presses and outside taps do not close the dialog; only the cancel button or a
        // presenter callback dismisses it.
        this.isCancelable = false

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view must be attached before the request, because the reason list comes back through
        // displayForm on this fragment.
        presenter.initialize(this)
        val language = ConfigurationCompat.getLocales(resources.configuration)[0].language
        presenter.getReportReasonList(language)
    }

    /**
     * The form stays hidden and its buttons have no listeners until the reasons arrive, so send
     * cannot run before the spinner has an adapter.
     */
    override fun displayForm(reasonList: List<ReportContentReason>) {
        requireView().findViewById<ScrollView>(R.id.form_scroll_view).apply { visibility = View.VISIBLE }

        requireView().findViewById<Button>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.sendIssue).setOnClickListener {
            if (validateForm()) {
                reportContent()
            }
        }
        initSpinner(reasonList)
    }

    /**
     * The snackbar shows a fixed string rather than the received message, and the dialog closes
     * even when there is no activity to show it on.
     */
    override fun showError(message: String) {
        activity?.let {
            val snackBar = Snackbar.make(it.findViewById(android.R.id.content),
                getString(R.string.media_error), Snackbar.LENGTH_LONG)
            snackBar.show()
        }
        this.dismiss()
    }

    override fun showErrorInternet() {
        activity?.let {
            val snackBar = Snackbar.make(it.findViewById(android.R.id.content),
                getString(R.string.no_network_connection), Snackbar.LENGTH_LONG)
            snackBar.show()
        }
        this.dismiss()
    }

    override fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.report_progress_bar)
            .apply { visibility = View.VISIBLE }
    }

    override fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.report_progress_bar)
            .apply { visibility = View.GONE }
    }

    /**
     * Init spinner to choose
     */
    private fun initSpinner(reportReasonList: List<ReportContentReason>) {
        // For three reasons, the list becomes [r0, r1, r2, placeholder, error]. The adapter
        // reports a count of 3, and selecting index 3 makes the closed spinner show the gray
        // placeholder, while the drop-down lists only the three real reasons.
        val reportReasonListWithPlaceholder = reportReasonList.toMutableList()
        reportReasonListWithPlaceholder.add(ReportContentReason(PLACEHOLDER_ID,
            getString(R.string.report_reason_placeholder)))
        // Selected by validateForm when no reason has been chosen
        reportReasonListWithPlaceholder.add(ReportContentReason(ERROR_ID,
            getString(R.string.report_issue_no_reason)))

        val spinner = requireView().findViewById<Spinner>(R.id.reportIssueReason)
        spinner.adapter = createReasonSpinnerAdapter(reportReasonListWithPlaceholder)
        requireView().findViewById<Spinner>(R.id.reportIssueReason)
            .setSelection(reportReasonList.size)
    }

    private fun createReasonSpinnerAdapter(itemList: List<ReportContentReason>) =
        object : ArrayAdapter<ReportContentReason>(requireContext(),
            android.R.layout.simple_spinner_dropdown_item, itemList) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                return fillTextView(position, view as TextView)
            }

            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getDropDownView(position, convertView, parent)
                return fillTextView(position, view as TextView)
            }

            // With the five-item example this returns 3, which keeps the placeholder and error
            // entries out of the drop-down.
            override fun getCount(): Int {
                // Hiding Placeholder and Error
                return itemList.size - 2
            }

            // Shared by the closed view and the drop-down rows. The error entry is red, the
            // placeholder gray and every real reason black.
            private fun fillTextView(position: Int, textView: TextView): TextView {
                getItem(position)?.let {
                    textView.text = it.name
                    val textColor = when (it.id) {
                        ERROR_ID -> ContextCompat.getColor(context, android.R.color.holo_red_light)
                        PLACEHOLDER_ID -> ContextCompat.getColor(context,
                            android.R.color.darker_gray)
                        else -> Color.BLACK
                    }
                    textView.setTextColor(textColor)
                }
                return textView
            }
        }

    /**
     * Null when the spinner has no selection; the safe cast also yields null for any item that is
     * not a ReportContentReason.
     */
    private fun getSelectedReportReason() =
        requireView().findViewById<Spinner>(R.id.reportIssueReason).selectedItem as? ReportContentReason

    private fun validateForm(): Boolean {
        var formIsValid = true
        // The double bang assumes the TextInputLayout wraps an EditText; otherwise validation
        // throws.
        val reason = requireView().findViewById<TextInputLayout>(R.id.reportIssueComment).editText!!.text.toString().trim()
        getSelectedReportReason()
            ?.let {
                // Spinner count is the visible count, so count + 1 is the error entry's index. In
                // the three-reason example that is 3 + 1 = 4, turning the placeholder into the red
                // no-reason message.
                if (it.id == PLACEHOLDER_ID) {
                    val spinner = requireView().findViewById<Spinner>(R.id.reportIssueReason)
                    spinner.setSelection(spinner.count + 1)
                    formIsValid = false
                } else if (it.id == "other" && reason.isBlank()) {
                    formIsValid = false
                    requireView().findViewById<TextInputLayout>(R.id.reportIssueComment)
                        .apply { error = getString(R.string.report_issue_no_comment) }
                }
            }
            ?: run {
                // No selection at all is treated like the placeholder and also jumps to the error
                // entry.
                requireView().findViewById<Spinner>(R.id.reportIssueReason)
                    .apply {
                        setSelection(count + 1)
                    }
                formIsValid = false
            }

        return formIsValid
    }

    private fun reportContent() {
        // Hides the keyboard before the request starts, while the view and its window token are
        // still available.
        hideKeyboard()
        val reasonId =
            (requireView().findViewById<Spinner>(R.id.reportIssueReason).selectedItem as ReportContentReason).id

        if (questionId == null) {
            presenter.reportLesson(reasonId, contentId, contentName, buildCommentLesson())
        } else {
            presenter.reportQuiz(reasonId, contentId, contentName, questionId!!,
                buildCommentQuiz())
        }

    }

    /**
     * The arguments fill the format string positionally, so their order must match the
     * placeholders of report_issue_lesson_body.
     */
    private fun buildCommentLesson(): String {
        return getString(R.string.report_issue_lesson_body,
            getTagAppVersion(),
            SharedPrefUtils.getDataBase(requireContext()),
            requireView().findViewById<TextInputLayout>(R.id.reportIssueComment).editText?.text.toString(),
            Build.MANUFACTURER,
            Build.MODEL,
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT)
    }

    /**
     * Same as the lesson body, plus the one-based question position inserted before the user's
     * comment.
     */
    private fun buildCommentQuiz(): String {
        return getString(R.string.report_issue_quiz_body,
            getTagAppVersion(),
            SharedPrefUtils.getDataBase(requireContext()),
            questionPosition,
            requireView().findViewById<TextInputLayout>(R.id.reportIssueComment).editText?.text.toString(),
            Build.MANUFACTURER,
            Build.MODEL,
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT)
    }

    /**
     * Returns null when the context or package info is null. The fallback text is used only when
     * the package lookup throws NameNotFoundException.
     */
    private fun getTagAppVersion(): String? {
        try {
            return context?.packageManager?.getPackageInfo(requireContext().applicationContext.packageName,
                0)?.versionName

        } catch (ex: PackageManager.NameNotFoundException) {
            LogUtils.log(TAG, ex)
            return "UNKNOWN_VERSION"
        }
    }

    /**
     * Hides the keyboard
     */
    private fun hideKeyboard() {
        // Both are checked because this also runs from onDetach, where the view may already be
        // gone and requireContext would throw.
        if ((view != null) && (context != null)) {
            val inputMgr = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMgr.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }

    /**
     * The snackbar is attached to the activity's content view, so it stays visible after the
     * dialog is dismissed; without an activity, nothing is shown.
     */
    override fun onReportSent() {
        dismiss()
        activity?.let {
        val snackBar = Snackbar.make(it.findViewById(android.R.id.content),
            R.string.report_issue_success, Snackbar.LENGTH_LONG)
        snackBar.show()
    }
    }

    /**
     * The failure is logged before the dialog closes, and the user sees only the generic report
     * error string.
     */
    override fun onFailSendingReport(throwable: Throwable) {
        LogUtils.log(TAG, throwable)
        this.dismiss()
        activity?.let {
            val snackBar =
            Snackbar.make(it.findViewById(android.R.id.content),
                R.string.report_issue_error, Snackbar.LENGTH_LONG)
            snackBar.show()
        }
    }

    override fun onDetach() {
        // Runs before super.onDetach so the context is still available for the input method
        // service.
        hideKeyboard()
        super.onDetach()
    }

    override fun onDestroy() {
        // Lets the presenter release its resources before the fragment is destroyed.
        presenter.onDestroy()
        super.onDestroy()
    }

    /**
     * Set the width of the dialog
     */
    override fun onStart() {
        // The dialog window exists by onStart, so its size can be set here.
        super.onStart()

        dialog?.window?.apply dialogWindow@{
            val size = Point()

            val display = requireActivity().windowManager

            display.defaultDisplay.getSize(size)

            val maxWidth: Int = resources.getDimensionPixelSize(R.dimen.max_width)
            // The width is 90% of the display width, capped by the max_width dimension; for
            // example, 1080 px gives 972, and a 600 px cap reduces it to 600.
            val windowWidth = (size.x * 0.9).toInt()

            attributes?.apply {
                width = min(windowWidth, maxWidth)
                height = WindowManager.LayoutParams.WRAP_CONTENT
                // The modified attributes are assigned back to the window so that the new size is
                // applied.
                this@dialogWindow.attributes = this
            }
        }
    }
}
