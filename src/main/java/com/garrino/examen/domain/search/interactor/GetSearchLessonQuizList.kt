/*
 * Use case that runs a lesson and quiz search within a category by passing the category id, Type
 * and text straight to SearchRepository and returning its Single list unchanged.
 */
package com.garrino.examen.domain.search.interactor

import com.garrino.examen.domain.search.Search
import com.garrino.examen.domain.search.Type
import com.garrino.examen.domain.search.repository.SearchRepository
import io.reactivex.Single

class GetSearchLessonQuizList(private val searchRepository: SearchRepository) {

    /** Builds a Single Observable RxJava */
    fun buildUseCaseSingle(categoryId: Int, searchType: Type, text: String): Single<List<Search>> {
        return searchRepository.getSearchLessonQuizList(categoryId, searchType, text)
    }
}
