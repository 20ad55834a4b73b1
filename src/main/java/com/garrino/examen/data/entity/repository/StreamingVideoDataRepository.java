/*
 * Supplies replay videos, playlists, live videos and the YouTube API key by calling a YouTube
 * service built from the Android Context. Each call's result is converted by a matching mapper
 * held in a field, or reduced to the key string. Callers therefore receive domain types or a
 * String rather than the service's entity types.
 */
package com.garrino.examen.data.entity.repository;

import android.content.Context;

import com.garrino.examen.data.entity.mapper.PlaylistMapper;
import com.garrino.examen.data.entity.mapper.VideoLiveMapper;
import com.garrino.examen.data.entity.mapper.VideoMapper;
import com.garrino.examen.data.entity.repository.youtube.YoutubeService;
import com.garrino.examen.data.entity.youtube.YoutubeApiKeyEntity;
import com.garrino.examen.domain.streamingvideo.Playlist;
import com.garrino.examen.domain.streamingvideo.Video;
import com.garrino.examen.domain.streamingvideo.VideoLive;
import com.garrino.examen.domain.streamingvideo.repository.StreamingVideoRepository;

import io.reactivex.Single;

import java.util.List;

public class StreamingVideoDataRepository implements StreamingVideoRepository {
    private final VideoMapper videoMapper = new VideoMapper();
    private final VideoLiveMapper videoLiveMapper = new VideoLiveMapper();
    private final PlaylistMapper playlistMapper = new PlaylistMapper();
    private final YoutubeService youtubeService;

    public StreamingVideoDataRepository(Context context) {
        youtubeService = new YoutubeService(context);
    }

    @Override
    public Single<List<Video>> getReplayVideoList(String playlistId) {
        // The playlist id is passed to the service unchanged, and the video mapper turns the list
        // it returns into Video objects.
        return youtubeService.getVideoList(playlistId).map(videoMapper::transform);
    }

    @Override
    public Single<List<Playlist>> getPlaylistList(String channelId) {
        return youtubeService.getPlaylistList(channelId).map(playlistMapper::transform);
    }

    @Override
    public Single<List<VideoLive>> getLiveList() {
        return youtubeService.getVideoLiveList().map(videoLiveMapper::transform);
    }

    @Override
    public Single<String> getYouTubeApiKey() {
        // Only the key string is kept from YoutubeApiKeyEntity, and the rest of the entity is
        // dropped.
        return youtubeService.getYouTubeApiKey().map(YoutubeApiKeyEntity::getKey);
    }
}
