/*
 * Shows a grid of live video items and lets the user open a live, add its scheduled start to the
 * device calendar, or subscribe to a YouTube channel. onCreate builds a VideoLiveListPresenter.
 * onStart calls loadVideos, which checks connectivity and hands this fragment to the presenter as
 * its VideoLiveListView. The presenter then calls back through that view to toggle the loading,
 * error and empty layouts and to render the list. Subscription work first fetches an OAuth token
 * with getGoogleToken, then runs a channel use case on an IO thread and reports the result to the
 * adapter on the main thread. Sign-in and consent screens return through onActivityResult, which
 * retries the step that asked for them.
 */
package com.garrino.examen.presentation.ui.fragments.home.tabs;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.channel.interactors.IsSubscribeChannel;
import com.garrino.examen.domain.channel.interactors.SetSubscribeChannel;
import com.garrino.examen.domain.channel.repository.ChannelRepository;
import com.garrino.examen.domain.streamingvideo.interactors.GetVideoLiveList;
import com.garrino.examen.domain.streamingvideo.repository.StreamingVideoRepository;
import com.garrino.examen.presentation.model.core.VideoLiveItemModel;
import com.garrino.examen.presentation.model.core.mapper.VideoLiveItemModelDataMapper;
import com.garrino.examen.presentation.presenter.VideoLiveListPresenter;
import com.garrino.examen.presentation.ui.activities.LiveActivity;
import com.garrino.examen.presentation.ui.adapters.VideoLiveAdapter;
import com.garrino.examen.presentation.ui.view.VerticalSpacingDecoration;
import com.garrino.examen.presentation.view.VideoLiveListView;
import com.garrino.examen.utils.LogUtils;
import com.garrino.examen.utils.NetworkUtils;
import com.garrino.examen.utils.SharedPrefUtils;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class LiveFragment extends Fragment implements VideoLiveListView, VideoLiveAdapter.LiveEventListener {

    /**
     * Request code for the Google sign-in picker; onActivityResult matches on it to read the
     * chosen account's email.
     */
    private static final int RC_SIGN_IN = 1212;
    private static final String TAG = LiveFragment.class.getSimpleName();
    /**
     * Bundle key for the first fully visible grid position, written in onSaveInstanceState and
     * read back in onCreate.
     */
    private static final String STATE_CURRENT_POSITION = "CURRENT_POSITION";
    /**
     * Pending scroll target restored from saved state. renderVideoLiveList applies it once, after
     * the first non-null list, then resets it to NO_POSITION so later reloads do not jump back.
     */
    private int scrollPosition = RecyclerView.NO_POSITION;

    private static final String ACCOUNT_TYPE = "com.google";
    /**
     * Scope string passed to GoogleAuthUtil.getToken; the resulting token feeds both the subscribe
     * and the subscription-check use cases.
     */
    private static final String OAUTH_SCOPES = "oauth2:https://www.googleapis.com/auth/youtube.force-ssl";

    /**
     * Request codes handed to getGoogleToken so that, after the consent screen, onActivityResult
     * knows whether to retry subscribing (2) or to re-check the subscription (3).
     */
    private static final int REQUEST_USER_AUTHORIZATION = 2;
    private static final int REQUEST_CHECK_AUTHORIZATION = 3;

    /**
     * Holds the most recent subscription call, disposed in onStop. The composite below holds every
     * call and is cleared in onDestroy.
     */
    private Disposable disposable;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private RecyclerView videosRecycler;
    private VideoLiveAdapter streamingVideosAdapter;
    private ProgressBar loadingView;
    private View errorNetworkView;
    private View youtubeFailView;
    private View youtubeRedirect;
    private Button reload;
    private View emptyView;

    private VideoLiveListPresenter videoLiveListPresenter;

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    /**
     * Click handler given to the adapter in fillView; it covers item taps, the subscribe button
     * and the channel redirect.
     */
    private final VideoLiveAdapter.OnItemClickListener onItemClickListener =
            new VideoLiveAdapter.OnItemClickListener() {
                @Override
                public void onVideoLiveItemClicked(VideoLiveItemModel videoLiveItemModel) {
                    if (videoLiveListPresenter != null && videoLiveItemModel != null) {
                        videoLiveListPresenter.onVideoClicked(videoLiveItemModel);
                    }
                }

                @Override
                public void onYoutubeSubscribeClicked() {
                    // No stored email means no account has been picked yet, so the sign-in picker
                    // is launched and the flow continues in onActivityResult under RC_SIGN_IN.
                    // Otherwise the stored account is used to subscribe at once.
                    if (TextUtils.isEmpty(SharedPrefUtils.getEmailYoutube(getContext()))) {
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestEmail()
                                .build();
                        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                                .build();

                        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                    } else {
                        subscribeYoutube();
                    }
                }

                @Override
                public void onRedirectToYoutubeChannelClicked() {
                    redirectToYoutubeChannel();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BApplication.getAnalyticsEngine().logDisplayScreen(getActivity(), TAG, "Live_live");

        // The repository comes from the application object. The presenter is built once per
        // fragment instance, so it outlives view recreation.
        BApplication application = (BApplication) getActivity().getApplication();
        StreamingVideoRepository streamingVideoRepository = application.getStreamingVideoRepository();

        GetVideoLiveList getVideoLiveList = new GetVideoLiveList(streamingVideoRepository);
        VideoLiveItemModelDataMapper videoLiveItemModelDataMapper = new VideoLiveItemModelDataMapper();
        videoLiveListPresenter = new VideoLiveListPresenter(getVideoLiveList, videoLiveItemModelDataMapper);

        // Only present after recreation; the position is applied later, once the list has been
        // rendered.
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt(STATE_CURRENT_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_live, container, false);
        // bindView must run before fillView, because fillView dereferences every bound view.
        bindView(view);
        fillView();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With a stored account, the subscription state is checked at once so the adapter shows
        // the right button.
        if (!TextUtils.isEmpty(SharedPrefUtils.getEmailYoutube(requireContext()))) {
            isSubscribeYoutube();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager calls this before the fragment may be attached, hence the context check. The
        // subscription is re-checked each time the tab becomes visible with a stored account.
        if (getContext() != null && isVisibleToUser && !TextUtils.isEmpty(SharedPrefUtils.getEmailYoutube(requireContext()))) {
            isSubscribeYoutube();
        }
    }

    private void bindView(View view) {
        // Some ids come from the com.garrino.bac.s R class rather than this module's R.
        videosRecycler = view.findViewById(com.garrino.bac.s.R.id.recycler);
        loadingView = view.findViewById(com.garrino.bac.s.R.id.loading);
        errorNetworkView = view.findViewById(R.id.layout_no_internet);
        youtubeFailView = view.findViewById(R.id.layout_youtube_fail);
        youtubeRedirect = view.findViewById(com.garrino.bac.s.R.id.youtube_redirect);
        emptyView = view.findViewById(R.id.layout_empty);
        reload = view.findViewById(R.id.reload);
    }

    private void fillView() {
        streamingVideosAdapter = new VideoLiveAdapter(this);
        streamingVideosAdapter.setOnItemClickListener(onItemClickListener);
        youtubeRedirect.setOnClickListener(v -> redirectToYoutubeChannel());

        // The column count is read from an integer resource; items are laid out vertically in that
        // many spans.
        videosRecycler.setLayoutManager(
                new StaggeredGridLayoutManager(this.getResources().getInteger(R.integer.nb_columns_list),
                                                StaggeredGridLayoutManager.VERTICAL));

        videosRecycler.addItemDecoration(new VerticalSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.size_four)));
        videosRecycler.setAdapter(streamingVideosAdapter);
        // Reload reruns the connectivity check and, if online, the presenter load.
        reload.setOnClickListener(v -> loadVideos());

        // Tints the indeterminate spinner with the accent color; skipped when the fragment is
        // detached.
        if (getContext() != null) {
            loadingView.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        }
    }

    private void redirectToYoutubeChannel() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
        // An ACTION_VIEW link opens in whatever app handles it on the device.
        requireContext().startActivity(intent);
    }

    @Override
    public void onClickAddEventToCalendar(VideoLiveItemModel videoLiveItemModel) {
        BApplication.getAnalyticsEngine().logEvent("clic_calendrier_live");
        addEventToCalendar(videoLiveItemModel);
    }

    /**
     * Opens the calendar app's edit screen prefilled with the title and a one-hour slot starting
     * at the scheduled time, for example 18:00 to 19:00. The user confirms the insert there.
     */
    private void addEventToCalendar(VideoLiveItemModel videoLiveItemModel) {
        Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
        calendarIntent.setType("vnd.android.cursor.item/event");
        calendarIntent.putExtra(CalendarContract.Events.TITLE, videoLiveItemModel.getTitle());
        calendarIntent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Calendar beginTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        beginTime.setTime(videoLiveItemModel.getScheduleStartTime());
        calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis());
        // The calendar is in GMT, which has no daylight-saving shifts, so adding one hour always
        // moves the end exactly 3,600,000 ms past the begin.
        beginTime.add(Calendar.HOUR_OF_DAY, 1);
        calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, beginTime.getTimeInMillis());
        calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
        startActivity(calendarIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading on every start refreshes the list whenever the user returns to this screen.
        loadVideos();
    }

    private void loadVideos() {
        // When offline, the presenter is not called; only the network error layout is shown.
        if (NetworkUtils.isOnline(getContext())) {
            errorNetworkView.setVisibility(View.GONE);
            youtubeFailView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            // From here the presenter drives showLoading, hideLoading, renderVideoLiveList and the
            // error callbacks.
            videoLiveListPresenter.initialize(this);
        } else {
            errorNetworkView.setVisibility(View.VISIBLE);
            youtubeFailView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            videosRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Passing null lets the layout manager allocate an array with one entry per span; only the
        // first span's position is kept.
        outState.putInt(STATE_CURRENT_POSITION,
                ((StaggeredGridLayoutManager) videosRecycler
                        .getLayoutManager()).findFirstCompletelyVisibleItemPositions(null)[0]);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Stops the presenter and disposes the latest subscription call before the fragment leaves
        // the screen.
        this.videoLiveListPresenter.onStop();
        if (disposable != null) {
            disposable.dispose();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        this.videoLiveListPresenter.onDestroy();
        // clear disposes every tracked call and keeps the composite usable.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void showError(String message) {
        errorNetworkView.setVisibility(View.GONE);
        // Any load failure reported by the presenter shows the YouTube failure layout and hides
        // the list and spinner.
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
        // The spinner replaces the grid only when the adapter is empty, so a refresh over items
        // already shown leaves them visible.
        if (this.streamingVideosAdapter.getItemCount() == 0) {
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
    public void renderVideoLive(VideoLiveItemModel videoLiveItemModel) {
        // Called by the presenter to open a single live in LiveActivity, with the item packed into
        // the extras.
        displayLive(videoLiveItemModel);
    }

    private void displayLive(VideoLiveItemModel videoLiveItemModel) {
        BApplication.getAnalyticsEngine().logEvent("clic_lancer_live");
        Intent liveIntent = new Intent(getContext(), LiveActivity.class);
        liveIntent.putExtras(LiveActivity.buildBundle(videoLiveItemModel));
        startActivity(liveIntent);
    }

    @Override
    public void renderVideoLiveList(List<VideoLiveItemModel> videoLiveItemModels) {
        // A null list leaves the adapter untouched but still falls through to the empty layout
        // below.
        if (videoLiveItemModels != null) {
            this.streamingVideosAdapter.setVideoList(videoLiveItemModels);
            if (scrollPosition != RecyclerView.NO_POSITION) {
                videosRecycler.getLayoutManager().scrollToPosition(scrollPosition);
                scrollPosition = RecyclerView.NO_POSITION;
            }
        }

        if (videoLiveItemModels == null || videoLiveItemModels.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            errorNetworkView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void calendarClicked(VideoLiveItemModel videoLiveItemModel) {
        videoLiveListPresenter.onButtonAddClicked(videoLiveItemModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Three request codes are handled; any other result is ignored here.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // On success the email is stored, so later subscribe and check calls skip sign-in, and
            // subscription proceeds at once. A failed sign-in shows the no-network message.
            if (result.isSuccess()) {
                String email = result.getSignInAccount().getEmail();
                SharedPrefUtils.setEmailYoutube(requireContext(), email);
                subscribeYoutube();
            } else {
                Snackbar.make(requireActivity().findViewById(android.R.id.content),
                        getString(R.string.no_network_connection), Snackbar.LENGTH_LONG)
                        .show();
            }
        } else if (requestCode == REQUEST_USER_AUTHORIZATION) {
            // Consent was granted, so subscribeYoutube is retried and requests a fresh token. A
            // cancelled consent does nothing.
            if (resultCode == Activity.RESULT_OK) {
                subscribeYoutube();
            }
        } else if (requestCode == REQUEST_CHECK_AUTHORIZATION && resultCode == Activity.RESULT_OK) {
            // After consent for the check flow, the subscription state is fetched again.
            isSubscribeYoutube();
        }
    }

    /**
     * Wraps the blocking GoogleAuthUtil.getToken call in a Single, which must run off the main
     * thread; both callers subscribe on Schedulers.io(). A token yields success and an I/O or auth
     * failure yields an error.
     */
    private Single<String> getGoogleToken(Account account, int requestCode) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) {
                try {
                    String token = GoogleAuthUtil.getToken(requireContext(), account, OAUTH_SCOPES);
                    emitter.onSuccess(token);

                } catch (UserRecoverableAuthException e) {
                    LogUtils.log(TAG, e);

                    // Ask the user for consent; the result comes back in onActivityResult
                    Intent intent = e.getIntent();
                    // The consent screen is launched with the caller's request code, so
                    // onActivityResult routes back to the step that asked.
                    startActivityForResult(intent, requestCode);

                } catch (IOException | GoogleAuthException e) {
                    LogUtils.log(TAG, e);
                    // tryOnError keeps the error from reaching the global RxJava handler if the
                    // call was already disposed.
                    emitter.tryOnError(e);
                }
            }
        });
    }

    private void subscribeYoutube() {
        // Callers reach this only after an email has been stored, either from sign-in or from an
        // earlier run.
        final Account account = new Account(SharedPrefUtils.getEmailYoutube(getContext()), ACCOUNT_TYPE);

        // Fetches a token, then chains the set-subscription use case on it; the Completable
        // finishes when that use case does.
        Completable completable = getGoogleToken(account, REQUEST_USER_AUTHORIZATION)
                .flatMapCompletable(access_token -> {
                    BApplication application = (BApplication) getActivity().getApplication();

                    ChannelRepository channelRepository = application.getChannelRepository();

                    return new SetSubscribeChannel(channelRepository).buildUseCase(access_token);
                });

        // Work runs on IO because getToken blocks; results come back on the main thread so the
        // adapter and the Snackbar can be touched.
        completable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored both in the field for onStop and in the composite for onDestroy.
                        disposable = d;
                        disposables.add(d);
                    }

                    @Override
                    public void onComplete() {
                        // Switches the adapter's subscribe button to the subscribed state.
                        streamingVideosAdapter.setYoutubeSubscriber(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);

                        Snackbar.make(requireActivity().findViewById(android.R.id.content),
                                getString(R.string.error_youtube_subscribe), Snackbar.LENGTH_LONG)
                                .show();
                    }
                });
    }

    /**
     * Reads whether the stored account already follows the channel and passes the answer to the
     * adapter.
     */
    private void isSubscribeYoutube() {
        Account account = new Account(SharedPrefUtils.getEmailYoutube(requireContext()), ACCOUNT_TYPE);

        Single<Boolean> single = getGoogleToken(account, REQUEST_CHECK_AUTHORIZATION)
                .flatMap(new Function<String, SingleSource<Boolean>>() {
                    @Override
                    public SingleSource<Boolean> apply(String access_token) {

                        BApplication application = (BApplication) getActivity().getApplication();
                        ChannelRepository channelRepository = application.getChannelRepository();

                        // The use case's Single replaces the token Single, so its Boolean reaches
                        // onSuccess.
                        return new IsSubscribeChannel(channelRepository).buildUseCaseSingle(access_token);
                    }
                });

        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Shares the same field as subscribeYoutube, so onStop disposes whichever
                        // call subscribed last; onDestroy releases every call.
                        disposable = d;
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean value) {
                        // Both true and false are applied, so an unsubscribed account resets the
                        // button.
                        streamingVideosAdapter.setYoutubeSubscriber(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);

                        Snackbar.make(requireActivity().findViewById(android.R.id.content),
                                getString(R.string.error_youtube_subscribe), Snackbar.LENGTH_LONG)
                                .show();
                    }
                });
    }
}
