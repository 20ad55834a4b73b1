/*
 * Use case that files a report on one question of a quiz by forwarding the reason id, quiz id,
 * quiz name, question number and optional comment to ReportRepository, returning its Completable
 * unchanged.
 */
package com.garrino.examen.domain.report.interactor

import com.garrino.examen.domain.report.repository.ReportRepository
import io.reactivex.Completable

class ReportQuiz(private val reportRepository: ReportRepository) {

    /** Build a Completable Observable */
    fun buildUseCase(reasonId: String, quizId: Int, quizName: String, questionNumber: Int, userComment: String?): Completable {
        return reportRepository.reportQuiz(reasonId, quizId, quizName, questionNumber, userComment)
    }
}
