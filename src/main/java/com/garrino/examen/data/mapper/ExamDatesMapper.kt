/*
 * Converts nested exam-dates entities (entry, then days, then tests) into domain ExamDates and
 * keeps the input order at every level. A null day list or test list becomes an empty list. The
 * title, image, day, hour and name fields are asserted non-null, so any missing one throws
 * NullPointerException and the whole mapping fails.
 */
package com.garrino.examen.data.mapper

import com.garrino.examen.data.entity.ExamDatesEntity
import com.garrino.examen.domain.examdate.ExamDates

fun examDatesMapper(examDatesEntityList: List<ExamDatesEntity>): List<ExamDates> {
    val examDatesList = ArrayList<ExamDates>()
    for (examDatesEntity in examDatesEntityList) {
        val dateList = ArrayList<ExamDates.Date>()
        val dateEntityList = examDatesEntity.dateEntityList
        if (dateEntityList != null) {
            for (dateEntity in dateEntityList) {
                val testList = ArrayList<ExamDates.Date.Test>()
                val testEntityList = dateEntity.testEntityList
                if (testEntityList != null) {
                    for (testEntity in testEntityList) {
                        testList.add(
                            ExamDates.Date.Test(
                                testEntity.hour!!,
                                testEntity.name!!
                            )
                        )
                    }
                }
                // A day is added once its tests are collected, so a day with no tests still
                // appears, with an empty list.
                dateList.add(ExamDates.Date(dateEntity.day!!, testList))
            }
        }
        examDatesList.add(
            ExamDates(
                examDatesEntity.title!!,
                examDatesEntity.image!!,
                dateList
            )
        )
    }
    return examDatesList
}
