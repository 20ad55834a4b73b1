/*
 * A report reason's id and display name, as the service returns.
 */
package com.garrino.reportmanager

data class ReportReason(
        val id: String,
        val name: String
)
