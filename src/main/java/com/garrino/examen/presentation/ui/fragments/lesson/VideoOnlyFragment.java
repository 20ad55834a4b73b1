/*
 * Shows a lesson's video, first as a thumbnail image loaded with Picasso from the video id.
 * Tapping the thumbnail adds a YouTube player child fragment to a container and initializes it
 * with this fragment as the listener. The player handle is kept only when initialization succeeds
 * while the fragment is visible and resumed. It is released and cleared when the fragment pauses
 * or is hidden from the user. Player callbacks keep isPlaying and isFullscreen up to date, and the
 * next initialization reapplies them, so a new player either starts the video or only cues it.
 * Player errors go back to the thumbnail, and any error other than a network error re-creates a
 * player at once.
 */
package com.garrino.examen.presentation.ui.fragments.lesson;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrino.examen.R;
import com.garrino.examen.presentation.ui.fragments.dialogs.ReportIssueDialogFragment;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.squareup.picasso.Picasso;

public class VideoOnlyFragment extends LessonDetailsFragment implements
        YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener,
        YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlayerStateChangeListener,
        View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the video id and onCreate reads it back.
     */
    protected static final String KEY_ID_VIDEO = "ID_VIDEO";

    /**
     * Request code handed to the recoverable-error dialog in onInitializationFailure.
     */
    private static final int RECOVERY_REQUEST = 1000;

    /**
     * Fullscreen state last requested or reported by the player; onInitializationSuccess reapplies
     * it to each new player.
     */
    private boolean isFullscreen = false;

    /**
     * Set by the playback callbacks and by a thumbnail tap; decides whether a fresh initialization
     * loads the video (starts playback) or only cues it.
     */
    private boolean isPlaying = false;

    private View errorView;

    private FrameLayout containerYoutubeFragment;
    private FrameLayout containerYoutubeThumbnail;
    private ImageView thumbnailIv;
    /**
     * Set only in onInitializationSuccess while the fragment is visible and resumed; cleared by
     * shutDownPlayer and on a network error.
     */
    private YouTubePlayer youTubePlayer;
    private String idVideo;


    /**
     * The id travels in the arguments bundle, so it is still there when the framework re-creates
     * the fragment.
     */
    public static VideoOnlyFragment newInstance(String idVideo) {
        Bundle args = new Bundle();
        args.putString(KEY_ID_VIDEO, idVideo);
        VideoOnlyFragment videoOnlyFragment = new VideoOnlyFragment();
        videoOnlyFragment.setArguments(args);
        return videoOnlyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle =  getArguments();

        if(bundle != null) {

            this.idVideo = bundle.getString(KEY_ID_VIDEO);
            // lessonId is a base-class field; it is fixed at 0 here, and that is the value the
            // report dialog receives along with idVideo.
            lessonId = 0;

        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the report-issue item before the base class adds any items of its own.
        inflater.inflate(R.menu.menu_report_issue,menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_report_issue){
            displayDialogReportIssue();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void displayDialogReportIssue(){
        ReportIssueDialogFragment reportIssueDialogFragment =
                ReportIssueDialogFragment.newInstanceLesson(lessonId, idVideo);
        // Shown through the child fragment manager, so the dialog is tied to this fragment's
        // lifecycle.
        reportIssueDialogFragment.show(getChildFragmentManager(), ReportIssueDialogFragment.TAG);
    }

    /**
     * Caches the views that fillView, showPlayer, showThumbnail and the player callbacks switch
     * between.
     */
    @Override
    protected void bindView(View view) {
        containerYoutubeFragment = (FrameLayout) view
                .findViewById(R.id.youtube_fragment_container);
        containerYoutubeThumbnail = (FrameLayout) view
                .findViewById(R.id.youtube_thumbnail_container);
        thumbnailIv = (ImageView) view
                .findViewById(R.id.youtube_thumbnail_background);
        errorView = view.findViewById(R.id.error);
    }

    /**
     * The screen starts on the thumbnail; tapping the image calls onClick, which creates the
     * player.
     */
    @Override
    protected void fillView() {
        containerYoutubeThumbnail.setVisibility(View.VISIBLE);
        thumbnailIv.setOnClickListener(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs idVideo, which onCreate sets before the view is created.
        showThumbnail();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only hiding releases the player; becoming visible again goes through lessonVisible
        // instead.
        if(youTubePlayer != null && !isVisibleToUser){
            shutDownPlayer();
        }
    }

    /**
     * Re-initializes only a player fragment that was already added; if the thumbnail was never
     * tapped, nothing happens.
     */
    @Override
    protected void lessonVisible() {
        // display video only when it's visible
        if(getInnerYouTubeFragment()!=null) {
            showPlayer();
            initInnerYoutubeFragment();
        }
    }

    private YouTubePlayerSupportFragment getInnerYouTubeFragment() {
        // Returns whatever createInnerYoutubeFragment added into the player container, or null if
        // nothing was added yet.
        return (YouTubePlayerSupportFragment) getChildFragmentManager().findFragmentById(R.id.youtube_fragment_container);
    }

    private void initInnerYoutubeFragment() {
        YouTubePlayerSupportFragment youTubePlayerFragment = getInnerYouTubeFragment();
        if (youTubePlayerFragment != null) {
            youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    private void showPlayer() {
        containerYoutubeFragment.setVisibility(View.VISIBLE);
        containerYoutubeThumbnail.setVisibility(View.GONE);
    }

    /**
     * If the player throws IllegalStateException because it is no longer usable, a new
     * initialization is started, and the new handle arrives through onInitializationSuccess.
     */
    public void pauseVideo() {
        if(youTubePlayer != null) {
            try {
                youTubePlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                initInnerYoutubeFragment();
            }
        }
    }

    private void showThumbnail() {
        if (!TextUtils.isEmpty(idVideo)) {
            // The image address is built by inserting the video id as a path segment just before
            // maxresdefault.jpg.
            String urlThumbnail = "https://img.youtube.com/vi/" + idVideo + "/maxresdefault.jpg";
            Picasso.get().load(urlThumbnail).into(thumbnailIv);
        }
    }

    /**
     * Switches back to the thumbnail, removes the child player fragment and releases the player
     * handle.
     */
    private void destroyInnerYoutubeFragment() {
        showThumbnail();
        containerYoutubeFragment.setVisibility(View.GONE);
        containerYoutubeThumbnail.setVisibility(View.VISIBLE);
        YouTubePlayerSupportFragment youTubePlayerFragment = getInnerYouTubeFragment();
        if(youTubePlayerFragment != null) {
            getChildFragmentManager().beginTransaction().remove(youTubePlayerFragment).commit();
            shutDownPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because the player is released on every pause, a player is only used again after a new
        // initialization.
        shutDownPlayer();
    }

    /**
     * release can throw IllegalStateException on a player that is no longer usable; the exception
     * is caught so the field is still cleared.
     */
    private void shutDownPlayer() {
        if(youTubePlayer != null){
            try {
                youTubePlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            youTubePlayer = null;
        }
    }


    /***********************************
     *** Youtube player Callbacks*******
     **********************************/

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        // A player that finishes initializing after the fragment was hidden or paused is not kept,
        // so onPause and setUserVisibleHint have nothing to release.
        if (!isVisible() || !isResumed()) {
            return;
        }
        youTubePlayer = player;
        try {
            player.setPlaybackEventListener(this);
            player.setOnFullscreenListener(this);
            player.setPlayerStateChangeListener(this);
            player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
            // A restored player keeps its own video and position, so it is neither loaded nor cued
            // again.
            if (!wasRestored) {
                // Right after a thumbnail tap isPlaying is true, so the video starts; after a
                // pause callback it would only be cued.
                if(isPlaying){
                    player.loadVideo(idVideo);
                } else {
                    player.cueVideo(idVideo);
                }
            }
            setFullscreen(isFullscreen);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // If setup fails on an unusable player, initialization is tried again.
            initInnerYoutubeFragment();
        }
    }

    /**
     * Stores the state even when there is no player, so the next onInitializationSuccess applies
     * it.
     */
    private void setFullscreen(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if(youTubePlayer != null) {
            try {
                youTubePlayer.setFullscreen(isFullscreen);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Recoverable errors get the library's own dialog; any other error is shown in a toast,
        // with the reason inserted into the error_youtube_global format string.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(getActivity(), RECOVERY_REQUEST).show();
        } else {
            String error = String.format(getResources().getString(R.string.error_youtube_global), errorReason.toString());
            Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onLoaded(String videoId) {
    }

    @Override
    public void onPlaying() {
        // This callback and the two below keep isPlaying in step with the player.
        isPlaying = true;
    }

    @Override
    public void onPaused() {
        isPlaying = false;
    }

    @Override
    public void onStopped() {
        isPlaying = false;
    }

    @Override
    public void onBuffering(boolean b) {
    }

    @Override
    public void onSeekTo(int i) {
    }

    @Override
    // Called when the player goes to fullscreen mode
    public void onFullscreen(boolean isFullscreen) {
        // Tracks the user's own fullscreen toggles so that a re-created player restores them.
        this.isFullscreen = isFullscreen;
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onVideoStarted() {
    }

    @Override
    public void onVideoEnded() {
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
        // Errors that arrive after the fragment is detached are ignored, because it then has no
        // context and no child fragment manager.
        if (!isAdded()) {
            return;
        }
        // On a network error the fragment stays on the thumbnail, so the user can tap it to try
        // again.
        if (errorReason == YouTubePlayer.ErrorReason.NETWORK_ERROR) {
            Toast.makeText(getContext(), "Network error", Toast.LENGTH_LONG).show();
            youTubePlayer = null;
            // drop the player and fall back to the thumbnail
            destroyInnerYoutubeFragment();
        } else {
            // For any other error a new player is built with isPlaying false, so it only cues the
            // video.
            destroyInnerYoutubeFragment();
            isPlaying = false;
            createInnerYoutubeFragment();
        }
    }

    /***********************************
     *** View Listener ******************
     **********************************/
    @Override
    public void onClick(View view) {
        // The success callback reads isPlaying, so a tap makes the new player load and start the
        // video instead of only cueing it.
        createInnerYoutubeFragment();
        isPlaying = true;
    }

    private void createInnerYoutubeFragment() {
        YouTubePlayerSupportFragment youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
        youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
        getChildFragmentManager().beginTransaction().add(R.id.youtube_fragment_container, youTubePlayerFragment).commit();
        // display the init screen for youtube
        showPlayer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_only_video;
    }
}
