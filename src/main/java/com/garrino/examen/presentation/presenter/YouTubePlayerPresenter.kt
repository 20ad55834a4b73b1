/*
 * Attaching a YouTubePlayerView immediately requests the YouTube API key string and passes it to
 * the view's renderVideo on the main thread.
 */
package com.garrino.examen.presentation.presenter

import com.garrino.examen.domain.channel.interactors.GetYouTubeApiKey
import com.garrino.examen.presentation.view.YouTubePlayerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class YouTubePlayerPresenter(private val getYouTubeApiKey: GetYouTubeApiKey) : BasePresenter<String>() {

    fun initialize(view: YouTubePlayerView) {
        this.view = view
        this.getYouTubeApiKey()
    }

    private fun getYouTubeApiKey() {
        getYouTubeApiKey.buildUseCaseSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getDefaultEntityObserver())
    }

    /**
     * The safe cast makes this call do nothing when the view is not a YouTubePlayerView.
     */
    override fun showInView(content: String) {
        (view as? YouTubePlayerView)?.renderVideo(content)
    }
}
