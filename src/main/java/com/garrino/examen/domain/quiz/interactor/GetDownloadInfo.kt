package com.garrino.examen.domain.quiz.interactor

import com.garrino.examen.domain.quiz.QuizDownloadInfo
import com.garrino.examen.domain.quiz.repository.MediaQuizRepository

import io.reactivex.Single

/**
 * Use case responsible for query the currently download information from the quiz download id.
 */
class GetDownloadInfo (private val quizRepository: MediaQuizRepository) {

    /**
     * Emits one snapshot per call; call again to see later status or progress.
     */
    fun buildUseCaseSingle(id: Int): Single<QuizDownloadInfo> {

        return quizRepository.getDownloadInfo(id)
    }
}
