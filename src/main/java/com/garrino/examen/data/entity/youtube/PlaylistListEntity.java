/*
 * Maps one page of playlists from "items", together with the "nextPageToken" string.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlaylistListEntity {

    @SerializedName("items")
    private final List<PlaylistEntity> playlistList = null;

    @SerializedName("nextPageToken")
    private String nextPageToken;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<PlaylistEntity> getPlaylistList() {
        return playlistList;
    }
}
