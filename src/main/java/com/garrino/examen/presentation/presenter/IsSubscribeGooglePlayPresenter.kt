/*
 * Checks whether the user has a Google Play subscription and passes the boolean to an
 * IsSubscribeGooglePlayView. initialize stores the view and shows loading before
 * getSubscriptionInfo starts the use case on the io scheduler, observing the result on the main
 * thread.
 */
package com.garrino.examen.presentation.presenter

import com.garrino.examen.domain.billing.interactor.IsSubscribeGooglePlay
import com.garrino.examen.presentation.view.IsSubscribeGooglePlayView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IsSubscribeGooglePlayPresenter(private val isSubscribeGooglePlay: IsSubscribeGooglePlay) : BasePresenter<Boolean>() {

    fun initialize(view: IsSubscribeGooglePlayView){
        this.view = view
        this.showViewLoading()
        this.getSubscriptionInfo()
    }

    private fun getSubscriptionInfo(){
        isSubscribeGooglePlay.buildUseCaseSingle().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(getDefaultEntityObserver())
    }

    override fun showInView(content: Boolean) {
        (view as IsSubscribeGooglePlayView).renderIsSubscribeGooglePlay(content)
    }
}
