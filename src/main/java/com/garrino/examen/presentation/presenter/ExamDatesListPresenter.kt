/*
 * Loads the exam dates for one exam and renders them in an ExamDatesListView. initialize takes the
 * exam string, stores the view and shows loading. getExamDatesList then runs the use case on the
 * io scheduler and observes on the main thread, and showInView maps the dates to models before
 * rendering.
 */
package com.garrino.examen.presentation.presenter

import com.garrino.examen.domain.examdate.ExamDates
import com.garrino.examen.domain.examdate.interactor.GetExamDatesList
import com.garrino.examen.presentation.model.core.examDatesModelMapper
import com.garrino.examen.presentation.view.ExamDatesListView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ExamDatesListPresenter(private val getExamDatesList: GetExamDatesList) : BasePresenter<List<ExamDates>>() {


   fun initialize(view: ExamDatesListView, exam: String){
       this.view = view
       this.showViewLoading()
       getExamDatesList(exam)
   }

    private fun getExamDatesList(exam: String){
        getExamDatesList.buildUseCaseSingle(exam).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getDefaultEntityObserver())
    }

    override fun showInView(content: List<ExamDates>) {
        (view as ExamDatesListView).renderExamDatesList(examDatesModelMapper(content))
    }
}
