/*
 * Hands the quiz id, channel id, title and dimension array to the media quiz repository and
 * returns its Single<Boolean>.
 */
package com.garrino.examen.domain.quiz.interactor

import com.garrino.examen.domain.quiz.repository.MediaQuizRepository

import io.reactivex.Single

class StartMediaDownload (private val quizRepository: MediaQuizRepository)
{
    fun buildUseCaseSingle(id: Int, channelId: String, title: String, dimens: IntArray): Single<Boolean> {
        return quizRepository.startMediaDownload(id, channelId, title, dimens)
    }
}
