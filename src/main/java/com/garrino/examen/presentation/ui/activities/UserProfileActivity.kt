/*
 * Each answer panel is shown with showAnswer, which hides every other panel first, so only one
 * kind of answer is offered at a time. Every input path hides the panels before passing its value
 * to the presenter. These paths are the buttons, the text field, the date dialog and the two
 * screens started for a result. The presenter then calls the next render method. The user object
 * the presenter builds is read here for the birthday dialog and for saving. Saving runs on the io
 * scheduler and keeps its Disposable, which is disposed in onDestroy.
 */
package com.garrino.examen.presentation.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.DialogFragment
import com.garrino.examen.BApplication
import com.garrino.examen.R
import com.garrino.examen.domain.ExamenType
import com.garrino.examen.domain.userprofile.UserProfile
import com.garrino.examen.domain.userprofile.interactor.GetNextQuestion
import com.garrino.examen.domain.userprofile.interactor.GetUserProfile
import com.garrino.examen.domain.userprofile.interactor.SetUserProfile
import com.garrino.examen.presentation.presenter.UserProfilePresenter
import com.garrino.examen.presentation.ui.fragments.dialogs.DateDialogFragment
import com.garrino.examen.presentation.ui.view.ChatBot
import com.garrino.examen.presentation.ui.view.ChatUser
import com.garrino.examen.presentation.view.UserProfileView
import com.garrino.examen.utils.DataUtils
import com.garrino.examen.utils.SharedPrefUtils
import com.google.android.material.snackbar.Snackbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Request codes that tell the two results apart in onActivityResult.
 */
private const val REQUEST_SEARCH_SCHOOL = 1234

private const val REQUEST_DOMAIN = 1235

/**
 * Intent extra key; when it is missing, openApp stays true.
 */
private const val OPEN_APP = "OPEN_APP"

/**
 * The profile form as a chat: UserProfilePresenter sends the bot's messages and asks for one answer
 * at a time (status, first name, newsletters, birthday, postal code, school, domain); each answer
 * shows as the user's message and goes back to the presenter. At the end the profile is saved with
 * SetUserProfile, then home opens (or, when OPEN_APP is false, the screen just closes).
 */
class UserProfileActivity : BaseActivity(), UserProfileView, DateDialogFragment.DateListener {

    /**
     * Created on first use. The presenter gets this view plus the two use cases, and its user
     * property is read by the birthday dialog and by save.
     */
    private val userProfilePresenter by lazy {
        val repository = (application as BApplication).userProfileRepository
        UserProfilePresenter(this, GetUserProfile(repository), GetNextQuestion())
    }

    /**
     * Chooses the end after saving: open HomeActivity when true, or return RESULT_OK to the caller
     * when false.
     */
    private var openApp = true
    /**
     * Kept so onDestroy can cancel a save still running, so its callbacks never touch a finished
     * activity.
     */
    private var saveDisposable: Disposable? = null

    private lateinit var chatScrollView: ScrollView
    private lateinit var chatContainer: LinearLayout
    private lateinit var answerEditText: EditText
    /**
     * Every answer panel hideAnswers can reach. A panel left out of this list would stay visible
     * when another is shown.
     */
    private lateinit var answerViews: List<View>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        title = getString(R.string.profile_title)
        openApp = intent.getBooleanExtra(OPEN_APP, true)

        chatScrollView = findViewById(R.id.chatScrollView)
        chatContainer = findViewById(R.id.chatContainer)
        answerEditText = findViewById(R.id.answerEditText)
        answerViews = listOf(R.id.answerStatus, R.id.answerText, R.id.answerBirthday, R.id.answerSchool,
                R.id.answerDomain, R.id.answerYesNo, R.id.answerEnd).map { findViewById<View>(it) }

        // Each status button goes through onClick, so the answers are hidden before the presenter
        // moves on.
        onClick(R.id.statusHighSchool) { userProfilePresenter.setStatus(UserProfile.Status.HIGH_SCHOOL) }
        onClick(R.id.statusMiddleSchool) { userProfilePresenter.setStatus(UserProfile.Status.MIDDLE_SCHOOL) }
        onClick(R.id.statusParent) { userProfilePresenter.setStatus(UserProfile.Status.PARENT) }
        onClick(R.id.statusTeacher) { userProfilePresenter.setStatus(UserProfile.Status.TEACHER) }
        onClick(R.id.statusOther) { userProfilePresenter.setStatus(UserProfile.Status.OTHER) }
        findViewById<View>(R.id.answerSend).setOnClickListener { sendText() }
        // Returns true only for the send action, consuming it; other actions keep their default
        // behaviour.
        answerEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) sendText()
            actionId == EditorInfo.IME_ACTION_SEND
        }
        // If a birthday was already given, the dialog opens on that date; otherwise newInstance()
        // gets no date.
        findViewById<View>(R.id.answerBirthday).setOnClickListener {
            val birthday = userProfilePresenter.user.birthday
            val dialog = if (birthday != null) DateDialogFragment.newInstance(birthday.time) else DateDialogFragment.newInstance()
            dialog.show(supportFragmentManager, DateDialogFragment.TAG)
        }
        findViewById<View>(R.id.schoolSearch).setOnClickListener {
            startActivityForResult(Intent(this, SearchSchoolActivity::class.java), REQUEST_SEARCH_SCHOOL)
        }
        onClick(R.id.schoolExternalCandidate) { userProfilePresenter.setExternalCandidate() }
        findViewById<View>(R.id.answerDomain).setOnClickListener {
            startActivityForResult(Intent(this, DomainActivity::class.java), REQUEST_DOMAIN)
        }
        onClick(R.id.answerYes) { userProfilePresenter.setYesNo(true) }
        onClick(R.id.answerNo) { userProfilePresenter.setYesNo(false) }
        findViewById<View>(R.id.answerEnd).setOnClickListener { save() }

        // Called last so that every view and listener is ready before the presenter starts
        // rendering the conversation.
        userProfilePresenter.initialize(this, openApp)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposed before the presenter is torn down, so a pending save result cannot reach finish
        // or the views.
        saveDisposable?.dispose()
        userProfilePresenter.onDestroy()
    }

    /** An answer button: hides the answers, then tells the presenter. */
    private fun onClick(id: Int, answer: () -> Unit) {
        findViewById<View>(id).setOnClickListener {
            hideAnswers()
            answer()
        }
    }

    private fun sendText() {
        // Whitespace-only input trims to "", which sends nothing and leaves the panel and the
        // field as they are.
        val text = answerEditText.text.toString().trim()
        if (text.isNotEmpty()) {
            // Cleared before the presenter renders the next question, so the field starts empty
            // for it.
            answerEditText.setText("")
            hideAnswers()
            userProfilePresenter.setText(text)
        }
    }

    private fun hideAnswers() {
        answerViews.forEach { it.visibility = View.GONE }
    }

    private fun showAnswer(id: Int) {
        hideAnswers()
        // Shown after hiding all panels, so this panel is the only one visible.
        findViewById<View>(id).visibility = View.VISIBLE
        scrollDown()
    }

    private fun scrollDown() {
        // Posted so the scroll runs after layout has measured a newly added bubble; scrolling at
        // once would stop short of it.
        chatScrollView.post { chatScrollView.fullScroll(View.FOCUS_DOWN) }
    }

    /* ********** Results of the school search and the domain choice ********** */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both screens also answer a cancel with empty values, which the presenter asks again.
        when (requestCode) {
            REQUEST_SEARCH_SCHOOL -> {
                hideAnswers()
                userProfilePresenter.setSchool(
                        data?.getStringExtra(SearchSchoolActivity.EXTRA_SCHOOL_ID) ?: "",
                        data?.getStringExtra(SearchSchoolActivity.EXTRA_SCHOOL_NAME) ?: "")
            }
            REQUEST_DOMAIN -> {
                hideAnswers()
                // For domain "Art" with sectors "Design, Music", the label is "Art : Design,
                // Music". A null or empty sectors value gives just "Art".
                val sectors = data?.getStringExtra(DomainActivity.EXTRA_SECTORS_NAME)
                val domainName = data?.getStringExtra(DomainActivity.EXTRA_DOMAIN_NAME) ?: ""
                userProfilePresenter.setDomain(
                        data?.getStringExtra(DomainActivity.EXTRA_DOMAIN_ID) ?: "",
                        if (sectors.isNullOrEmpty()) domainName else "$domainName : $sectors",
                        data?.getStringArrayListExtra(DomainActivity.EXTRA_SECTORS_ID) ?: arrayListOf())
            }
        }
    }

    /* ********** DateDialogFragment.DateListener ********** */

    override fun dateSelected(date: Date) {
        (supportFragmentManager.findFragmentByTag(DateDialogFragment.TAG) as DialogFragment?)?.dismiss()
        // The dialog is dismissed by its tag before the date is passed on, so it does not stay
        // over the chat.
        hideAnswers()
        userProfilePresenter.setDate(date)
    }

    /* ********** Saving ********** */

    private fun save() {
        hideAnswers()
        showLoading()
        // The stored database id picks the level and diploma sent with the profile.
        val idDataBase = SharedPrefUtils.getIdDataBase(this)
        saveDisposable = SetUserProfile((application as BApplication).userProfileRepository)
                .buildUseCaseSingle(userProfilePresenter.user,
                        DataUtils.getLevel(idDataBase),
                        DataUtils.getDiploma(idDataBase),
                        SharedPrefUtils.getSpecialityListId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // On success either home opens with a fade, or the caller gets RESULT_OK;
                    // finish runs in both cases.
                    if (openApp) {
                        startActivity(Intent(this, HomeActivity::class.java))
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    } else {
                        setResult(Activity.RESULT_OK)
                    }
                    finish()
                }, { error ->
                    hideLoading()
                    // hideAnswers hid the end button when saving began; showing it again lets the
                    // user retry.
                    findViewById<View>(R.id.answerEnd).visibility = View.VISIBLE
                    showError(error.message)
                })
    }

    /* ********** UserProfileView ********** */

    override fun renderMessageBot(text: String) {
        // A trailing ChatBot, such as the empty one from renderMessageWaitBot, gets the text.
        // Otherwise a new bubble is added, so each wait bubble is filled rather than followed by a
        // second one.
        val last = if (chatContainer.childCount > 0) chatContainer.getChildAt(chatContainer.childCount - 1) else null
        val chatBot = last as? ChatBot ?: ChatBot(this).also { chatContainer.addView(it) }
        chatBot.setText(text)
        scrollDown()
    }

    override fun renderMessageUser(text: String) {
        // An empty answer adds no user bubble.
        if (text.isNotEmpty()) {
            chatContainer.addView(ChatUser(this).apply { setText(text) })
            scrollDown()
        }
    }

    /** A new bot bubble that only shows the wait indicator until renderMessageBot fills it. */
    override fun renderMessageWaitBot() {
        chatContainer.addView(ChatBot(this))
        scrollDown()
    }

    override fun renderBirthday() {
        showAnswer(R.id.answerBirthday)
    }

    override fun renderNumber() {
        // A numeric keyboard for number answers; the same text field and send button are reused.
        answerEditText.inputType = InputType.TYPE_CLASS_NUMBER
        showAnswer(R.id.answerText)
    }

    override fun renderText() {
        // A person-name text keyboard for name answers.
        answerEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        showAnswer(R.id.answerText)
    }

    override fun renderDomain() {
        showAnswer(R.id.answerDomain)
    }

    override fun renderSchool() {
        showAnswer(R.id.answerSchool)
    }

    override fun renderStatus() {
        // For the bac, being in middle school is not an answer (the presenter asks again).
        findViewById<View>(R.id.statusMiddleSchool).visibility =
                if (DataUtils.getExamenType() == ExamenType.BREVET) View.VISIBLE else View.GONE
        // Set before the panel is shown, so the middle school choice is already correct when it
        // appears.
        showAnswer(R.id.answerStatus)
    }

    override fun renderYesNo() {
        showAnswer(R.id.answerYesNo)
    }

    /** end: the user is a pupil, who goes on to revise. */
    override fun renderEnd(end: Boolean) {
        // The label depends on end: the revise text when true, the continue text when false.
        findViewById<Button>(R.id.answerEnd).setText(if (end) R.string.profile_end_revise else R.string.profile_end_continue)
        showAnswer(R.id.answerEnd)
    }

    override fun showLoading() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    override fun showError(message: String?) {
        // Falls back to the generic loading error when the message is null.
        Snackbar.make(findViewById(android.R.id.content), message ?: getString(R.string.error_loading), Snackbar.LENGTH_LONG).show()
    }

    override fun showErrorInternet() {
        showError(getString(R.string.no_network_connection))
    }
}
