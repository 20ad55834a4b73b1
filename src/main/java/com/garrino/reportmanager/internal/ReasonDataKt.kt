/*
 * Converts a network ReasonData into the public ReportReason, keeping its id and name.
 */
@file:JvmName("ReasonDataKt")

package com.garrino.reportmanager.internal

import com.garrino.reportmanager.ReportReason

internal fun ReasonData.toReportReason(): ReportReason {
    return ReportReason(id, name)
}
