/*
 * Maps a search result whose "id" object carries the video id.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class SearchEntity {

    @SerializedName("id")
    private Id id;

    public Id getId() {
        return id;
    }
}
