/*
 * Data snapshot pairing a quiz id with a download status and a progress value.
 */
package com.garrino.examen.domain.quiz

data class QuizDownloadInfo(val id: Int, val status: Status, val progress: Int) {

    enum class Status {
        RUNNING, SUCCESS, FAILED, START
    }
}
