/*
 * Use case that returns the playlists for one category name by delegating to the streaming video
 * repository. The name is passed as given, so any matching rules belong to the repository
 * implementation.
 */
package com.garrino.examen.domain.streamingvideo.interactors;

import com.garrino.examen.domain.streamingvideo.Playlist;
import com.garrino.examen.domain.streamingvideo.repository.StreamingVideoRepository;

import io.reactivex.Single;

import java.util.List;

public class GetPlaylistList {

    private final StreamingVideoRepository streamingVideoRepository;

    public GetPlaylistList(StreamingVideoRepository streamingVideoRepository) {
        this.streamingVideoRepository = streamingVideoRepository;
    }

    public Single<List<Playlist>> buildUseCaseSingle(String categoryName) {
        return streamingVideoRepository.getPlaylistList(categoryName);
    }
}
