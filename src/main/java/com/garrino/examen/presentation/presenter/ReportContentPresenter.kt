/*
 * Drives a content-report form: it loads the report reasons for a language, then sends a report
 * about a quiz or a lesson. initialize only stores the view, and nothing loads until
 * getReportReasonList is called; the reasons it loads reach showInView, which displays them as the
 * form. The two send methods each add their subscription to the base presenter's disposable and
 * call back onReportSent or onFailSendingReport on the main thread.
 */
package com.garrino.examen.presentation.presenter

import com.garrino.examen.domain.report.ReportContentReason
import com.garrino.examen.domain.report.interactor.GetReportReasonList
import com.garrino.examen.domain.report.interactor.ReportLesson
import com.garrino.examen.domain.report.interactor.ReportQuiz
import com.garrino.examen.presentation.view.ReportContentView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ReportContentPresenter(private val getReportReasonList: GetReportReasonList,
                             private val reportQuiz: ReportQuiz,
                             private val reportLesson: ReportLesson) : BasePresenter<List<ReportContentReason>>() {

    fun initialize(view: ReportContentView) {
        this.view = view
    }

    /**
     * Shows no loading state, unlike the presenters that load in initialize.
     */
    fun getReportReasonList(language: String) {
        getReportReasonList.buildUseCaseSingle(language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver())
    }
    fun reportQuiz(reasonId: String, quizId: Int, quizName: String, questionNumber: Int, userComment: String?) {
        disposable.add(reportQuiz.buildUseCase(reasonId, quizId, quizName, questionNumber, userComment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    (view as? ReportContentView)?.onReportSent()
                }, Consumer { e ->
                    (view as? ReportContentView)?.onFailSendingReport((e as Throwable))
                })
        )
    }

    /**
     * Same flow as reportQuiz, without a question number.
     */
    fun reportLesson(reasonId: String, lessonId: Int, lessonName: String, userComment: String?) {
        disposable.add(reportLesson.buildUseCase(reasonId, lessonId, lessonName, userComment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    (view as? ReportContentView)?.onReportSent()
                }, Consumer { e ->
                    (view as? ReportContentView)?.onFailSendingReport(e as Throwable)
                })
        )
    }

    override fun showInView(content: List<ReportContentReason>) {
        (view as? ReportContentView)?.displayForm(content)
    }
}
