/*
 * Fetches the domain list and hands it to a DomainListView as item models. initialize must run
 * first: it stores the view and shows loading before the request starts, which runs on the io
 * scheduler and delivers on the main thread.
 */
package com.garrino.examen.presentation.presenter

import com.garrino.examen.domain.userprofile.Domain
import com.garrino.examen.domain.userprofile.interactor.GetDomainList
import com.garrino.examen.presentation.model.learning.domainListItemMapper
import com.garrino.examen.presentation.view.DomainListView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DomainListPresenter(private val getDomainList: GetDomainList): BasePresenter<List<Domain>>() {

    fun initialize(view: DomainListView){
        this.view = view
        this.showViewLoading()
        getDomainList()
    }

    private fun getDomainList(){
        getDomainList.buildUseCaseSingle().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver())
    }

    /**
     * Maps the domains, and the sectors inside them, before rendering.
     */
    override fun showInView(content: List<Domain>) {
        (view as DomainListView).renderDomainList(domainListItemMapper(content))
    }


}
