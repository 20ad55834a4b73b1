/*
 * Contract for video content: playlists by category name, replay videos by category slug, the live
 * video list and a YouTube API key string. Each is delivered as a single-shot RxJava Single.
 */
package com.garrino.examen.domain.streamingvideo.repository;

import com.garrino.examen.domain.streamingvideo.Playlist;
import com.garrino.examen.domain.streamingvideo.Video;
import com.garrino.examen.domain.streamingvideo.VideoLive;

import io.reactivex.Single;

import java.util.List;

public interface StreamingVideoRepository {

    Single<List<Playlist>> getPlaylistList(String categoryName);

    Single<List<Video>> getReplayVideoList(String categorySlug);

    Single<List<VideoLive>> getLiveList();

    Single<String> getYouTubeApiKey();
}
