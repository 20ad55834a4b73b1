/*
 * Converts domain Search results into SearchLessonQuizItemModel objects one to one, copying id,
 * type, name and category fields unchanged.
 */
@file:JvmName("SearchLessonQuizItemModelKt")

package com.garrino.examen.presentation.model.learning

import com.garrino.examen.domain.search.Search

fun searchLessonQuizListItemMapper(searchLessonQuizList: Collection<Search>): List<SearchLessonQuizItemModel> =
        searchLessonQuizList.map { SearchLessonQuizItemModel(it.id, it.type, it.name, it.categoryId, it.categoryName)}
