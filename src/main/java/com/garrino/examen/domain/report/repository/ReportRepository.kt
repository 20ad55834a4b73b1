/*
 * Data-layer contract for reporting: a reason list fetched per language, plus lesson and quiz
 * reports that complete without a value; userComment may be null in both reports.
 */
package com.garrino.examen.domain.report.repository

import com.garrino.examen.domain.report.ReportContentReason
import io.reactivex.Completable
import io.reactivex.Single

interface ReportRepository {
    fun getReasonList(language: String): Single<List<ReportContentReason>>
    fun reportLesson(reasonId: String, lessonId: Int, lessonName: String, userComment: String?): Completable
    fun reportQuiz(reasonId: String, quizId: Int, quizName: String, questionNumber: Int, userComment: String?): Completable
}
