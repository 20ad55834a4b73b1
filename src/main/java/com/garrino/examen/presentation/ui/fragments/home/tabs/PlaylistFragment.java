/*
 * Shows one section's playlists in a staggered grid and opens a playlist's video list when one is
 * tapped or named by a navigation extra, which arrives through the arguments or newNavigation.
 * Loading runs through PlaylistPresenter, which calls back into the PlaylistView methods here;
 * these switch the loading, no-network, YouTube-fail and list views. The fragment also runs a
 * YouTube channel subscription flow. A stored email counts as being signed in, and Google sign-in
 * stores one when it is missing. An OAuth token is fetched off the main thread and passed to the
 * subscribe or check use case, and the result sets the adapter's subscriber flag. Consent screens
 * return through onActivityResult, which resumes the flow that requested them.
 */
package com.garrino.examen.presentation.ui.fragments.home.tabs;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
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
import com.garrino.examen.domain.streamingvideo.interactors.GetPlaylistList;
import com.garrino.examen.domain.streamingvideo.repository.StreamingVideoRepository;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.model.core.PlaylistItemModel;
import com.garrino.examen.presentation.model.core.mapper.PlaylistItemModelDataMapper;
import com.garrino.examen.presentation.presenter.PlaylistPresenter;
import com.garrino.examen.presentation.ui.adapters.PlaylistAdapter;
import com.garrino.examen.presentation.ui.fragments.home.NavigationProvider;
import com.garrino.examen.presentation.ui.view.VerticalSpacingDecoration;
import com.garrino.examen.presentation.view.PlaylistView;
import com.garrino.examen.utils.FragmentUtils;
import com.garrino.examen.utils.LogUtils;
import com.garrino.examen.utils.NetworkUtils;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.examen.utils.YoutubeUtils;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;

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
import java.util.List;

public class PlaylistFragment extends Fragment implements PlaylistView, NavigationProvider {

    private static final String TAG = PlaylistFragment.class.getSimpleName();

    /**
     * Argument key for the Navigation passed to newInstance; onCreate rewrites this argument after
     * reading it.
     */
    private static final String KEY_NAVIGATION = "KEY_NAVIGATION";

    /**
     * Saved-state key for the first completely visible grid position, restored into
     * scrollPosition.
     */
    private static final String STATE_CURRENT_POSITION = "CURRENT_POSITION";

    /**
     * "com.google" is the Android account type for Google accounts, and the scope string is what
     * GoogleAuthUtil.getToken asks consent for.
     */
    private static final String ACCOUNT_TYPE = "com.google";
    private static final String OAUTH_SCOPES = "oauth2:https://www.googleapis.com/auth/youtube.force-ssl";
    /**
     * The request codes must differ: onActivityResult routes on them.
     */
    private static final int RC_SIGN_IN = 1212;
    private static final int REQUEST_USER_AUTHORIZATION = 2;
    private static final int REQUEST_CHECK_AUTHORIZATION = 3;

    private RecyclerView videosRecycler;
    private ProgressBar loadingView;
    private View errorNetworkView;
    private View youtubeFailView;
    private View youtubeRedirect;
    private Button reload;
    /**
     * Only the most recent subscription or check request; each onSubscribe overwrites it, so
     * onStop can dispose just that one.
     */
    private Disposable disposable;
    /**
     * Collects every request started by subscribeYoutube and isSubscribeYoutube so onDestroy can
     * release them all.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private PlaylistPresenter playlistPresenter;
    private PlaylistAdapter playlistAdapter;
    /**
     * -1 means no scroll position is waiting to be restored; renderPlaylistList applies any other
     * value once and resets it to -1.
     */
    private int scrollPosition = -1;
    /**
     * Current navigation; a non-empty extra is a one-time request to open a playlist, and it is
     * replaced by a tab-only navigation once used.
     */
    private Navigation navigation;

    /**
     * Adapter callbacks for tapping a playlist, the subscribe control and the channel link.
     */
    private final PlaylistAdapter.OnItemClickListener onItemClickListener =
            new PlaylistAdapter.OnItemClickListener() {

                @Override
                public void onPlaylistItemClicked(PlaylistItemModel pim) {
                    // Ignores taps that arrive before onCreate has built the presenter or that
                    // carry no model.
                    if (playlistPresenter != null && pim != null) {
                        playlistPresenter.onPlaylistClicked(pim);
                    }
                }

                @Override
                public void onYoutubeSubscribeClicked() {
                    // No stored email means the user has not signed in yet; the sign-in result
                    // comes back to onActivityResult under RC_SIGN_IN, which stores the email and
                    // then calls subscribeYoutube.
                    if (TextUtils.isEmpty(SharedPrefUtils.getEmailYoutube(getContext()))) {
                        GoogleSignInOptions gso = new GoogleSignInOptions
                                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestEmail()
                                .build();
                        // requestEmail in the options is what lets onActivityResult read the
                        // account email from the sign-in result.
                        GoogleApiClient mGoogleSignInClient = new GoogleApiClient.Builder(getContext())
                                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                                .build();
                        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleSignInClient);
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                    } else {
                        subscribeYoutube();
                    }
                }

                @Override
                public void onRedirectToYoutubeChannelClicked() {
                    redirectToChannel();
                }
            };

    /**
     * Default instance for the video tab with no extra, so no playlist opens on its own.
     */
    public static PlaylistFragment newInstance() {
        return newInstance(new Navigation.NavigationBuilder()
                .setTabId(R.id.tab_video)
                .build());
    }

    public static PlaylistFragment newInstance(Navigation navigation) {
        PlaylistFragment fragment = new PlaylistFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_NAVIGATION, navigation);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the presenter chain from the application's shared repository; the cast requires
        // the hosting application to be BApplication.
        StreamingVideoRepository repository = ((BApplication) getActivity().getApplication()).getStreamingVideoRepository();
        GetPlaylistList playlistListUseCase = new GetPlaylistList(repository);
        PlaylistItemModelDataMapper playlistItemModelDataMapper = new PlaylistItemModelDataMapper();
        playlistPresenter = new PlaylistPresenter(playlistListUseCase, playlistItemModelDataMapper);

        // Only set when the system recreates the fragment; a fresh instance keeps -1 and does not
        // scroll.
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt(STATE_CURRENT_POSITION);
        }

        if (getArguments() != null) {
            navigation = getArguments().getParcelable(KEY_NAVIGATION);
            // Replaces the stored argument with a tab-only navigation so that a fragment rebuilt
            // from its arguments does not replay the one-time extra.
            getArguments().putParcelable(KEY_NAVIGATION, new Navigation.NavigationBuilder()
                    .setTabId(navigation.getTabId())
                    .build());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_playlist, container, false);

        bindView(view);
        fillView();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The token check only runs when an email is already stored, so opening the tab never
        // starts sign-in by itself.
        if (!TextUtils.isEmpty(SharedPrefUtils.getEmailYoutube(requireContext()))) {
            isSubscribeYoutube();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before the fragment is attached, when getContext is null, so the
        // check guards requireContext; each time the tab becomes visible the subscription state is
        // checked again.
        if (getContext() != null && isVisibleToUser && !TextUtils.isEmpty(SharedPrefUtils.getEmailYoutube(requireContext()))) {
            isSubscribeYoutube();
        }
    }

    private void bindView(View view) {
        videosRecycler = view.findViewById(com.garrino.bac.s.R.id.recycler);
        loadingView = view.findViewById(com.garrino.bac.s.R.id.loading);
        errorNetworkView = view.findViewById(R.id.layout_no_internet);
        youtubeFailView = view.findViewById(R.id.layout_youtube_fail);
        youtubeRedirect = view.findViewById(com.garrino.bac.s.R.id.youtube_redirect);
        reload = view.findViewById(R.id.reload);
    }

    private void fillView() {
        playlistAdapter = new PlaylistAdapter();
        playlistAdapter.setOnItemClickListener(onItemClickListener);

        // The banner link and the adapter's redirect callback both open the same channel URL.
        youtubeRedirect.setOnClickListener(v -> redirectToChannel());

        // The column count comes from a resource, so it can differ per screen configuration.
        videosRecycler.setLayoutManager(new StaggeredGridLayoutManager(getResources()
                .getInteger(R.integer.nb_columns_list), StaggeredGridLayoutManager.VERTICAL));
        videosRecycler.addItemDecoration(new VerticalSpacingDecoration(getResources()
                .getDimensionPixelSize(R.dimen.size_four)));
        videosRecycler.setAdapter(playlistAdapter);

        reload.setOnClickListener(v -> loadVideos());

        if (getContext() != null) {
            // SRC_IN keeps the spinner's shape but paints it in the accent color.
            loadingView.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.colorAccent),
                    android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    private void redirectToChannel() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
        requireContext().startActivity(browserIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment reloads the list; showLoading keeps
        // existing items on screen during a reload.
        loadVideos();
    }

    private void loadVideos() {
        // Offline shows only the no-internet view; its reload button calls this method again.
        if (NetworkUtils.isOnline(getContext())) {
            errorNetworkView.setVisibility(View.GONE);
            youtubeFailView.setVisibility(View.GONE);
            // The section passed to the presenter is derived from the stored database id.
            playlistPresenter.initialize(this, YoutubeUtils.getSection(SharedPrefUtils.getIdDataBase(getContext())));
        } else {
            errorNetworkView.setVisibility(View.VISIBLE);
            youtubeFailView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            videosRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // With a staggered grid there is one position per column, and index 0 is the first
        // column's; if no item is completely visible the layout manager returns -1, which matches
        // the "nothing to restore" value of scrollPosition.
        state.putInt(STATE_CURRENT_POSITION, ((StaggeredGridLayoutManager)
                videosRecycler.getLayoutManager()).findFirstCompletelyVisibleItemPositions(null)[0]);

        super.onSaveInstanceState(state);
    }

    /**
     * Stops the presenter and disposes the request held in disposable before the view goes away.
     * Each new request overwrites that field; onDestroy releases every request.
     */
    @Override
    public void onStop() {
        // Both the presenter and the latest request are stopped before the superclass call.
        playlistPresenter.onStop();
        if (disposable != null) {
            disposable.dispose();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        playlistPresenter.onDestroy();
        // clear disposes every tracked request but leaves the container usable.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void showError(String message) {
        youtubeFailView.setVisibility(View.VISIBLE);
        errorNetworkView.setVisibility(View.GONE);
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
        // The spinner replaces the list only while the adapter is empty; with items already shown,
        // a reload keeps them visible.
        if (playlistAdapter.getItemCount() == 0) {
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
    public void renderPlaylist(PlaylistItemModel playlistItemModel) {
        // With no extra, the video list gets a tab-only navigation. With an extra such as the part
        // after the slash in newNavigation, it gets the whole navigation once, and the field is
        // then reset so later taps do not pass the extra on again.
        if (TextUtils.isEmpty(navigation.getExtra())) {
            displayPlaylist(new Navigation.NavigationBuilder()
                    .setTabId(navigation.getTabId())
                    .build(), playlistItemModel);
        } else {
            displayPlaylist(navigation, playlistItemModel);
            navigation = new Navigation.NavigationBuilder()
                    .setTabId(navigation.getTabId())
                    .build();
        }
    }

    private void displayPlaylist(Navigation navigation, PlaylistItemModel playlistItemModel) {
        // The tag includes the playlist id, so each playlist has its own fragment tag and an
        // existing fragment for the same playlist is found and reused.
        String playlistFragTag = VideoListFragment.TAG + playlistItemModel.getPlaylistId();

        if (getActivity() != null) {
            Fragment fragment = getActivity().getSupportFragmentManager()
                    .findFragmentByTag(playlistFragTag);
            if (fragment == null) {
                fragment = VideoListFragment.newInstance(navigation, playlistItemModel.getPlaylistId(), playlistItemModel.getTitle());
            }
            FragmentUtils.displayFragment(getActivity(), playlistFragTag, fragment);
        }
    }

    @Override
    public void renderPlaylistList(List<PlaylistItemModel> playlistItemModelList) {
        // A null list leaves the current adapter content unchanged.
        if (playlistItemModelList != null) {
            playlistAdapter.setPlaylistList(playlistItemModelList);

            // The saved position is applied after the data is set, because scrolling an empty
            // adapter has no effect; it is then reset so later reloads do not jump back.
            if (scrollPosition != -1) {
                videosRecycler.getLayoutManager().scrollToPosition(scrollPosition);
                scrollPosition = -1;
            }

            // An extra that arrived before the list was loaded is replayed now.
            if (!TextUtils.isEmpty(navigation.getExtra())) {
                newNavigation(navigation);
            }
        }
    }

    @Override
    public void newNavigation(Navigation navigation) {
        this.navigation = navigation;
        if (playlistPresenter != null && !TextUtils.isEmpty(navigation.getExtra())) {
            // The extra has the form "playlistId" or "playlistId/rest". For "PL1/abc", the split
            // gives ["PL1", "abc"], so PL1 is opened and "abc" stays as the new extra for the
            // video list; "PL1" alone or "a/b/c" gives a null extra.
            String[] split = navigation.getExtra().split("/");
            String extra = null;
            if (split.length == 2) {
                extra = split[1];
            }
            this.navigation = new Navigation.NavigationBuilder(navigation)
                    .setExtra(extra)
                    .build();
            // Opens the playlist named by the first segment; the stored navigation already carries
            // the shortened extra for renderPlaylist to pass on.
            playlistPresenter.onPlaylistClicked(split[0]);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(i);

            // On success the email is stored, which marks the user as signed in for
            // onYoutubeSubscribeClicked, onViewCreated and setUserVisibleHint; then subscription
            // starts at once.
            if (result.isSuccess()) {
                String emailAddress = result.getSignInAccount().getEmail();
                SharedPrefUtils.setEmailYoutube(requireContext(), emailAddress);
                subscribeYoutube();
            } else {
                Snackbar.make(requireActivity().findViewById(android.R.id.content),
                        getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_USER_AUTHORIZATION && resultCode == Activity.RESULT_OK) {
            // The user granted the consent screen launched by getGoogleToken for a subscribe
            // request, so the token fetch is retried.
            subscribeYoutube();
        } else if (requestCode == REQUEST_CHECK_AUTHORIZATION && resultCode == Activity.RESULT_OK) {
            // Same retry for the subscription check; cancelled consent results fall through and
            // nothing happens.
            isSubscribeYoutube();
        }
    }

    /**
     * Wraps the blocking GoogleAuthUtil.getToken in a Single; callers subscribe on the IO
     * scheduler so it never runs on the main thread. requestCode selects which flow
     * onActivityResult resumes after a consent screen.
     */
    private Single<String> getGoogleToken(Account account, int requestCode) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) {
                try {
                    // Emits the OAuth token for the stored account with the YouTube scope.
                    emitter.onSuccess(GoogleAuthUtil.getToken(requireContext(), account, OAUTH_SCOPES));
                } catch (final UserRecoverableAuthException e) {
                    LogUtils.log(TAG, e);
                    // Needs user consent: the recovery screen is launched with the caller's
                    // request code, and onActivityResult restarts the whole flow on RESULT_OK
                    // instead of this emitter producing a value.
                    Intent i = e.getIntent();
                    startActivityForResult(i, requestCode);
                } catch (IOException | GoogleAuthException e) {
                    LogUtils.log(TAG, e);
                    // tryOnError does not raise a global error if the request was already
                    // disposed.
                    emitter.tryOnError(e);
                }
            }
        });
    }

    private void subscribeYoutube() {
        // Uses the account named by the stored email; it is called only from paths that either
        // check for a stored email or have just stored one.
        getGoogleToken(new Account(SharedPrefUtils.getEmailYoutube(requireContext()), ACCOUNT_TYPE), REQUEST_USER_AUTHORIZATION)
                .flatMapCompletable(token -> {
                    // The subscribe use case is built per token from the application's channel
                    // repository.
                    ChannelRepository channelRepository = ((BApplication) getActivity().getApplication()).getChannelRepository();
                    SetSubscribeChannel setSubscribeChannel = new SetSubscribeChannel(channelRepository);
                    return setSubscribeChannel.buildUseCase(token);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Overwrites the latest-request field used by onStop and also tracks the
                        // request for onDestroy.
                        disposable = d;
                        disposables.add(d);
                    }

                    @Override
                    public void onComplete() {
                        // Marks the adapter as subscribed only after the subscribe call completes.
                        playlistAdapter.setYoutubeSubscriber(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);
                        Snackbar.make(requireActivity().findViewById(android.R.id.content),
                                getString(R.string.error_youtube_subscribe), Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    private void isSubscribeYoutube() {
        // Same token flow as subscribeYoutube, but REQUEST_CHECK_AUTHORIZATION makes a consent
        // screen resume the check rather than a subscribe.
        getGoogleToken(new Account(SharedPrefUtils.getEmailYoutube(requireContext()), ACCOUNT_TYPE), REQUEST_CHECK_AUTHORIZATION)
                .flatMap(new Function<String, SingleSource<Boolean>>() {
                    @Override
                    public SingleSource<Boolean> apply(String token) {
                        ChannelRepository channelRepository = ((BApplication) getActivity().getApplication()).getChannelRepository();
                        IsSubscribeChannel isSubscribeChannel = new IsSubscribeChannel(channelRepository);
                        return isSubscribeChannel.buildUseCaseSingle(token);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean isSubscribe) {
                        // The flag follows the reported state, so it can also be set back to
                        // false.
                        playlistAdapter.setYoutubeSubscriber(isSubscribe);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);
                        Snackbar.make(requireActivity().findViewById(android.R.id.content),
                                getString(R.string.error_youtube_subscribe), Snackbar.LENGTH_LONG).show();
                    }
                });
    }
}
