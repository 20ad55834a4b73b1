/*
 * Use case that files a report on a lesson by forwarding the reason id, lesson id, lesson name and
 * optional comment to ReportRepository and returning its Completable unchanged.
 */
package com.garrino.examen.domain.report.interactor

import com.garrino.examen.domain.report.repository.ReportRepository
import io.reactivex.Completable

class ReportLesson(private val reportRepository: ReportRepository) {

    /** Build a Completable Observable */
    fun buildUseCase(reasonId: String, lessonId: Int, lessonName: String, userComment: String?): Completable {
        return reportRepository.reportLesson(reasonId, lessonId, lessonName, userComment)
    }
}
