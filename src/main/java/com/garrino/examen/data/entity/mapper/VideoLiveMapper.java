/*
 * Converts a YouTube video entity into a VideoLive only when its broadcast state is live or
 * upcoming, taking the high-resolution thumbnail, title, active chat id, scheduled start time and
 * video id.
 */
package com.garrino.examen.data.entity.mapper;

import androidx.annotation.Nullable;

import com.garrino.examen.data.entity.youtube.VideoEntity;
import com.garrino.examen.domain.streamingvideo.VideoLive;

public class VideoLiveMapper extends EntityMapper<VideoEntity, VideoLive>
{
    @Override
    protected VideoLive transform(@Nullable final VideoEntity videoEntity)
    {
        VideoLive videoLive = null;
        if (videoEntity != null)
        {
            // A null status means the broadcast value matched neither case, and the method then
            // returns null, letting callers drop videos that are not live or scheduled.
            VideoLive.Status status = VideoLiveMapper.getStatusFromString(videoEntity.getSnippetVideoEntity().getLiveBroadcastContent());
            if (status != null)
            {
                videoLive = new VideoLive();
                videoLive.setThumbnailUrl(videoEntity.getSnippetVideoEntity().getThumbnailsEntity().getHighEntity().getUrl());
                videoLive.setTitle(videoEntity.getSnippetVideoEntity().getTitle());
                videoLive.setLiveChatId(videoEntity.getLiveStreamingDetailsEntity().getActiveLiveChatId());
                videoLive.setScheduleStartTime(videoEntity.getLiveStreamingDetailsEntity().getScheduledStartTime());
                videoLive.setStatus(status);
                videoLive.setVideoId(videoEntity.getVideoId());
            }
        }
        return videoLive;
    }
    /**
     * Matches only the exact lowercase strings; any other value, including one with different
     * casing, yields null.
     */
    private static VideoLive.Status getStatusFromString(final String liveBroadcastContent)
    {
        VideoLive.Status status = null;
        switch (liveBroadcastContent)
        {
            case "live":
                status = VideoLive.Status.LIVE;
                break;
            case "upcoming":
                status = VideoLive.Status.UP_COMING;
                break;
            default:
                break;
        }
        return status;
    }
}
