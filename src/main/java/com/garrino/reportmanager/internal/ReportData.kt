/*
 * Flattens a public Report into the JSON body posted to /reports. SerializedName sets the Gson key
 * for each field, and each value is read from the report once, at construction.
 */
package com.garrino.reportmanager.internal

import com.garrino.reportmanager.Report
import com.garrino.reportmanager.ReportContentType
import com.google.gson.annotations.SerializedName

internal class ReportData(report: Report) {

    @SerializedName("client")
    val appKeycloakId = report.appKeycloakId

    @SerializedName("reporterSsoId")
    val userSsoId = report.userSsoId

    @SerializedName("contentId")
    val contentId = report.contentId

    @SerializedName("contentTitle")
    val contentTitle = report.contentTitle

    /**
     * The enum is sent as a lowercase string, so QUIZ becomes quiz.
     */
    @SerializedName("contentType")
    val contentType = mapReportContentType(report.contentType)

    @SerializedName("questionNumber")
    val questionNumber = report.questionNumber

    @SerializedName("reasonSlug")
    val reasonSlug = report.reasonId

    @SerializedName("comment")
    val userComment = report.userComment

    /**
     * This is a constant, so every report body carries platform android.
     */
    @SerializedName("platform")
    val platform = "android"

    /**
     * The when has no else branch, so adding a ReportContentType value stops compilation until it
     * gets a mapping here.
     */
    private fun mapReportContentType(contentType: ReportContentType): String {
        return when (contentType) {
            ReportContentType.QUIZ -> "quiz"
            ReportContentType.LESSON -> "lesson"
        }
    }
}
