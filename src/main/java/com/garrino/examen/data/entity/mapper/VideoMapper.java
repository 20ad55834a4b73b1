/*
 * Converts a YouTube video entity into a domain Video with the medium-size thumbnail, title,
 * publish time and video id, returning null for a null entity; unlike VideoLiveMapper it does not
 * filter on broadcast state.
 */
package com.garrino.examen.data.entity.mapper;

import androidx.annotation.Nullable;

import com.garrino.examen.data.entity.youtube.VideoEntity;
import com.garrino.examen.domain.streamingvideo.Video;

public class VideoMapper extends EntityMapper<VideoEntity, Video>
{
    @Override
    protected Video transform(@Nullable final VideoEntity videoEntity)
    {
        Video video = null;
        if (videoEntity != null)
        {
            video = new Video();
            video.setThumbnailUrl(videoEntity.getSnippetVideoEntity().getThumbnailsEntity().getMediumEntity().getUrl());
            video.setTitle(videoEntity.getSnippetVideoEntity().getTitle());
            video.setPublishedAt(videoEntity.getSnippetVideoEntity().getPublishedAt());
            video.setVideoId(videoEntity.getVideoId());
        }
        return video;
    }
}
