/*
 * Content report payload; quiz reports also need a positive question number.
 */
package com.garrino.reportmanager

data class Report(
    val appKeycloakId: String,
    val reasonId: String,
    val contentType: ReportContentType,
    val contentId: String,
    val contentTitle: String,
    val userSsoId: String?,
    val questionNumber: Int?,
    val userComment: String?
)
