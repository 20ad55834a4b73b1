/*
 * View contract for playlists that renders a list of PlaylistItemModel or one playlist, with
 * LoadDataView's callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.core.PlaylistItemModel;

import java.util.List;

public interface PlaylistView extends LoadDataView {

    void renderPlaylistList(List<PlaylistItemModel> playlistList);
    void renderPlaylist(PlaylistItemModel playlist);

}
