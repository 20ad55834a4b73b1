/*
 * Copies exam-date domain objects into a presentation tree with the same shape: a title and image,
 * then days, each holding timed tests.
 */
package com.garrino.examen.presentation.model.core

import com.garrino.examen.domain.examdate.ExamDates

class ExamDatesModel(
    val title: String,
    val image: String,
    val dateList: List<DateModel>
) {

    /**
     * Not set by the mapper, so it starts false and can be toggled freely.
     */
    var expandInfo: Boolean = false

    class DateModel(
        val day: String,
        val testList: List<TestModel>
    ) {
        class TestModel(
            val hour: String,
            val name: String
        )
    }
}

/**
 * Maps each level with `map`, so order and counts are kept.
 */
fun examDatesModelMapper(examDatesList: List<ExamDates>) = examDatesList.map {
    ExamDatesModel(
        it.title, it.image,
        it.dateList.map {
            ExamDatesModel.DateModel(
                it.day, it.testList.map {
                    ExamDatesModel.DateModel.TestModel(it.hour, it.name)
                }
            )
        }
    )
}
