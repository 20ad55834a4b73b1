/*
 * Maps a playlist snippet's "title" and its "thumbnails" object.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class SnippetPlaylistEntity {

    @SerializedName("title")
    private String title;

    @SerializedName("thumbnails")
    private ThumbnailsEntity thumbnailsEntity;

    public String getTitle() {
        return title;
    }

    public ThumbnailsEntity getThumbnailsEntity() {
        return thumbnailsEntity;
    }
}
