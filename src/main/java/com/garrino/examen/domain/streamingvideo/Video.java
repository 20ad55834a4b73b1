/*
 * Plain holder for one video: thumbnail URL, title, publication date and video id, each set
 * through its setter after the no-argument constructor.
 */
package com.garrino.examen.domain.streamingvideo;

import java.util.Date;

/**
 * One recorded YouTube video. publishedAt may stay null when the date could not be read.
 */
public class Video {

    private String thumbnailUrl;
    private String title;
    private Date publishedAt;
    private String videoId;

    public Video() {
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

    public Date getPublishedAt() {
        return publishedAt;
    }

    /**
     * Stores the Date reference as given, so a caller that later mutates that Date changes this
     * video's date too.
     */
    public void setPublishedAt(Date publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
