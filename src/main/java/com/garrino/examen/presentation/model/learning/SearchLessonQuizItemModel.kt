package com.garrino.examen.presentation.model.learning

import com.garrino.examen.domain.search.Type

/**
 * Class represent a SearchLessonQuizItemModel in the presentation layer.
 */
class SearchLessonQuizItemModel(id: Int, val type: Type, val name: String, val categoryId : Int,
                                val categoryName: String) : EntityModel(id)
