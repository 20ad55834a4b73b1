/*
 * Plays one YouTube video in a themed screen whose toolbar shows the video name. onCreate reads
 * the video id and name from the launch extras and restores whether playback was running. It then
 * hands itself to a YouTubePlayerPresenter built around a GetYouTubeApiKey use case. renderVideo
 * takes an API key, attaches or reuses the player fragment and initializes it with this activity
 * as listener; on success the video loads and starts only if isPlay is true. The playback
 * callbacks keep isPlay current so it survives recreation.
 */
package com.garrino.examen.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.channel.interactors.GetYouTubeApiKey;
import com.garrino.examen.presentation.presenter.YouTubePlayerPresenter;
import com.garrino.examen.presentation.view.YouTubePlayerView;
import com.garrino.examen.utils.LogUtils;
import com.garrino.examen.utils.SharedPrefUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class VideoActivity extends AppCompatActivity implements
        YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener, YouTubePlayerView {

    private static final String TAG = VideoActivity.class.getSimpleName();

    /**
     * Tag under which the player fragment is added, so the restored fragment can be found again
     * after recreation.
     */
    private static final String YOUTUBE_TAG = "YOUTUBE";
    private static final String STATE_PLAYER = "STATE_PLAYER";
    private static final String VIDEO_ID = "VIDEO_ID";
    private static final String VIDEO_NAME = "VIDEO_NAME";

    /**
     * Request code of the recovery dialog; onActivityResult matches it to initialize again.
     */
    private static final int RECOVERY_REQUEST = 1000;

    private String videoId;
    private String videoName;
    /**
     * Starts true so a first launch plays at once; saved state and the playback callbacks
     * overwrite it.
     */
    private boolean isPlay = true;
    private YouTubePlayerPresenter youTubePlayerPresenter;

    /**
     * Builds the launch extras this activity expects; onCreate reads the same two keys, and a
     * missing key leaves that field null.
     */
    public static Bundle buildBundle(String videoId, String videoName) {
        Bundle bundle = new Bundle();
        bundle.putString(VIDEO_ID, videoId);
        bundle.putString(VIDEO_NAME, videoName);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView inflates the layout.
        if (SharedPrefUtils.isDarkMode(this)) {
            setTheme(R.style.AppThemeNightNoActionBarColoredStatusBar);
        } else {
            setTheme(R.style.AppThemeNoActionBarColoredStatusBar);
        }

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                videoId = bundle.getString(VIDEO_ID);
                videoName = bundle.getString(VIDEO_NAME);
            }
        }

        // A first launch has no saved state and keeps isPlay true; a video paused before rotation
        // restores false, so play() is skipped.
        if (savedInstanceState != null) {
            isPlay = savedInstanceState.getBoolean(STATE_PLAYER, true);
        }

        setContentView(R.layout.activity_video);
        initToolbar();

        youTubePlayerPresenter = new YouTubePlayerPresenter(new GetYouTubeApiKey(((BApplication) getApplication()).getStreamingVideoRepository()));
        youTubePlayerPresenter.initialize(this);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(com.garrino.bac.s.R.id.toolbar);
        toolbar.setTitle(videoName);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Registers this activity for playback events, then loads and possibly starts the video.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRepaired) {
        try {
            player.setPlaybackEventListener(this);
            // Combined fullscreen control flags
            player.setFullscreenControlFlags(7);

            // Only a newly created player loads videoId; a repaired player keeps what it had.
            if (!wasRepaired) {
                player.loadVideo(videoId);
            }

            if (isPlay) player.play();

        } catch (IllegalStateException e) {
            // An IllegalStateException from any player call above is only logged, and the rest of
            // the try block is skipped.
            LogUtils.log(TAG, e);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Recoverable errors show the library's dialog under RECOVERY_REQUEST; others show a long
        // toast with the reason formatted into error_youtube_global.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String errorMessage = String.format(getResources().getString(R.string.error_youtube_global), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * onPlaying, onPaused and onStopped keep isPlay in step with the player; buffering and seeks
     * leave it unchanged.
     */
    @Override
    public void onPlaying() {
        isPlay = true;
    }

    @Override
    public void onPaused() {
        isPlay = false;
    }

    @Override
    public void onStopped() {
        isPlay = false;
    }

    @Override
    public void onBuffering(boolean isBuffering) {
        // Not implemented
    }

    @Override
    public void onSeekTo(int position) {
        // Not implemented
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so it lands in the bundle that onCreate reads back under
        // STATE_PLAYER.
        outState.putBoolean(STATE_PLAYER, isPlay);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the recovery dialog, OK or cancelled, triggers a fresh initialization
        // through the presenter.
        if (requestCode == RECOVERY_REQUEST) {
            youTubePlayerPresenter.initialize(this);
        }
    }

    @Override
    public void renderVideo(String apiKey) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        YouTubePlayerSupportFragment youTubePlayerSupportFragment = (YouTubePlayerSupportFragment) fragmentManager.findFragmentByTag(YOUTUBE_TAG);
        // After recreation the fragment manager has already restored the tagged fragment, so a new
        // one goes into the container only when the lookup returns null.
        if (youTubePlayerSupportFragment == null) {
            youTubePlayerSupportFragment = YouTubePlayerSupportFragment.newInstance();
            fragmentManager.beginTransaction().replace(com.garrino.bac.s.R.id.container, youTubePlayerSupportFragment, YOUTUBE_TAG).commit();
        }

        // Runs in both cases, so a restored fragment also gets the key and listener again.
        youTubePlayerSupportFragment.initialize(apiKey, this);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String error) {
        Snackbar.make(findViewById(android.R.id.content), error, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
    }
}
