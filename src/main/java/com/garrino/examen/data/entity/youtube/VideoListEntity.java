/*
 * One page of a Gson-mapped video list: its items plus the token for the next page, null when
 * there is none.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoListEntity {

    /**
     * Final and null, the field gets its value only from Gson's reflective write and stays null if
     * items is absent.
     */
    @SerializedName("items")
    private final List<VideoEntity> videoEntityList = null;

    @SerializedName("nextPageToken")
    private String nextPageToken;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<VideoEntity> getVideoEntityList() {
        return videoEntityList;
    }
}
