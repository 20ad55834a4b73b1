/*
 * Loads the user's Role and renders it. initialize accepts any LoadDataView, sets it through
 * setView, shows loading and starts the request on the io scheduler with delivery on the main
 * thread. showInView then casts the view to RoleView, so the view passed in must also implement
 * RoleView.
 */
package com.garrino.examen.presentation.presenter

import com.garrino.examen.domain.user.Role
import com.garrino.examen.domain.userprofile.interactors.GetRole
import com.garrino.examen.presentation.view.LoadDataView
import com.garrino.examen.presentation.view.RoleView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RolePresenter(private val role : GetRole) : BasePresenter<Role>() {

    fun initialize(view: LoadDataView){
        this.setView(view)
        this.showViewLoading()
        getUserStatus()
    }

    private fun getUserStatus(){
        role.buildUseCaseSingle().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(getDefaultEntityObserver())
    }

    override fun showInView(content: Role) {
        (view as RoleView).renderRole(content)
    }
}
