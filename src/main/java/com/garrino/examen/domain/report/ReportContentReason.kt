/*
 * Data class holding a report reason's id and display name; generated equality compares both.
 */
package com.garrino.examen.domain.report

data class ReportContentReason(val id: String, val name: String)
