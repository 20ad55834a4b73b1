/*
 * Plain holder for one playlist: thumbnail URL, title, video count and playlist id, set one by one
 * through setters after the no-argument constructor. No field is checked, so a null title or a
 * negative count is kept as given.
 */
package com.garrino.examen.domain.streamingvideo;

/**
 * One YouTube playlist of the channel. Every field stays null or 0 until its setter runs.
 */
public class Playlist {

    private String thumbnailUrl;
    private String title;
    private int nbVideos;
    private String playlistId;

    public Playlist() {
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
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

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }
}
