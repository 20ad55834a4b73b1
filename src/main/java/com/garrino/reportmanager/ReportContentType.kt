package com.garrino.reportmanager

/**
 * Kind of content a report is about; ReportData maps each value to its wire string.
 */
enum class ReportContentType {
    QUIZ,
    LESSON
}
