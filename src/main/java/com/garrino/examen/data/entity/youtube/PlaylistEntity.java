/*
 * Maps a playlist item from JSON with its title snippet, item count, status and id. Equality
 * depends on the snippet alone.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class PlaylistEntity {

    @SerializedName("snippet")
    private SnippetPlaylistEntity snippetPlaylistEntity;

    @SerializedName("contentDetails")
    private ContentDetailsPlaylistEntity contentDetailsPlaylistEntity;

    @SerializedName("status")
    private Status status;

    @SerializedName("id")
    private String playlistId;

    public SnippetPlaylistEntity getSnippetPlaylist() {
        return snippetPlaylistEntity;
    }

    public ContentDetailsPlaylistEntity getContentDetailsPlaylistEntity() {
        return contentDetailsPlaylistEntity;
    }

    public Status getStatus() {
        return status;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlaylistEntity that = (PlaylistEntity) o;

        // Only the snippet is compared, so playlist id, count and status are ignored.
        // SnippetPlaylistEntity as shown declares no equals, so this compares snippet identity.
        return snippetPlaylistEntity != null ? snippetPlaylistEntity.equals(that.snippetPlaylistEntity) : that.snippetPlaylistEntity == null;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the snippet alone, giving 0 when it is null.
        return snippetPlaylistEntity != null ? snippetPlaylistEntity.hashCode() : 0;
    }
}
