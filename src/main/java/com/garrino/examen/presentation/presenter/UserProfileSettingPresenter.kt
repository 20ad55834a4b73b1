/*
 * Fetches the user profile as soon as a UserProfileEditView is attached, keeps it in user and
 * renders it as an edit model. The fetch runs on the IO scheduler and its result is observed on
 * the main thread.
 */
package com.garrino.examen.presentation.presenter

import com.garrino.examen.domain.userprofile.UserProfile
import com.garrino.examen.domain.userprofile.interactor.GetUserProfile
import com.garrino.examen.presentation.model.core.userProfileEditModelMapper
import com.garrino.examen.presentation.view.UserProfileEditView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserProfileSettingPresenter(private val getUser: GetUserProfile) : BasePresenter<UserProfile>() {

    lateinit var user: UserProfile
    private var startMessage: Boolean = true

    fun initialize(view: UserProfileEditView) {
        this.view = view
        showViewLoading()
        this.startMessage = true
        getUser.buildUseCaseSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver())
    }

    override fun showInView(content: UserProfile) {
        // user stays uninitialized until this first result arrives, so reading it before then
        // throws.
        user = content
        (view as UserProfileEditView).renderUser(userProfileEditModelMapper(content))
    }
}
