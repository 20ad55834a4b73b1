/*
 * Display holder for one video row, filled field by field through setters after the empty
 * constructor. Unlike the EntityModel rows it has no id base and no equals override, so two
 * instances compare equal only when they are the same object.
 */
package com.garrino.examen.presentation.model.core;

import java.util.Date;

/**
 * One replay video row: title, publication date (may be null), thumbnail and video id.
 */
public class VideoItemModel {

	private String title;
	private Date publishedAt;
	private String thumbnailUrl;
	private String videoId;

	public VideoItemModel() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getPublishedAt() {
		return publishedAt;
	}

	public void setPublishedAt(Date publishedAt) {
		this.publishedAt = publishedAt;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
