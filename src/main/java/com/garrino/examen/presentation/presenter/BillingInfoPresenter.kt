/*
 * Loads billing info for the app's products, then shows their prices plus a free trial period when
 * every offer that has one agrees on it. initialize stores the view and shows loading before the
 * fetch starts on the io scheduler, with the result observed on the main thread. showInView always
 * renders the mapped prices, and renders the trial period only if one shared period was found.
 */
package com.garrino.examen.presentation.presenter

import com.garrino.examen.domain.billing.BillingInfo
import com.garrino.examen.domain.billing.Period
import com.garrino.examen.domain.billing.interactor.GetBillingInfo
import com.garrino.examen.presentation.model.core.billingInfoModelMapper
import com.garrino.examen.presentation.view.BillingInfoView
import com.garrino.examen.utils.DataUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BillingInfoPresenter(private val getBillingInfo : GetBillingInfo) : BasePresenter<List<BillingInfo>>() {

    fun initialize(view: BillingInfoView){
        this.view = view
        this.showViewLoading()
        this.getBillingInfo()
    }

    private fun getBillingInfo(){
        val map = DataUtils.productList()
        getBillingInfo.buildUseCaseSingle(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(getDefaultEntityObserver())
    }

    override fun showInView(content: List<BillingInfo>) {
        // Free trial period shared by all offers, or null as soon as two offers differ
        var freeTrialPeriod: Period? = null
        var freeTrialPeriodDifferent = false
        var i = 0
        while(! freeTrialPeriodDifferent && i < content.size){
            // Offers with no trial are skipped, so the periods A, null, A still yield A.
            if(content[i].freeTrialPeriod != null){
                when(freeTrialPeriod != null){
                    true -> when(freeTrialPeriod != content[i].freeTrialPeriod){
                        true -> {
                            // With A then B, the flag ends the loop at the second offer and the
                            // result stays null, so no trial is rendered.
                            freeTrialPeriodDifferent = true
                            freeTrialPeriod = null
                        }
                        else -> {}
                    }
                    false -> freeTrialPeriod = content[i].freeTrialPeriod
                }
            }
            i++
        }
        (view as BillingInfoView).renderPrice(billingInfoModelMapper(content))
        if(freeTrialPeriod != null){
            (view as BillingInfoView).renderFreeTrialPeriod(freeTrialPeriod )
        }
    }
}
