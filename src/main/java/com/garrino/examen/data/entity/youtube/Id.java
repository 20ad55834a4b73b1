/*
 * Holds the video id nested under a search result's "id" object.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class Id {

    @SerializedName("videoId")
    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
