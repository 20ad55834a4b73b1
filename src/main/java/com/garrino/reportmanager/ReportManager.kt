/*
 * Entry point for the report feature. It builds one ReportService from the chosen ApiUrl and a
 * debug flag. It forwards requests for reason lists and report sending to that service, checking
 * quiz reports first.
 */
package com.garrino.reportmanager

import com.garrino.examen.utils.ServerUrl
import com.garrino.reportmanager.internal.ReportService

import io.reactivex.Completable
import io.reactivex.Single

class ReportManager(apiUrl: ApiUrl, debug: Boolean) {

    enum class ApiUrl(val url: String) {
        PROD("https://report.example/"),
        PREPROD("https://preprod.report.example/")
    }

    /**
     * Created once per manager, so every call goes to the server chosen at construction.
     */
    private val reportService = ReportService(ServerUrl.of(apiUrl.url), debug)

    fun getReasonList(language: String): Single<List<ReportReason>> {
        return reportService.getReasonList(language)
    }

    fun reportContent(report: Report): Completable {
        // A null question number yields null, which is not equal to false, so it is rejected. Zero
        // yields true and is rejected. A value of 3 yields false and is sent. Reports that are not
        // quizzes skip this check entirely.
        return if (report.contentType == ReportContentType.QUIZ && report.questionNumber?.let { it <= 0 } != false) {
            // Rejection is returned as an error Completable instead of being thrown, so nothing is
            // sent and subscribers receive the exception.
            Completable.error(IllegalStateException("Reports for quiz must have a positive question number"))
        } else {
            reportService.reportContent(report)
        }
    }
}
