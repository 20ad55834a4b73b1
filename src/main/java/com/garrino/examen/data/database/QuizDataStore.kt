/*
 * Builds the set of medias of all mime types that quiz quizId needs downloaded. The work runs on
 * each subscription, and the result is handed out through an RxJava Single.
 */
package com.garrino.examen.data.database

import android.content.Context

import com.garrino.learning.core.data.MediaDataBase
import com.garrino.learning.core.data.QuizDataBase

import io.reactivex.Single

class QuizDataStore(val context: Context) {

    fun getMediaDownloadList(quizId: Int): Single<Set<MediaDataBase>> {
        return Single.create { e ->
            val quiz = QuizDataBase(quizId)
            val medias = quiz.getMediasForDownload(MediaDataBase.getStringFromMimeType(MediaDataBase.MimeType.ALL))

            // Nothing is emitted once the subscriber has disposed.
            if (!e.isDisposed) {
                e.onSuccess(medias)
            }
        }
    }

}
