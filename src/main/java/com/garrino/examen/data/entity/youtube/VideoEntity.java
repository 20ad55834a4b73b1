/*
 * Gson-mapped video with its id, snippet and live streaming details. compareTo reads the live
 * state and dates from the snippet and the scheduled start from the live details, so sorting needs
 * the snippet on both sides, plus live details whenever neither side is none. equals and hashCode
 * use only the snippet and live details, leaving videoId out.
 */
package com.garrino.examen.data.entity.youtube;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Gson-mapped video item. Its natural order comes from compareTo and depends on the live status
 * of both entities.
 */
public class VideoEntity implements Comparable<VideoEntity> {

    @SerializedName("id")
    private String videoId;

    @SerializedName("snippet")
    private SnippetVideoEntity snippetVideoEntity;

    @SerializedName("liveStreamingDetails")
    private LiveStreamingDetailsEntity liveStreamingDetailsEntity;

    public SnippetVideoEntity getSnippetVideoEntity() {
        return snippetVideoEntity;
    }

    public LiveStreamingDetailsEntity getLiveStreamingDetailsEntity() {
        return liveStreamingDetailsEntity;
    }

    public String getVideoId() {
        return videoId;
    }

    // Non-live videos sort newest first, live ones by scheduled start time
    @Override
    public int compareTo(VideoEntity compareEntity) {
        // The liveBroadcastContent of both entities picks the branch. The value none on either
        // side selects ordering by publication date.
        if (TextUtils.equals(compareEntity.getSnippetVideoEntity().getLiveBroadcastContent(), "none")
                || TextUtils.equals(this.getSnippetVideoEntity().getLiveBroadcastContent(), "none")) {
            // Each later getPublishedAt call on this side parses the text again.
            Date publishedAt = compareEntity.getSnippetVideoEntity().getPublishedAt();

            if (publishedAt == null && this.getSnippetVideoEntity().getPublishedAt() == null) {
                // Two undated items tie; below, a dated item compares lower than an undated one,
                // so undated items end up last.
                return 0;
            } else if(publishedAt == null) {
                return -1;
            } else if (this.getSnippetVideoEntity().getPublishedAt() == null) {
                return 1;
            }

            // Operands are reversed for newest first: this at t=10 and other at t=5 give 5 vs 10,
            // a negative result, so this sorts first.
            return compareEntity.getSnippetVideoEntity().getPublishedAt()
                    .compareTo(this.getSnippetVideoEntity().getPublishedAt());
        } else {
            // Neither side is none here, so items sort by ascending scheduled start, earliest
            // first.
            return getLiveStreamingDetailsEntity().getScheduledStartTime()
                    .compareTo(compareEntity.getLiveStreamingDetailsEntity().getScheduledStartTime());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoEntity that = (VideoEntity) o;

        // videoId is not compared, so two items with equal snippet and live details are equal
        // whatever their ids.
        if (snippetVideoEntity != null ? !snippetVideoEntity.equals(that.snippetVideoEntity) : that.snippetVideoEntity != null)
            return false;
        return liveStreamingDetailsEntity != null ? liveStreamingDetailsEntity.equals(that.liveStreamingDetailsEntity) : that.liveStreamingDetailsEntity == null;
    }

    @Override
    public int hashCode() {
        int result = snippetVideoEntity != null ? snippetVideoEntity.hashCode() : 0;
        result = 31 * result + (liveStreamingDetailsEntity != null ? liveStreamingDetailsEntity.hashCode() : 0);
        return result;
    }
}
