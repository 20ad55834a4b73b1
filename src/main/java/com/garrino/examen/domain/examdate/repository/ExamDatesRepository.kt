/*
 * Source contract for exam dates, looked up by an exam string.
 */
package com.garrino.examen.domain.examdate.repository

import com.garrino.examen.domain.examdate.ExamDates

import io.reactivex.Single

interface ExamDatesRepository {

    fun getExamDates(exam: String) : Single<List<ExamDates>>
}
