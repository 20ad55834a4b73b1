/*
 * Contract for a screen that shows report reasons, then confirms or fails sending.
 */
package com.garrino.examen.presentation.view

import com.garrino.examen.domain.report.ReportContentReason

interface ReportContentView : LoadDataView {
    fun displayForm(reasonList : List<ReportContentReason>)
    fun onReportSent()
    fun onFailSendingReport(throwable : Throwable)
}
