package com.garrino.examen.presentation.view

/**
 * Interface representing a View in a model view presenter (MVP) pattern.
 */
interface YouTubePlayerView : LoadDataView {

    /**
     * Render a video in the UI.
     *
     * @param youTubeApiKey The YouTube API key used to play the video.
     */
    fun renderVideo(youTubeApiKey: String)


}
