package com.garrino.examen.data.entity.mapper;

import com.garrino.learning.core.data.MediaDataBase;

/**
 * Maps a lesson's YouTube media to its YouTube video id, which the media row holds as its media
 * id. A null media maps to null, which the base list transform drops.
 */
public class MediaYoutubeMapper extends EntityMapper<MediaDataBase, String> {

    @Override
    protected String transform(MediaDataBase mediaDataBase) {
        String youtubeId = null;
        if (mediaDataBase != null) {
            youtubeId = mediaDataBase.getOkulusId();
        }
        return youtubeId;
    }
}
