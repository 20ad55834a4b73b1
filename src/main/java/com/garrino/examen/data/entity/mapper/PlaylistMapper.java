/*
 * Maps a playlist entity to a domain Playlist with its medium thumbnail URL, title, video count
 * from the content details and playlist id; null input yields null.
 */
package com.garrino.examen.data.entity.mapper;

import com.garrino.examen.data.entity.youtube.PlaylistEntity;
import com.garrino.examen.domain.streamingvideo.Playlist;

public class PlaylistMapper extends EntityMapper<PlaylistEntity, Playlist> {

    @Override
    protected Playlist transform(PlaylistEntity entity) {
        Playlist playlist = null;
        if (entity != null)  {
            playlist = new Playlist();
            String thumbnailUrl = entity.getSnippetPlaylist().getThumbnailsEntity().getMediumEntity().getUrl();
            playlist.setThumbnailUrl(thumbnailUrl);
            playlist.setTitle(entity.getSnippetPlaylist().getTitle());
            playlist.setNbVideos(entity.getContentDetailsPlaylistEntity().getItemCount());
            playlist.setPlaylistId(entity.getPlaylistId());
        }
        return playlist;
    }
}
