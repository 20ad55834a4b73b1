/*
 * Prepares and starts media downloads for a quiz. Download info comes from AssetManager and is
 * converted to the domain model with quizDownloadInfoMapper. Starting a download first reads the
 * quiz's media set from QuizDataStore. That set is then expanded into AssetMedia requests and
 * handed to AssetManager.downloadMedias.
 */
package com.garrino.examen.data.repository

import android.content.Context

import com.garrino.asset.manager.AssetManager
import com.garrino.asset.manager.internal.model.AssetMedia
import com.garrino.examen.data.database.QuizDataStore
import com.garrino.examen.data.mapper.quizDownloadInfoMapper
import com.garrino.examen.data.utils.isMimeTypeImage
import com.garrino.examen.domain.quiz.QuizDownloadInfo
import com.garrino.examen.domain.quiz.repository.MediaQuizRepository
import com.garrino.learning.core.data.MediaDataBase

import io.reactivex.Single

class MediaQuizDataRepository(val context: Context) : MediaQuizRepository {

    private val quizDataStore = QuizDataStore(context)
    
    override fun getDownloadInfo(quizId: Int): Single<QuizDownloadInfo> {
        return AssetManager.getDownloadInfo(quizId)
                .map { quizDownloadInfoMapper(it) }
    }

    /**
     * Emits true once the request list has been handed to AssetManager; the value does not report
     * whether the downloads complete. If reading the media list fails, the Single ends with that
     * error and no download is started.
     */
    override fun startMediaDownload(quizId: Int, channelId: String, title: String, dimens: IntArray): Single<Boolean> {
        return getMediaToDownloadList(quizId)
                .flatMap {
                    // downloadMedias is called only for its effect, and its return value is not
                    // used.
                    AssetManager.downloadMedias(context, quizId, channelId, title, downloadMediasForQuiz(it, dimens))
                    return@flatMap Single.just(true)
                }
    }
    private fun getMediaToDownloadList(quizId: Int): Single<Set<MediaDataBase>> {
        return quizDataStore.getMediaDownloadList(quizId)
    }

    // Images are requested once per width; other media once as is.
    private fun downloadMediasForQuiz(mediaDataBaseList: Set<MediaDataBase>, dimens: IntArray): List<AssetMedia>{
        val medias = arrayListOf<AssetMedia>()
        mediaDataBaseList.forEach {
            val mimeType= it.mimeType
            // With dimens holding two widths, one image yields two AssetMedia and a non-image
            // yields one; an empty dimens array produces no requests for images at all.
            if (isMimeTypeImage(mimeType)) {
                for (dimen in dimens) {
                    val asset = AssetMedia.Builder(it.okulusId)
                    asset.setWidth(dimen)
                    medias.add(asset.build())
                }
            } else {
                medias.add(AssetMedia.Builder(it.okulusId).build())
            }
        }
        return medias
    }
}
