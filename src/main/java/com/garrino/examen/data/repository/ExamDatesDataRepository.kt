/*
 * Gets the exam dates for an exam from ExamDateService and converts each emitted result into
 * domain ExamDates objects with examDatesMapper before subscribers see it.
 */
package com.garrino.examen.data.repository

import android.content.Context

import com.garrino.examen.data.mapper.examDatesMapper
import com.garrino.examen.data.source.ExamDateService
import com.garrino.examen.domain.examdate.ExamDates
import com.garrino.examen.domain.examdate.repository.ExamDatesRepository

import io.reactivex.Single

class ExamDatesDataRepository(val context: Context) : ExamDatesRepository {

    private val examDatesService = ExamDateService(context)

    override fun getExamDates(exam: String): Single<List<ExamDates>> {
        // The mapper runs inside the Single, so a service error skips it and reaches the
        // subscriber unchanged.
        return examDatesService.getExamDates(exam).map { examDatesMapper(it) }
    }
}
private const val TAG = "ExamDatesDataRepository"
