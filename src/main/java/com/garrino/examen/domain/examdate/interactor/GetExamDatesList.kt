/*
 * Passes the exam string to the exam dates repository and returns its Single list of ExamDates
 * without filtering or mapping.
 */
package com.garrino.examen.domain.examdate.interactor

import com.garrino.examen.domain.examdate.ExamDates
import com.garrino.examen.domain.examdate.repository.ExamDatesRepository

import io.reactivex.Single

class GetExamDatesList(private val examDatesRepository: ExamDatesRepository) {

    fun buildUseCaseSingle(exam: String): Single<List<ExamDates>> {
        return examDatesRepository.getExamDates(exam)
    }
}
