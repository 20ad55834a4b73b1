/*
 * Lists the playlist id strings Gson reads from a section's "playlists" array.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentDetailsSectionEntity {

    @SerializedName("playlists")
    private List<String> playlists;

    public List<String> getPlaylists() {
        return playlists;
    }
}
