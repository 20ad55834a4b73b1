package com.garrino.examen.presentation.model.core;

/**
 * One playlist row: title, number of videos, thumbnail and playlist id. Fields start null
 * or 0 until a setter runs.
 */
public class PlaylistItemModel {

	private String title;
	private int nbVideos;
	private String thumbnailUrl;
	private String playlistId;

	public PlaylistItemModel() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNbVideos() {
		return nbVideos;
	}

	public void setNbVideos(int nbVideos) {
		this.nbVideos = nbVideos;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}
}
