/*
 * Contract for starting a quiz media download and later reading its QuizDownloadInfo by the same
 * quiz id.
 */
package com.garrino.examen.domain.quiz.repository

import com.garrino.examen.domain.quiz.QuizDownloadInfo

import io.reactivex.Single

interface MediaQuizRepository {

    fun startMediaDownload(quizId: Int, channelId: String, title: String, dimens: IntArray): Single<Boolean>
    fun getDownloadInfo(quizId: Int): Single<QuizDownloadInfo>
}
