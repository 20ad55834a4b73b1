/*
 * Maps a domain playlist to the item model shown for it, copying title, video count, thumbnail URL
 * and playlist id field by field.
 */
package com.garrino.examen.presentation.model.core.mapper;

import com.garrino.examen.domain.streamingvideo.Playlist;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.core.PlaylistItemModel;

public class PlaylistItemModelDataMapper extends EntityModelMapper<Playlist, PlaylistItemModel> {

	@Override
	protected PlaylistItemModel transform(Playlist entity) {
		PlaylistItemModel result = null;

		// A null playlist skips construction, so the method returns null.
		if (entity != null) {
			result = new PlaylistItemModel();
			result.setTitle(entity.getTitle());
			result.setNbVideos(entity.getNbVideos());
			result.setThumbnailUrl(entity.getThumbnailUrl());
			result.setPlaylistId(entity.getPlaylistId());
		}

		return result;
	}
}
