/*
 * Lives in the channel package but reads from the streaming video repository, returning its
 * getYouTubeApiKey Single untouched.
 */
package com.garrino.examen.domain.channel.interactors

import com.garrino.examen.domain.streamingvideo.repository.StreamingVideoRepository

import io.reactivex.Single

class GetYouTubeApiKey (private val streamingVideoRepository: StreamingVideoRepository) {

    fun buildUseCaseSingle(): Single<String> {
        return streamingVideoRepository.getYouTubeApiKey()
    }
}
