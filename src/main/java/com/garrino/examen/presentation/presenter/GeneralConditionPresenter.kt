/*
 * Loads the general conditions text and renders it in a GeneralConditionView. Unlike the other
 * presenters, the use case is passed to initialize rather than the constructor, and the request
 * starts right after the loading state is shown.
 */
package com.garrino.examen.presentation.presenter

import com.garrino.examen.domain.generalcondition.interactor.GetCGU
import com.garrino.examen.presentation.view.GeneralConditionView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GeneralConditionPresenter :  BasePresenter<String>() {


    fun initialize(view: GeneralConditionView, getCGU : GetCGU){
        this.view = view
        showViewLoading()
        getCGU.buildUseCaseSingle().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver())
    }

    override fun showInView(content: String) {
        (view as GeneralConditionView).renderGeneralCondition(content)
    }
}
