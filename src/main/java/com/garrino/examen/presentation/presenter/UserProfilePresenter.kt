/*
 * Runs a chat-style profile questionnaire: it loads the user profile, asks a next-question use
 * case which Info step comes next, plays that step's bot messages one per second, and then shows
 * the matching input widget. Each answer method writes into the shared `user` object, echoes the
 * answer as a user chat message, and runs the next-question use case again with the changed user.
 * Results go to the inherited default observer, and showInView is the override through which the
 * next Info step arrives. `initialize` must come first, because it sets the view and fills `user`,
 * and the answer methods also read `userInfo`, which is only set by showInView.
 */
package com.garrino.examen.presentation.presenter

import android.content.Context
import android.text.TextUtils
import com.garrino.examen.BApplication
import com.garrino.examen.R
import com.garrino.examen.domain.userprofile.UserProfile
import com.garrino.examen.domain.userprofile.UserProfile.Info
import com.garrino.examen.domain.userprofile.UserProfile.Sector
import com.garrino.examen.domain.userprofile.UserProfile.Status
import com.garrino.examen.domain.userprofile.interactor.GetNextQuestion
import com.garrino.examen.domain.userprofile.interactor.GetUserProfile
import com.garrino.examen.presentation.view.UserProfileView
import com.garrino.examen.utils.DataUtils
import com.garrino.examen.utils.SharedPrefUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Presenter for the profile chat. Its content type is Info, the current question step, and the
 * view is cast to UserProfileView wherever something is rendered.
 */
class UserProfilePresenter(private val context: Context,
                           private val getUser: GetUserProfile,
                           private val getNextQuestion: GetNextQuestion) : BasePresenter<Info>() {

    /**
     * Filled by the doOnSuccess step in initialize. Every answer method mutates this same instance
     * before passing it to the next-question use case.
     */
    lateinit var user: UserProfile
    /**
     * Stays true until the first step has been shown, so the intro messages from initMessage are
     * put in front of the first step only.
     */
    private var startMessage = true
    /**
     * Chooses between the app-opening intro and the profile-editing intro. It also sets the delay
     * before the first chat tick: 1000 ms when true, 0 ms when false.
     */
    private var openApp = true
    /**
     * The step currently being asked. setText and setYesNo branch on it to decide which field an
     * answer goes into, and showMessage uses it to choose the messages and the widget.
     */
    lateinit var userInfo: Info


    /**
     * Stores the view, shows loading, then loads the profile and chains into the next-question use
     * case, so the first Info step arrives without any answer from the user.
     */
    fun initialize(view: UserProfileView, openApp: Boolean) {
        this.view = view
        showViewLoading()
        this.openApp = openApp
        // doOnSuccess saves the loaded user before flatMap passes it on, so `user` is set by the
        // time showInView runs. The work runs on the IO scheduler and the result is delivered on
        // the main thread.
        getUser.buildUseCaseSingle()
                .doOnSuccess({ user -> this.user = user })
                .flatMap { user ->
                    getNextQuestion.buildUseCaseSingle(
                            DataUtils.getExamenType(), user)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver())

    }


    /**
     * Keeps the new step and plays its messages without the error variant.
     */
    override fun showInView(content: Info) {
        userInfo = content
        showMessage(false)
        // Cleared only after showMessage has read it, so the intro is added once, to the very
        // first step.
        startMessage = false
    }

    /**
     * Show datas in the view.
     * @param isError If is error or not
     */
    private fun showMessage(isError: Boolean) {
        // Intro lines, if any, are added first so they come before the step's own lines.
        val messages = ArrayList<String>()
        initMessage(messages)
        // Picks the step's message list. For the first-name, postal, school and domain steps,
        // isError switches to the error wording.
        when (userInfo) {
            Info.STATUS -> messages.addAll(getMessageStatus())
            Info.FIRST_NAME -> messages.addAll(getMessageFirstName(isError))
            Info.BIRTHDAY -> messages.addAll(getMessageBirthday())
            Info.POSTAL -> messages.addAll(getMessagePostal(isError))
            Info.SCHOOL -> messages.addAll(getMessageSchool(isError))
            Info.DOMAIN -> messages.addAll(getMessageDomain(isError))
            Info.NEWSLETTER_GARRINO -> messages.addAll(getMessageNewsletterGarrino())
            Info.NEWSLETTER_PARTNERS -> messages.addAll(getMessageNewsletterPartners())
            Info.END -> messages.addAll(getMessageEnd())
        }

        // Pairs each index of range with a timer tick, so one index comes out per second. With 3
        // messages the range is 0..6: even ticks 0, 2 and 4 show the typing indicator, odd ticks
        // 1, 3 and 5 show messages 0, 1 and 2 (t/2), and tick 6 only adds a last pause. After that
        // the range ends, zip completes, and onComplete runs.
        Observable.zip(
                Observable.range(0, messages.size * 2 + 1),
                Observable.interval(if (openApp) 1000L else 0L, 1000L, TimeUnit.MILLISECONDS),
                BiFunction<Int, Long, Int> { t1, _ -> t1 })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {
                    override fun onNext(t: Int) {
                        // Skips the final extra index, which exists only to delay onComplete by
                        // one tick.
                        if (t < messages.size * 2) {
                            // Odd indices carry a message. Each one comes right after the waiting
                            // bubble shown on the index before it.
                            if ((t + 1) % 2 == 0) {
                                (view as UserProfileView).renderMessageBot(messages[t / 2])
                            } else {
                                (view as UserProfileView).renderMessageWaitBot()
                            }
                        }

                    }


                    // Runs after every message has been shown. It logs an analytics event for new
                    // users and then shows the input widget that fits the current step. isError is
                    // taken from the enclosing showMessage call.
                    override fun onComplete() {
                        when (userInfo) {
                            Info.STATUS -> {
                                // The status event is logged for any new user, as long as this is
                                // not an error re-ask.
                                if (user.isNewUser && !isError) {
                                    BApplication.getAnalyticsEngine().logEvent("validation_statut")
                                }
                                (view as UserProfileView).renderStatus()
                            }
                            Info.FIRST_NAME -> {
                                // For this and most of the later steps, the event is logged only
                                // for new users whose status is high school or middle school.
                                if (user.isNewUser && !isError &&
                                        (user.situation.status == Status.HIGH_SCHOOL ||
                                                user.situation.status == Status.MIDDLE_SCHOOL)) {
                                    BApplication.getAnalyticsEngine().logEvent("validation_prenom")
                                }
                                (view as UserProfileView).renderText()
                            }
                            Info.BIRTHDAY -> {
                                // Unlike the first-name, postal, school and domain branches, this
                                // condition does not check isError.
                                if (user.isNewUser &&
                                        (user.situation.status == Status.HIGH_SCHOOL ||
                                                user.situation.status == Status.MIDDLE_SCHOOL)) {
                                    BApplication.getAnalyticsEngine().logEvent("validation_date_naissance")
                                }
                                (view as UserProfileView).renderBirthday()
                            }
                            Info.POSTAL -> {
                                if (user.isNewUser && !isError &&
                                        (user.situation.status == Status.HIGH_SCHOOL ||
                                                user.situation.status == Status.MIDDLE_SCHOOL)) {
                                    BApplication.getAnalyticsEngine().logEvent("validation_code_postal")
                                }
                                (view as UserProfileView).renderNumber()
                            }
                            Info.SCHOOL -> {
                                if (user.isNewUser && !isError &&
                                        (user.situation.status == Status.HIGH_SCHOOL ||
                                                user.situation.status == Status.MIDDLE_SCHOOL)) {
                                    BApplication.getAnalyticsEngine().logEvent("validation_etablissement")
                                }
                                (view as UserProfileView).renderSchool()
                            }
                            Info.DOMAIN -> {
                                if (user.isNewUser && !isError &&
                                        (user.situation.status == Status.HIGH_SCHOOL ||
                                                user.situation.status == Status.MIDDLE_SCHOOL)) {
                                    BApplication.getAnalyticsEngine().logEvent("validation_domaines")
                                }
                                (view as UserProfileView).renderDomain()
                            }
                            Info.NEWSLETTER_GARRINO -> {
                                // Both newsletter steps use the same yes/no widget. Only the
                                // stored field and the logged event differ.
                                if (user.isNewUser &&
                                        (user.situation.status == Status.HIGH_SCHOOL ||
                                                user.situation.status == Status.MIDDLE_SCHOOL)) {
                                    BApplication.getAnalyticsEngine().logEvent("validation_newsletter_digi")
                                }
                                (view as UserProfileView).renderYesNo()
                            }
                            Info.NEWSLETTER_PARTNERS -> {
                                if (user.isNewUser &&
                                        (user.situation.status == Status.HIGH_SCHOOL ||
                                                user.situation.status == Status.MIDDLE_SCHOOL)) {
                                    BApplication.getAnalyticsEngine().logEvent("validation_newsletter_partenaire")
                                }
                                (view as UserProfileView).renderYesNo()
                            }
                            // renderEnd gets true only for high school or middle school status,
                            // the same condition used to choose the end messages.
                            Info.END -> {
                                if (user.isNewUser &&
                                        (user.situation.status == Status.HIGH_SCHOOL ||
                                                user.situation.status == Status.MIDDLE_SCHOOL)) {
                                    BApplication.getAnalyticsEngine().logEvent("validation_reviser")
                                }
                                (view as UserProfileView).renderEnd(
                                        user.situation.status == Status.HIGH_SCHOOL ||
                                                user.situation.status == Status.MIDDLE_SCHOOL)
                            }
                        }
                    }


                    // Adds the timer subscription to the inherited disposable collection.
                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    // An error ends the sequence with no view update and no widget shown.
                    override fun onError(e: Throwable) {}

                })

    }

    /**
     * Init messages for user questions
     * @param messages message to show to the user
     */
    private fun initMessage(messages: ArrayList<String>) {
        // Adds lines only while startMessage is true, that is, for the first step.
        if (startMessage) {
            // When the app is opened, new and returning users get different greetings. Otherwise
            // the profile is being edited.
            if (openApp) {
                if (user.isNewUser) {
                    messages.addAll(context.resources.getStringArray(R.array.chat_start_new_user))
                } else {
                    messages.addAll(context.resources.getStringArray(R.array.chat_start))
                }
            } else if (user.newsletters.garriNo == true || user.newsletters.partners == true) {
                // Reached when either newsletter flag is exactly true. A null flag counts as not
                // subscribed because of the `== true` comparison.
                messages.addAll(context.resources.getStringArray(R.array.chat_start_edit_profile_newsletter))
            } else {
                messages.addAll(context.resources.getStringArray(R.array.chat_start_edit_profile))
            }
        }
    }


    /**
     * @return messages to show about user status
     */
    private fun getMessageStatus(): List<String> {
        // Only the new-user flag changes the status wording. This step has no error variant.
        var messagesList: List<String>
        if (user.isNewUser) {
            messagesList = context.resources.getStringArray(R.array.chat_status_new_user).toList()
        } else {
            messagesList = context.resources.getStringArray(R.array.chat_status).toList()
        }

        return messagesList
    }


    /**
     * @param isError true if the first name of the user is wrong
     * @return messages to show about user first name
     */
    private fun getMessageFirstName(isError: Boolean): List<String> {
        val messagesList: List<String>
        // The error wording wins over the new-user wording, so a rejected first name always gets
        // the error lines.
        if (isError) {
            messagesList = context.resources.getStringArray(R.array.chat_first_name_error).toList()
        } else if (user.isNewUser) {
            messagesList = context.resources.getStringArray(R.array.chat_first_name_new_user).toList()
        } else {
            messagesList = context.resources.getStringArray(R.array.chat_first_name).toList()
        }

        return messagesList
    }

    /**
     * @return messages to show about user birthday
     */
    private fun getMessageBirthday(): List<String> {
        val messagesList: List<String>
        // There is no error variant. setDate always moves on to the next question, so this step is
        // never re-asked through setText's valid path.
        if (user.isNewUser) {
            messagesList = context.resources.getStringArray(R.array.chat_birthday_new_user).toList()
        } else {
            messagesList = context.resources.getStringArray(R.array.chat_birthday).toList()
        }

        return messagesList
    }

    /**
     * @return messages to show about user postal code
     */
    private fun getMessagePostal(isError: Boolean): List<String> {
        val messagesList: List<String>
        // Chosen when setText rejected the postal input, meaning it was not 1 to 5 digits.
        if (isError) {
            messagesList = context.resources.getStringArray(R.array.chat_postal_error).toList()
        } else if (user.isNewUser) {
            messagesList = context.resources.getStringArray(R.array.chat_postal_new_user).toList()
        } else {
            messagesList = context.resources.getStringArray(R.array.chat_postal).toList()
        }

        return messagesList
    }

    /**
     * @param isError true if the school user is wrong
     * @return messages to show about user school
     */
    private fun getMessageSchool(isError: Boolean): List<String> {
        val messagesList: List<String>
        // Chosen when setText got empty school text or setSchool got an empty id.
        if (isError) {
            messagesList = context.resources.getStringArray(R.array.chat_school_error).toList()
        } else if (user.isNewUser) {
            messagesList = context.resources.getStringArray(R.array.chat_school_new_user).toList()
        } else {
            messagesList = context.resources.getStringArray(R.array.chat_school).toList()
        }

        return messagesList
    }

    /**
     * @param isError true if the domain user is wrong
     * @return messages to show about user domain
     */
    private fun getMessageDomain(isError: Boolean): List<String> {
        val messagesList: List<String>
        // The error wording comes first. Otherwise the wording depends on the new-user flag and on
        // whether setExternalCandidate set externalCandidate.
        if (isError) {
            messagesList = context.resources.getStringArray(R.array.chat_domain_error).toList()
        } else if (user.isNewUser) {
            // externalCandidate is set to true by setExternalCandidate in this presenter, so
            // calling it before this step changes these messages.
            if (user.situation.externalCandidate) {
                messagesList = context
                        .resources
                        .getStringArray(R.array.chat_domain_new_user_external_candidate)
                        .toList()
            } else {
                messagesList = context.resources.getStringArray(R.array.chat_domain_new_user).toList()
            }
        } else {
            if (user.situation.externalCandidate) {
                messagesList =
                        context.resources.getStringArray(R.array.chat_domain_external_candidate).toList()
            } else {
                messagesList = context.resources.getStringArray(R.array.chat_domain).toList()
            }
        }
        return messagesList
    }

    /**
     * @return messages to show
     * about user garrino newsletter
     */
    private fun getMessageNewsletterGarrino(): List<String> {
        val messagesList: List<String>
        // Four lists are possible here: new or returning user, combined with a high or middle
        // school status or any other status.
        if (user.isNewUser) {
            // The Garrino newsletter wording depends on both isNewUser and whether the status
            // is high or middle school.
            messagesList = if (user.situation.status == Status.HIGH_SCHOOL ||
                    user.situation.status == Status.MIDDLE_SCHOOL) {
                context.resources.getStringArray(R.array
                        .chat_newsletter_garrino_new_user_high_school).toList()
            } else {
                context.resources.getStringArray(R.array
                        .chat_newsletter_garrino_new_user_other).toList()
            }
        } else {
            messagesList = if (user.situation.status == Status.HIGH_SCHOOL ||
                    user.situation.status == Status.MIDDLE_SCHOOL) {
                context.resources.getStringArray(R.array
                        .chat_newsletter_garrino_high_school).toList()
            } else {
                context.resources.getStringArray(R.array.chat_newsletter_garrino_other).toList()
            }
        }
        return messagesList
    }

    /**
     * @return messages to show
     * about user partners newsletter
     */
    private fun getMessageNewsletterPartners(): List<String> {
        val messagesList: List<String>
        // Only the new-user flag is checked here, and both lists carry the high-school resource
        // names whatever the status.
        if (user.isNewUser) {
            messagesList = context.resources.getStringArray(R.array
                    .chat_newsletter_partners_new_user_high_school).toList()
        } else {
            messagesList = context.resources.getStringArray(R.array
                    .chat_newsletter_partners_high_school).toList()
        }
        return messagesList
    }

    /**
     * @return messages to show in the view to say the end of the chat
     */
    private fun getMessageEnd(): List<String> {

        // Cases are checked in order. A non-school status wins over any newsletter choice, then
        // subscription is checked, then the new-user flag.
        val messagesList: List<String>

        //from someone else than high school or middle school
        if (user.situation.status != Status.HIGH_SCHOOL &&
                user.situation.status != Status.MIDDLE_SCHOOL) {
            messagesList = context.resources.getStringArray(R.array.chat_end_other).toList()

            // Subscribe to a newsletter (garrino or partners)
        } else if (user.newsletters.garriNo == true || user.newsletters.partners == true) {
            // Subscribe to a newsletter (garrino or partners) and new user
            if (user.isNewUser) {
                messagesList = context
                        .resources
                        .getStringArray(R.array.chat_end_newsletter_new_user_high_school)
                        .toList()
                // Subscribe to a newsletter (garrino or partners) and non-new user
            } else {
                messagesList = context.resources.getStringArray(R.array
                        .chat_end_newsletter_high_school).toList()
            }

            // No newsletter subscription and new user
        } else if (user.isNewUser) {
            messagesList = context.resources.getStringArray(R.array.chat_end_new_user_high_school).toList()
            // No newsletter subscription and non-new user
        } else {
            messagesList = context.resources.getStringArray(R.array.chat_end_high_school).toList()
        }

        return messagesList
    }


    /**
     * Sets the status to the user profile.
     * @param status The status to set
     */
    fun setStatus(status: Status) {
        // The status is stored before the branch, so the next-question use case sees it. Each
        // branch also sets the echo text.
        user.situation.status = status
        val text: String
        when (status) {
            // NONE echoes an empty user message and leaves the level and diploma ids as they are.
            UserProfile.Status.NONE -> text = ""
            UserProfile.Status.OTHER -> {
                // For statuses that are not school statuses, the level and diploma ids are cleared
                // to null.
                user.situation.level.id = null
                user.situation.diploma.id = null
                text = context.resources.getString(R.string.status_other)
            }
            UserProfile.Status.TEACHER -> {
                user.situation.level.id = null
                user.situation.diploma.id = null
                text = context.resources.getString(R.string.status_teacher)
            }
            UserProfile.Status.PARENT -> {
                user.situation.level.id = null
                user.situation.diploma.id = null
                text = context.resources.getString(R.string.status_parent)
            }
            UserProfile.Status.HIGH_SCHOOL -> {
                // School statuses fill level and diploma ids from DataUtils, keyed by the database
                // id stored in shared preferences.
                user.situation.level
                        .id = DataUtils.getLevel(SharedPrefUtils.getIdDataBase(context))
                user.situation.diploma
                        .id = DataUtils.getDiploma(SharedPrefUtils.getIdDataBase(context))
                text = context.resources.getString(R.string.status_high_school)
            }
            UserProfile.Status.MIDDLE_SCHOOL -> {
                user.situation.level
                        .id = DataUtils.getLevel(SharedPrefUtils.getIdDataBase(context))
                user.situation.diploma
                        .id = DataUtils.getDiploma(SharedPrefUtils.getIdDataBase(context))
                text = context.resources.getString(R.string.status_middle_school)
            }
        }

        (view as UserProfileView).renderMessageUser(text)
        // The echo is rendered before the request, so the user's answer shows up in the chat
        // before the next bot messages.
        getNextQuestion.buildUseCaseSingle(DataUtils.getExamenType(), user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver())
    }

    /**
     * Sets the string to the user profile.
     * @param text The text to see in the chat
     */
    fun setText(text: String) {
        // Becomes true only when the input is accepted for the current step. Any step other than
        // the three below leaves it false.
        var ret = false
        when (userInfo) {
            Info.FIRST_NAME ->
                if (Regex("^[A-Za-z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff' -]*").matches(text) && text.length <= 56) {
                    user.firstName = text
                    ret = true
                }
            Info.POSTAL ->
                if (Regex("[0-9]{1,5}").matches(text)) {
                    user.postalCode = text
                    ret = true
                }
            Info.SCHOOL ->
                if (!TextUtils.isEmpty(text)) {
                    ret = true
                }
        }

        (view as UserProfileView).renderMessageUser(text)
        // Valid input moves on to the next question. Invalid input shows the same step again with
        // its error messages, without the intro, because startMessage is already false.
        if (ret) {
            getNextQuestion.buildUseCaseSingle(DataUtils.getExamenType(), user)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getDefaultEntityObserver())
        } else {
            showMessage(true)
        }
    }


    /**
     * Sets the date to the user profile.
     * @param date The date to send to the chat
     */
    fun setDate(date: Date) {
        // The date is stored as given. The echo uses day/month/year with the default locale.
        user.birthday = date
        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
        (view as UserProfileView).renderMessageUser(simpleDateFormat.format(date))
        getNextQuestion.buildUseCaseSingle(DataUtils.getExamenType(), user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver())
    }

    /**
     * Sets the data to the user profile.
     * @param bool The boolean to send to the chat
     */
    fun setYesNo(bool: Boolean) {
        // Only the two newsletter steps store the answer. On any other step, the yes/no is echoed
        // and the next question is requested without changing user.
        when (userInfo) {
            Info.NEWSLETTER_GARRINO -> user.newsletters.garriNo = bool
            Info.NEWSLETTER_PARTNERS -> user.newsletters.partners = bool
        }

        // The echoed text is a localized yes or no string, not the raw boolean.
        val text: String = if (bool) {
            context.resources.getString(R.string.chat_yes)
        } else {
            context.resources.getString(R.string.chat_no)
        }

        (view as UserProfileView).renderMessageUser(text)
        getNextQuestion.buildUseCaseSingle(DataUtils.getExamenType(), user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver())
    }


    /**
     * Sets the data to the user profile.
     * @param schoolId The id of the school
     * @param name The name of the school to send to the chat
     */
    fun setSchool(schoolId: String, name: String) {
        // An empty school id re-asks the current step with error messages, and the name is not
        // echoed.
        if (!TextUtils.isEmpty(schoolId)) {
            user.situation.school.id = schoolId
            (view as UserProfileView).renderMessageUser(name)
            getNextQuestion.buildUseCaseSingle(DataUtils.getExamenType(), user)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getDefaultEntityObserver())
        } else {
            showMessage(true)
        }
    }


    /**
     * Sets the data to the user profile.
     * user is an external
     */
    fun setExternalCandidate() {
        // Sets the external-candidate flag, which later selects the external-candidate variants in
        // getMessageDomain.
        user.situation.externalCandidate = true
        (view as UserProfileView).renderMessageUser(context.getString(R.string.externalCandidate))
        getNextQuestion.buildUseCaseSingle(DataUtils.getExamenType(), user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver())

    }

    /**
     * Sets the data to the user profile.
     * @param domainId The id of the domain
     * @param name The name of the domain data
     * @param sectorIdList The ids of the sectors of the domain
     */
    fun setDomain(domainId: String, name: String, sectorIdList: List<String>) {
        // An empty domain id re-asks with error messages and changes neither the domain nor the
        // sectors.
        if (!TextUtils.isEmpty(domainId)) {
            user.situation.domain.id = domainId
            // A new Sector with only its id set is made for each id. The list replaces the
            // previous sectorList entirely, and an empty input list gives an empty sector list.
            val sectorList = ArrayList<Sector>()
            for (sectorId in sectorIdList) {
                val sector = Sector()
                sector.id = sectorId
                sectorList.add(sector)
            }
            user.situation.sectorList = sectorList
            (view as UserProfileView).renderMessageUser(name)
            getNextQuestion.buildUseCaseSingle(DataUtils.getExamenType(), user)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getDefaultEntityObserver())
        } else {
            showMessage(true)
        }
    }

    /**
     *
     * @return true if user is init
     */
    fun isUserInit(): Boolean {
        // Lets callers check whether the profile load in initialize has succeeded, before touching
        // methods that read `user` and would otherwise fail on an uninitialized lateinit property.
        return this::user.isInitialized
    }
}
