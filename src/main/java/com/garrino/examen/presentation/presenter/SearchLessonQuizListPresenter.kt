/*
 * Searches lessons and quizzes by category, search type and text, then renders the list of Search
 * results as item models in a SearchLessonQuizListView. initialize sets the view, so it has to
 * come before a search, and each search puts the view in its loading state before subscribing.
 */
package com.garrino.examen.presentation.presenter

import com.garrino.examen.domain.search.Search
import com.garrino.examen.domain.search.Type
import com.garrino.examen.domain.search.interactor.GetSearchLessonQuizList
import com.garrino.examen.presentation.model.learning.searchLessonQuizListItemMapper
import com.garrino.examen.presentation.view.SearchLessonQuizListView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * [BasePresenter] that controls the communication between views
 * which gets searches to show by your requested presentation model.
 */
class SearchLessonQuizListPresenter(private val getSearchLessonQuizList: GetSearchLessonQuizList)
    : BasePresenter<List<Search>>() {

    fun initialize(view: SearchLessonQuizListView) {
        this.view = view
    }

    fun getSearchLessonQuizList(categoryId: Int, searchType: Type, text: String) {
        // Loading is shown before the request is built, so the view reflects the pending search
        // while the IO work runs.
        showViewLoading()
        getSearchLessonQuizList.buildUseCaseSingle(categoryId, searchType, text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver())
    }

    override fun showInView(content: List<Search>) {
        (view as SearchLessonQuizListView).renderSearchLessonQuizList(searchLessonQuizListItemMapper(content))
    }
}
