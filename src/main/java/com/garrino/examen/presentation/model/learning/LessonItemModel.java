/*
 * Lesson row built from an id through EntityModel, so two rows with the same id are equal whatever
 * their other fields. The rest is filled by setters and starts as null, 0 or false.
 */
package com.garrino.examen.presentation.model.learning;

import com.garrino.learning.core.data.common.Status;

/**
 * One lesson row: name, estimated read time, the user's status, and the video and premium
 * flags.
 */
public class LessonItemModel extends EntityModel {

	private String name;
	/**
	 * Stays 0 until set; no unit or range is enforced here.
	 */
	private int estimatedReadTime;
	/**
	 * Status comes from the shared learning core package, not from this app's domain.
	 */
	private Status status;
	private boolean hasVideo;
	private boolean premium;

	public LessonItemModel(int id) {
		super(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getEstimatedReadTime() {
		return estimatedReadTime;
	}

	public void setEstimatedReadTime(int estimatedReadTime) {
		this.estimatedReadTime = estimatedReadTime;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public boolean isHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}

	public boolean isPremium() {
		return premium;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}
}
