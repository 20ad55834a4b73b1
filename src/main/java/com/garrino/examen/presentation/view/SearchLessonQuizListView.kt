/*
 * Contract for a screen that displays search results of lessons and quizzes.
 */
package com.garrino.examen.presentation.view

import com.garrino.examen.presentation.model.learning.SearchLessonQuizItemModel

interface SearchLessonQuizListView : LoadDataView {
    fun renderSearchLessonQuizList(searchLessonQuizList: List<SearchLessonQuizItemModel>)
}
