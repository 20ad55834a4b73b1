/*
 * Maps a domain live video to its presentation item by copying title, thumbnail URL, status,
 * scheduled start time, video id and live chat id, six setters in all.
 */
package com.garrino.examen.presentation.model.core.mapper;

import com.garrino.examen.domain.streamingvideo.VideoLive;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.core.VideoLiveItemModel;

public class VideoLiveItemModelDataMapper extends EntityModelMapper<VideoLive, VideoLiveItemModel> {

	@Override
	protected VideoLiveItemModel transform(VideoLive entity) {
		VideoLiveItemModel result = null;

		// A null live video returns null, so each caller must check the result.
		if (entity != null) {
			result = new VideoLiveItemModel();
			result.setTitle(entity.getTitle());
			result.setThumbnailUrl(entity.getThumbnailUrl());
			result.setStatus(entity.getStatus());
			result.setScheduleStartTime(entity.getScheduleStartTime());
			result.setVideoId(entity.getVideoId());
			result.setLiveChatId(entity.getLiveChatId());
		}

		return result;
	}
}
