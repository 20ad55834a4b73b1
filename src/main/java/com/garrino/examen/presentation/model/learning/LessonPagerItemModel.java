/*
 * Presentation model for one lesson page, holding only an id (passed to the superclass) and
 * whether the lesson has a video.
 */
package com.garrino.examen.presentation.model.learning;

public class LessonPagerItemModel extends EntityModel {

	private boolean hasVideo;

	public LessonPagerItemModel(int id) {
		super(id);
	}

	public boolean isHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}
}
