/*
 * Shows one playlist's videos in a staggered grid and lets the user open one in VideoActivity.
 * onCreate builds a VideoListPresenter from the app's streaming-video repository and reads the
 * playlist id, name and a Navigation from the arguments. onStart calls loadVideos, which checks
 * connectivity and then hands this fragment, as its VideoListView, and the playlist id to the
 * presenter. The view callbacks switch between the spinner, the list, a no-network layout and a
 * fetch-failure layout. Item clicks and a one-shot navigation extra both go through
 * presenter.onVideoClicked, and renderReplayVideo launches the player.
 */
package com.garrino.examen.presentation.ui.fragments.home.tabs;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.streamingvideo.interactors.GetReplayVideoList;
import com.garrino.examen.domain.streamingvideo.repository.StreamingVideoRepository;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.model.core.TransitionAnimator;
import com.garrino.examen.presentation.model.core.VideoItemModel;
import com.garrino.examen.presentation.model.core.mapper.VideoItemModelDataMapper;
import com.garrino.examen.presentation.presenter.VideoListPresenter;
import com.garrino.examen.presentation.ui.activities.VideoActivity;
import com.garrino.examen.presentation.ui.adapters.VideoAdapter;
import com.garrino.examen.presentation.ui.view.VerticalSpacingDecoration;
import com.garrino.examen.presentation.view.VideoListView;
import com.garrino.examen.utils.NetworkUtils;

import java.util.List;

public class VideoListFragment extends Fragment implements VideoListView, TransitionAnimator {

    public static final String TAG = VideoListFragment.class.getSimpleName();

    private static final String KEY_NAVIGATION = "KEY_NAVIGATION";

    private static final String PLAYLIST_ID = "PLAYLIST_ID";

    private static final String PLAYLIST_NAME = "PLAYLIST_NAME";

    private static final String STATE_CURRENT_POSITION = "CURRENT_POSITION";

    private VideoListPresenter videoListPresenter;

    private VideoAdapter videoAdapter;

    private RecyclerView videosRecycler;

    private ProgressBar loadingView;

    private View errorNetworkView;

    private View youtubeFailView;

    private View youtubeRedirect;

    private Button reload;

    private String playlistId;

    private String playlistName;

    /**
     * Position to scroll to on the next non-null list render; -1 means there is nothing to
     * restore.
     */
    private int scrollPosition = -1;

    private Navigation navigation;

    /**
     * Read by onCreateAnimation; set through the TransitionAnimator methods.
     */
    private boolean disableTransitionAnimations = false;

    /**
     * The values are kept in the arguments Bundle so they are still there when Android recreates
     * the fragment.
     */
    public static VideoListFragment newInstance(Navigation navigation, String playlistId, String playlistName) {

        Bundle args = new Bundle();
        args.putParcelable(KEY_NAVIGATION, navigation);
        args.putString(PLAYLIST_ID, playlistId);
        args.putString(PLAYLIST_NAME, playlistName);

        VideoListFragment videoListFragment = new VideoListFragment();
        videoListFragment.setArguments(args);

        return videoListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BApplication.getAnalyticsEngine().logDisplayScreen(getActivity(), TAG, "Live_replay");

        // Casts the activity's Application to BApplication, so this needs an attached activity
        // inside that application.
        StreamingVideoRepository streamingVideoRepository = ((BApplication) getActivity().getApplication()).getStreamingVideoRepository();
        GetReplayVideoList getReplayVideoList = new GetReplayVideoList(streamingVideoRepository);

        VideoItemModelDataMapper videoItemModelDataMapper = new VideoItemModelDataMapper();
        videoListPresenter = new VideoListPresenter(getReplayVideoList, videoItemModelDataMapper);

        // Without arguments, playlistId and playlistName stay null, and the presenter and toolbar
        // title receive null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            playlistId = bundle.getString(PLAYLIST_ID);
            playlistName = bundle.getString(PLAYLIST_NAME);
        }

        // Restores the position saved by onSaveInstanceState; it is applied later, in
        // renderReplayVideoList, once items exist.
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt(STATE_CURRENT_POSITION);
        }

        if (getArguments() != null) {
            // Replaces the stored navigation with one rebuilt from the tab id only, so a fragment
            // recreated from these arguments does not act on the extra a second time.
            navigation = getArguments().getParcelable(KEY_NAVIGATION);
            getArguments().putParcelable(KEY_NAVIGATION, new Navigation.NavigationBuilder().setTabId(navigation.getTabId()).build());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list_video, container, false);
        // bindView must run before fillView, which uses the bound views. initToolbar relies on
        // playlistName, which onCreate has already read.
        bindView(view);
        initToolbar(view);
        fillView();
        return view;
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // An empty anonymous Animation with duration 0 makes the enter or exit transition instant.
        // Otherwise the default transition is kept.
        if (disableTransitionAnimations) {
            Animation animation = new Animation() {};
            animation.setDuration(0);
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void enableTransitionAnimation() {
        disableTransitionAnimations = false;
    }

    @Override
    public void disableTransitionAnimation() {
        disableTransitionAnimations = true;
    }

    private void bindView(View view) {

        // Some ids come from the com.garrino.bac.s R class and others from this module's R. Both
        // must exist in fragment_list_video.
        videosRecycler = view.findViewById(com.garrino.bac.s.R.id.recycler);
        loadingView = view.findViewById(com.garrino.bac.s.R.id.loading);
        errorNetworkView = view.findViewById(R.id.layout_no_internet);
        youtubeFailView = view.findViewById(R.id.layout_youtube_fail);
        youtubeRedirect = view.findViewById(com.garrino.bac.s.R.id.youtube_redirect);
        reload = view.findViewById(R.id.reload);
    }

    private void initToolbar(View view) {
        if (getActivity() != null) {
            Toolbar toolbar = view.findViewById(com.garrino.bac.s.R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(playlistName);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    private void fillView() {

        videoAdapter = new VideoAdapter();
        videoAdapter.setOnItemClickListener(onItemClickListener);
        // Opens a fixed channel URL through an ACTION_VIEW intent, so the system picks which app
        // handles it.
        youtubeRedirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
                requireContext().startActivity(intent);
            }
        });

        // The column count is an integer resource, so it can differ per device configuration.
        videosRecycler.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.nb_columns_list), StaggeredGridLayoutManager.VERTICAL));
        videosRecycler.addItemDecoration(new VerticalSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.size_four)));
        videosRecycler.setAdapter(videoAdapter);
        // Retry reruns the same connectivity check and presenter call as onStart.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadVideos();
            }
        });

        if (getContext() != null) {
            // Tints the indeterminate spinner with the accent colour. It is skipped when the
            // fragment has no context.
            loadingView.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.colorAccent),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the list is requested again, for example when returning from
        // VideoActivity.
        loadVideos();
    }

    private void loadVideos() {
        // Offline, only the no-network layout is shown. Online, both error layouts are hidden, and
        // whether the spinner or the list shows is left to the showLoading and hideLoading
        // callbacks.
        if (NetworkUtils.isOnline(getContext())) {
            errorNetworkView.setVisibility(View.GONE);
            youtubeFailView.setVisibility(View.GONE);
            videoListPresenter.initialize(this, playlistId);
        } else {
            errorNetworkView.setVisibility(View.VISIBLE);
            youtubeFailView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            videosRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) videosRecycler.getLayoutManager();
        // The returned array has one entry per span; index 0 is the first column. If no item is
        // fully visible, the entry is RecyclerView.NO_POSITION (-1), which equals the "nothing to
        // restore" value.
        outState.putInt(STATE_CURRENT_POSITION, layoutManager.findFirstCompletelyVisibleItemPositions(null)[0]);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Forwards lifecycle events so the presenter can stop or release its own work.
        videoListPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        videoListPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showError(String message) {
        errorNetworkView.setVisibility(View.GONE);
        youtubeFailView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        videosRecycler.setVisibility(View.GONE);
    }

    @Override
    public void showErrorInternet() {
        errorNetworkView.setVisibility(View.VISIBLE);
        youtubeFailView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        videosRecycler.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // The spinner replaces the list only while the adapter is empty, so a retry over an
        // already filled list keeps the items on screen.
        if (videoAdapter.getItemCount() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            videosRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        videosRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void renderReplayVideo(VideoItemModel videoItemModel) {
        displayVideo(videoItemModel);
    }

    private void displayVideo(VideoItemModel videoItemModel) {
        BApplication.getAnalyticsEngine().logEvent("clic_replay");
        // Only the video id and title are passed to the player screen.
        Bundle bundle = VideoActivity.buildBundle(videoItemModel.getVideoId(), videoItemModel.getTitle());
        Intent intent = new Intent(getContext(), VideoActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void renderReplayVideoList(List<VideoItemModel> videoItemModelList) {
        // A null list leaves the current visibility and adapter contents unchanged.
        if (videoItemModelList != null) {
            videoAdapter.setVideoList(videoItemModelList);
            // A saved position is applied on the first render of the list only.
            if (scrollPosition != -1) {
                videosRecycler.getLayoutManager().scrollToPosition(scrollPosition);
                scrollPosition = -1;
            }
            // Open the video requested by the navigation once, then forget it
            if(!TextUtils.isEmpty(navigation.getExtra())){
                // Passes the extra string to the presenter's onVideoClicked overload, unlike the
                // item listener, which passes a VideoItemModel.
                videoListPresenter.onVideoClicked(navigation.getExtra());
                navigation = new Navigation.NavigationBuilder().setTabId(navigation.getTabId()).build();
            }
        }
    }

    /**
     * Assigned to the adapter in fillView, so every grid click arrives here.
     */
    private final VideoAdapter.OnItemClickListener onItemClickListener = new VideoAdapter.OnItemClickListener() {
        @Override
        public void onReplayVideoItemClicked(VideoItemModel videoItemModel) {
            if (videoListPresenter != null && videoItemModel != null) {
                videoListPresenter.onVideoClicked(videoItemModel);
            }
        }
    };
}
