/*
 * Carries one live video entry for display: title, thumbnail URL, video id, scheduled start time,
 * live chat id and stream status. All fields are filled through setters after the empty
 * constructor, and the object can be written to and rebuilt from a Parcel. The start time goes
 * into the Parcel as epoch milliseconds, and the status goes in through Java serialization.
 */
package com.garrino.examen.presentation.model.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrino.examen.domain.streamingvideo.VideoLive;

import java.util.Date;

public class VideoLiveItemModel implements Parcelable {

    private String title;
    private VideoLive.Status status;
    private String thumbnailUrl;
    private String videoId;
    private Date scheduleStartTime;

    private String liveChatId;

    /**
     * Leaves every field null; scheduleStartTime must be set before writeToParcel is called.
     */
    public VideoLiveItemModel() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public VideoLive.Status getStatus() {
        return status;
    }

    public void setStatus(VideoLive.Status status) {
        this.status = status;
    }

    public Date getScheduleStartTime() {
        return scheduleStartTime;
    }

    public void setScheduleStartTime(Date scheduleStartTime) {
        this.scheduleStartTime = scheduleStartTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setLiveChatId(String liveChatId) {
        this.liveChatId = liveChatId;
    }

    public String getLiveChatId() {
        return liveChatId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // status is written last, after liveChatId.
        dest.writeString(title);
        dest.writeString(thumbnailUrl);
        dest.writeString(videoId);
        // The Date is stored as milliseconds since the epoch, so a null scheduleStartTime makes
        // this call throw NullPointerException.
        dest.writeLong(scheduleStartTime.getTime());
        dest.writeString(liveChatId);
        // Status goes through Java serialization, unlike the other fields, which use typed Parcel
        // writes.
        dest.writeSerializable(status);
    }

    /**
     * Reads must follow the writeToParcel order: title, thumbnailUrl, videoId, start time,
     * liveChatId, status.
     */
    private VideoLiveItemModel(Parcel in) {
        title = in.readString();
        thumbnailUrl = in.readString();
        videoId = in.readString();
        // Builds a new Date holding the same millisecond value as the written one.
        scheduleStartTime = new Date(in.readLong());
        liveChatId = in.readString();
        // The cast relies on writeToParcel having stored a VideoLive.Status at this position.
        status = (VideoLive.Status) in.readSerializable();
    }

    /**
     * Rebuilds instances through the private Parcel constructor; newArray lets the framework
     * create typed arrays.
     */
    public static final Parcelable.Creator<VideoLiveItemModel> CREATOR = new Parcelable.Creator<VideoLiveItemModel>() {
        public VideoLiveItemModel createFromParcel(Parcel source) {
            return new VideoLiveItemModel(source);
        }

        public VideoLiveItemModel[] newArray(int size) {
            return new VideoLiveItemModel[size];
        }
    };

}
