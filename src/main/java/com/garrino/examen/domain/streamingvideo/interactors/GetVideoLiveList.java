/*
 * Use case with no inputs that asks the streaming video repository for the live video list. The
 * returned Single emits the list, or the repository's error, once per subscription.
 */
package com.garrino.examen.domain.streamingvideo.interactors;

import com.garrino.examen.domain.streamingvideo.VideoLive;
import com.garrino.examen.domain.streamingvideo.repository.StreamingVideoRepository;

import io.reactivex.Single;

import java.util.List;

public class GetVideoLiveList {


    private final StreamingVideoRepository streamingVideoRepository;

    public GetVideoLiveList(StreamingVideoRepository streamingVideoRepository) {
        this.streamingVideoRepository = streamingVideoRepository;
    }

    public Single<List<VideoLive>> buildUseCaseSingle() {
        return streamingVideoRepository.getLiveList();
    }
}
