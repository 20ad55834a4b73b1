/*
 * Data-layer contract that returns search results for a category, Type and text as a Single.
 */
package com.garrino.examen.domain.search.repository

import com.garrino.examen.domain.search.Search
import com.garrino.examen.domain.search.Type
import io.reactivex.Single

interface SearchRepository {

    fun getSearchLessonQuizList(categoryId: Int, searchType: Type, text:String): Single<List<Search>>
}
