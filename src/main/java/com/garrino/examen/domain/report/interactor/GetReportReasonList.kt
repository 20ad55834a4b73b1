/*
 * Use case that fetches the report reasons for a language by passing the call straight to
 * ReportRepository and returning its Single unchanged, so the list or any error comes from the
 * repository.
 */
package com.garrino.examen.domain.report.interactor

import com.garrino.examen.domain.report.ReportContentReason
import com.garrino.examen.domain.report.repository.ReportRepository
import io.reactivex.Single

class GetReportReasonList(private val reportRepository: ReportRepository) {

    /** Build a Single Observable */
    fun buildUseCaseSingle(language: String): Single<List<ReportContentReason>> {
        return reportRepository.getReasonList(language)
    }
}
