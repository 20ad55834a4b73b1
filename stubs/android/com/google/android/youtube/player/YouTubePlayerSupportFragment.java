/*
 * Stand-in for the YouTube Android Player API's fragment (not served; the real one plays through the YouTube
 * app). It is an androidx Fragment that shows, instead of a video, the id of the video it was given, and
 * reports the playback events of that id to the listeners. Initialisation fails without a developer key.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final Player player = new Player();
    private TextView screen;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setGravity(Gravity.CENTER);
        screen.setBackgroundColor(0xFF000000);
        screen.setTextColor(0xFFFFFFFF);
        screen.setMinHeight(200);
        player.show();
        return screen;
    }

    @Override
    public void onDestroyView() {
        screen = null;
        super.onDestroyView();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_DEVELOPER_KEY);
        } else {
            player.released = false;
            listener.onInitializationSuccess(this, player, false);
        }
    }

    /** The video id on screen, or null when none is loaded. */
    public String getVideoId() {
        return player.videoId;
    }

    public boolean isPlaying() {
        return player.playing;
    }

    private final class Player implements YouTubePlayer {
        String videoId;
        boolean playing;
        boolean released;
        private PlaybackEventListener playbackEventListener;
        private PlayerStateChangeListener playerStateChangeListener;
        private OnFullscreenListener onFullscreenListener;

        void show() {
            if (screen != null) {
                screen.setText(videoId == null ? "YouTube" : "YouTube video " + videoId + (playing ? " ▶" : ""));
            }
        }

        private void checkNotReleased() {
            if (released) throw new IllegalStateException("This YouTubePlayer has been released");
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackEventListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            playerStateChangeListener = listener;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            onFullscreenListener = listener;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            checkNotReleased();
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            checkNotReleased();
            if (onFullscreenListener != null) onFullscreenListener.onFullscreen(fullscreen);
        }

        @Override
        public void loadVideo(String id) {
            cueVideo(id);
            play();
        }

        @Override
        public void cueVideo(String id) {
            checkNotReleased();
            videoId = id;
            playing = false;
            if (playerStateChangeListener != null) {
                playerStateChangeListener.onLoading();
                playerStateChangeListener.onLoaded(id);
            }
            show();
        }

        @Override
        public void play() {
            checkNotReleased();
            if (videoId == null || playing) return;
            playing = true;
            if (playbackEventListener != null) playbackEventListener.onPlaying();
            if (playerStateChangeListener != null) playerStateChangeListener.onVideoStarted();
            show();
        }

        @Override
        public void pause() {
            checkNotReleased();
            if (!playing) return;
            playing = false;
            if (playbackEventListener != null) playbackEventListener.onPaused();
            show();
        }

        @Override
        public void release() {
            playing = false;
            released = true;
        }
    }
}
