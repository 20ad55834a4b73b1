/*
 * Maps a domain video to its presentation item, copying title, publication time, thumbnail URL and
 * video id; the model is built with its no-argument constructor and filled through setters.
 */
package com.garrino.examen.presentation.model.core.mapper;

import com.garrino.examen.domain.streamingvideo.Video;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.core.VideoItemModel;

public class VideoItemModelDataMapper extends EntityModelMapper<Video, VideoItemModel> {

	@Override
	protected VideoItemModel transform(Video entity) {
		VideoItemModel result = null;

		// Null input returns null.
		if (entity != null) {
			result = new VideoItemModel();
			result.setTitle(entity.getTitle());
			result.setPublishedAt(entity.getPublishedAt());
			result.setThumbnailUrl(entity.getThumbnailUrl());
			result.setVideoId(entity.getVideoId());
		}

		return result;
	}
}
