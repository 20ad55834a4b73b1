package com.garrino.examen.domain.streamingvideo;

import java.util.Date;

/**
 * One live or upcoming YouTube broadcast, with its live chat id and scheduled start.
 */
public class VideoLive {

    private String thumbnailUrl;
    private String title;
    private String liveChatId;
    private Date scheduleStartTime;
    private Status status;
    private String videoId;

    public VideoLive() {
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLiveChatId() {
        return liveChatId;
    }

    public void setLiveChatId(String liveChatId) {
        this.liveChatId = liveChatId;
    }

    public Date getScheduleStartTime() {
        return scheduleStartTime;
    }

    public void setScheduleStartTime(Date scheduleStartTime) {
        this.scheduleStartTime = scheduleStartTime;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * LIVE is on air now; UP_COMING is scheduled ("live" and "upcoming" in the YouTube data).
     */
    public enum Status {
        LIVE,
        UP_COMING
    }
}
