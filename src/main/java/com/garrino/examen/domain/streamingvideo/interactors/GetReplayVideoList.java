/*
 * Use case that lists replay videos for a subject name. It passes the string straight to the
 * repository's getReplayVideoList and returns its Single without any transformation.
 */
package com.garrino.examen.domain.streamingvideo.interactors;

import com.garrino.examen.domain.streamingvideo.Video;
import com.garrino.examen.domain.streamingvideo.repository.StreamingVideoRepository;

import io.reactivex.Single;

import java.util.List;

public class GetReplayVideoList {

    private final StreamingVideoRepository streamingVideoRepository;

    public GetReplayVideoList(StreamingVideoRepository streamingVideoRepository) {
        this.streamingVideoRepository = streamingVideoRepository;
    }

    public Single<List<Video>> buildUseCaseSingle(String subjectName) {
        return streamingVideoRepository.getReplayVideoList(subjectName);
    }
}
