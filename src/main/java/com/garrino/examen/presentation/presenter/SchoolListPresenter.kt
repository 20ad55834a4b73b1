/*
 * Loads schools matching a type and a text on a background thread and gives the resulting
 * collection to a SchoolListView as item models. Clicks on an item go straight back to the view.
 * initialize must run first, because it sets the view that the other methods cast.
 */
package com.garrino.examen.presentation.presenter

import com.garrino.examen.domain.userprofile.School
import com.garrino.examen.domain.userprofile.interactor.GetSchoolList
import com.garrino.examen.presentation.model.learning.SchoolItemModel
import com.garrino.examen.presentation.model.learning.schoolListItemMapper
import com.garrino.examen.presentation.view.SchoolListView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * [BasePresenter] that controls communication between views and models of the presentation
 * layer.
 */
class SchoolListPresenter(private val getSchoolList: GetSchoolList) : BasePresenter<Collection<School>>() {

    fun initialize(view: SchoolListView) {
        this.view = view
    }

    fun getSchoolList(schoolType: String, text: String) {
        // The query runs on the IO scheduler and results arrive on the Android main thread, so the
        // view is only touched on that thread.
        getSchoolList.buildUseCaseSingle(schoolType, text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver())
    }

    fun onSchoolClicked(schoolItemModel: SchoolItemModel) {
        (view as SchoolListView?)?.renderSchool(schoolItemModel)
    }

    override fun showInView(content: Collection<School>) {
        (view as SchoolListView).renderSchoolList(schoolListItemMapper(content))
    }
}
