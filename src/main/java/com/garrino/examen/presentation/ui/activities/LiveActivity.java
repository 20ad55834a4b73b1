/*
 * Shows a live video in a YouTube player fragment with its live chat listed below, and lets a
 * signed-in user post and retry chat messages. onCreate builds use cases and presenters from
 * repositories held by the BApplication instance, and passes this activity to them as their view.
 * renderVideo attaches the player fragment. Once the player reports success, the chat presenter
 * starts loading messages for the video's live chat id. Posting needs an OAuth token: a saved
 * email, or one from Google sign-in, is turned into a token off the main thread, which enables
 * typing and makes the channel presenter check for a linked channel. Every Rx subscription goes
 * into one CompositeDisposable, which is cleared in onDestroy.
 */
package com.garrino.examen.presentation.ui.activities;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.channel.interactors.GetChannel;
import com.garrino.examen.domain.channel.interactors.GetYouTubeApiKey;
import com.garrino.examen.domain.channel.repository.ChannelRepository;
import com.garrino.examen.domain.message.MessageChat;
import com.garrino.examen.domain.message.interactors.GetMessagesChat;
import com.garrino.examen.domain.message.interactors.PostComment;
import com.garrino.examen.domain.message.interactors.RetryComment;
import com.garrino.examen.domain.message.repository.MessageChatRepository;
import com.garrino.examen.presentation.model.core.ChannelModel;
import com.garrino.examen.presentation.model.core.MessagesChatItemModel;
import com.garrino.examen.presentation.model.core.VideoLiveItemModel;
import com.garrino.examen.presentation.model.core.mapper.ChannelModelDataMapper;
import com.garrino.examen.presentation.model.core.mapper.MessagesChatItemModelDataMapper;
import com.garrino.examen.presentation.presenter.ChannelPresenter;
import com.garrino.examen.presentation.presenter.MessageChatListPresenter;
import com.garrino.examen.presentation.presenter.YouTubePlayerPresenter;
import com.garrino.examen.presentation.ui.adapters.MessageChatAdapter;
import com.garrino.examen.presentation.ui.fragments.dialogs.CreateChannelDialogFragment;
import com.garrino.examen.presentation.view.ChannelView;
import com.garrino.examen.presentation.view.MessageChatView;
import com.garrino.examen.presentation.view.YouTubePlayerView;
import com.garrino.examen.utils.LogUtils;
import com.garrino.examen.utils.SharedPrefUtils;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

public class LiveActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener,
        MessageChatView, ChannelView, YouTubePlayerView {

    private static final String TAG = LiveActivity.class.getSimpleName();

    /**
     * Extra key for the parcelable video model; buildBundle writes it and onCreate reads it back.
     */
    private static final String KEY_VIDEO_MODEL = "KEY_VIDEO_MODEL";
    /**
     * Saved-state key for isPlay, so a recreated screen resumes playback only if the video was
     * playing.
     */
    private static final String KEY_IS_PLAY = "KEY_IS_PLAY";
    /**
     * Request code for the YouTube error dialog; onActivityResult retries player initialization
     * when it returns.
     */
    private static final int RECOVERY_REQUEST = 1000;
    /**
     * Request code for the consent intent carried by UserRecoverableAuthException; a result of
     * RESULT_OK triggers a new token request.
     */
    private static final int REQUEST_USER_AUTHORIZATION = 2;
    /**
     * Passed to GoogleAuthUtil.getToken, which expects the "oauth2:" prefix followed by
     * space-separated scope URLs.
     */
    private static final String OAUTH_SCOPES = "oauth2:https://www.googleapis.com/auth/youtube.force-ssl https://www.googleapis.com/auth/youtubepartner-channel-audit";
    /**
     * Account type for Google accounts, used with the stored email to build the Account whose
     * token is requested.
     */
    private static final String ACCOUNT_TYPE = "com.google";
    /**
     * Tag of the player fragment; renderVideo looks it up so a fragment restored after recreation
     * is reused, not added a second time.
     */
    private static final String YOUTUBE_TAG = "YOUTUBE";
    private static final int RC_CREATE_CHANNEL = 3;
    private static final int RC_SIGN_IN = 9001;

    // Data
    private MessageChatAdapter messagesChatAdapter;
    private MessagesChatItemModelDataMapper messagesChatItemModelDataMapper;
    private LinearLayoutManager layoutManager;
    private VideoLiveItemModel videoLiveItemModel;
    /**
     * Item count seen at the previous adapter change; the observer compares against it to tell
     * whether the user was at the bottom.
     */
    private int lastMessageCount = 0;
    /**
     * tokenGoogle stays null until getStringToken succeeds; postComment and postMessage pass
     * whatever value it holds at that moment.
     */
    private String tokenGoogle, username, email;
    /**
     * Defaults to true, so a fresh screen starts playing as soon as the player is ready.
     */
    private boolean isPlay = true;

    // Widget
    private RecyclerView messagesRecycler;
    private EditText textMessage;
    private Button createChannelButton;
    private ProgressBar loadingView;

    // Utils
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    // Presenter
    private ChannelPresenter channelPresenter;
    private MessageChatListPresenter messagesChatPresenter;
    private YouTubePlayerPresenter youTubePlayerPresenter;
    private PostComment postComment;
    private RetryComment retryComment;

    // ADAPTER CALLBACK

    private final MessageChatAdapter.OnItemClickListener onItemClickListener =
            new MessageChatAdapter.OnItemClickListener() {
                @Override
                public void onMessageChatItemClicked(MessagesChatItemModel MessagesChatItemModel) {
                    // Clicks are ignored until the presenter exists and when the adapter hands
                    // over a null model.
                    if (messagesChatPresenter != null && MessagesChatItemModel != null) {
                        messagesChatPresenter.onMessageChatClicked(MessagesChatItemModel);
                    }
                }
            };

    // Keeps the chat scrolled to the newest message when the user was already at the bottom
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            int count = messagesChatAdapter.getItemCount();
            // Returns -1 when no row is fully visible, for example before the first layout.
            int lastVisibleMessagePosition = layoutManager.findLastCompletelyVisibleItemPosition();

            // Example: lastMessageCount was 10 and row 9 was fully visible, so the user was at the
            // bottom; a list of 12 then scrolls to 11. If no row was fully visible, it also jumps
            // to the end.
            if ((lastVisibleMessagePosition == -1 || lastVisibleMessagePosition == lastMessageCount - 1)
                    && count > 0) {
                messagesRecycler.smoothScrollToPosition(count - 1);
            } else if (lastVisibleMessagePosition >= 0) {
                messagesRecycler.smoothScrollToPosition(lastVisibleMessagePosition);
            }

            // Updated after the comparison, so the next change is checked against this count. Only
            // onChanged is overridden, so range notifications do not run this logic.
            lastMessageCount = count;
        }

    };

    // LIFE CYCLE

    public static Bundle buildBundle(VideoLiveItemModel videoLiveItemModel) {
        // Callers put this bundle into the Intent extras. onCreate, initToolbar and the player
        // callbacks all need the model stored under this key.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_VIDEO_MODEL, videoLiveItemModel);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView, so that the layout inflates with the dark
        // or light style.
        if (SharedPrefUtils.isDarkMode(this)) {
            setTheme(R.style.AppThemeNightNoActionBarColoredStatusBar);
        } else {
            setTheme(R.style.AppThemeNoActionBarColoredStatusBar);
        }
        setContentView(R.layout.activity_live);
        if (savedInstanceState != null) {
            // Restores whether the video was playing; onInitializationSuccess uses the value to
            // decide whether to call play().
            isPlay = savedInstanceState.getBoolean(KEY_IS_PLAY, true);
        }
        Intent intent = getIntent();

        if (intent != null) {
            Bundle arguments = intent.getExtras();

            if (arguments != null) {
                // If no extras arrive, videoLiveItemModel stays null. initToolbar dereferences it
                // right away, so the activity must be started with buildBundle's bundle.
                videoLiveItemModel = arguments.getParcelable(KEY_VIDEO_MODEL);
            }
        }

        MessageChatRepository messageChatRepository = ((BApplication) getApplication())
                .getMessageChatRepository();

        GetMessagesChat getMessagesChat = new GetMessagesChat(messageChatRepository);
        this.messagesChatItemModelDataMapper = new MessagesChatItemModelDataMapper();

        ChannelRepository channelRepository = ((BApplication) getApplication()).getChannelRepository();
        ChannelModelDataMapper channelModelDataMapper = new ChannelModelDataMapper();

        // These use cases are kept in fields because sending and retrying happen later, from the
        // editor action and from postMessage.
        this.postComment = new PostComment(messageChatRepository);
        this.retryComment = new RetryComment(messageChatRepository);
        GetChannel getChannel = new GetChannel(channelRepository);

        this.channelPresenter = new ChannelPresenter(getChannel, channelModelDataMapper);
        this.messagesChatPresenter = new MessageChatListPresenter(getMessagesChat, messagesChatItemModelDataMapper);

        this.youTubePlayerPresenter = new YouTubePlayerPresenter(new GetYouTubeApiKey(
                ((BApplication) getApplication()).getStreamingVideoRepository()));

        // Order matters: initToolbar reads videoLiveItemModel, and fillView uses the widgets that
        // bindView looks up.
        initToolbar();
        bindView();
        fillView();
    }

    private void bindView() {

        messagesRecycler = findViewById(R.id.chat_recycler_view);
        textMessage = findViewById(R.id.messageEditText);
        loadingView = findViewById(com.garrino.bac.s.R.id.loading);
        createChannelButton = findViewById(R.id.create_channel_button);
    }

    private void fillView() {


        // The presenter receives this activity as its YouTubePlayerView; renderVideo is the
        // callback that attaches the player.
        youTubePlayerPresenter.initialize(this);
        messagesChatPresenter.setView(this);
        messagesChatAdapter = new MessageChatAdapter();
        messagesChatAdapter.setOnItemClickListener(onItemClickListener);

        layoutManager = new LinearLayoutManager(this);
        // The observer is registered before the adapter is set, so the first list delivered
        // already triggers the scroll logic.
        messagesChatAdapter.registerAdapterDataObserver(adapterObserver);
        messagesRecycler.setLayoutManager(layoutManager);
        messagesRecycler.setAdapter(messagesChatAdapter);

        // The assignment stores the saved email in the field. With an email, the saved username
        // fills the hint and a token is fetched at once. Without one, TYPE_NULL keeps the keyboard
        // away, and a click or focus change starts sign-in instead.
        if (!TextUtils.isEmpty(email = SharedPrefUtils.getEmailYoutube(this))) {
            username = SharedPrefUtils.getUsernameYoutube(this);
            textMessage.setHint(String.format(getString(R.string.chat_hint_username), username));
            getStringToken(new Account(email, ACCOUNT_TYPE));
        } else {
            textMessage.setInputType(InputType.TYPE_NULL);
            textMessage.setOnClickListener(view -> signIn());
            // Focus listeners fire on both gain and loss; signIn returns early once an email is
            // known.
            textMessage.setOnFocusChangeListener((v, b) -> signIn());
        }

        textMessage.setOnEditorActionListener((v, actionId, event) -> {
            // Only the send action is handled. Returning false for other actions or for empty text
            // leaves the editor's default handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEND) {

                String message = textMessage.getText().toString();

                if (!TextUtils.isEmpty(message)) {
                    postComment(message);
                    // The field is cleared as soon as the request is started, before any result
                    // arrives.
                    textMessage.getText().clear();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    // getCurrentFocus can be null, and then there is no window token to hide the
                    // keyboard from.
                    if (getCurrentFocus() != null && imm != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }

                    return true;
                }
            }

            return false;
        });

        createChannelButton.setOnClickListener(v ->
                CreateChannelDialogFragment.newInstance(RC_CREATE_CHANNEL).show(getSupportFragmentManager(),
                        CreateChannelDialogFragment.TAG));
    }

    private void postComment(String message) {

        // Sends the text to the video's live chat with the current token and username. On success
        // the returned list replaces the adapter's whole list; errors are only logged.
        postComment.buildUseCaseSingle(message, videoLiveItemModel.getLiveChatId(), tokenGoogle, username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<MessageChat>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(List<MessageChat> messageChats) {
                        messagesChatAdapter.setMessageList(messagesChatItemModelDataMapper.transform(messageChats));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RC_SIGN_IN:

                if (resultCode == RESULT_OK) {
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

                    // Only the email is stored here. The username is filled in later by
                    // renderChannel, after the token request succeeds and the channel is checked.
                    if (result.isSuccess() && result.getSignInAccount() != null) {
                        email = result.getSignInAccount().getEmail();
                        SharedPrefUtils.setEmailYoutube(this, email);
                        getStringToken(new Account(email, ACCOUNT_TYPE));
                    }
                }

                break;
            case REQUEST_USER_AUTHORIZATION:

                if (resultCode == RESULT_OK) {
                    // The user granted the requested scopes, so the token request is repeated for
                    // the same email.
                    getStringToken(new Account(email, ACCOUNT_TYPE));
                }

                break;
            case RECOVERY_REQUEST:
                // Runs whatever resultCode the YouTube error dialog returns, so the player setup
                // is attempted again.
                youTubePlayerPresenter.initialize(this);
                break;
            case RC_CREATE_CHANNEL:

                if (resultCode == RESULT_OK) {
                    Toast.makeText(LiveActivity.this, getString(R.string.channel_created), Toast.LENGTH_LONG).show();
                    // A new channel now exists, so a fresh token request leads to another channel
                    // check, and renderChannel can then show the message field.
                    getStringToken(new Account(email, ACCOUNT_TYPE));
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(LiveActivity.this, getString(R.string.channel_cancel), Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    private void signIn() {

        // Click and focus listeners can both call this; the guard stops a second sign-in screen
        // once an email is known.
        if (TextUtils.isEmpty(email)) {

            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .requestId()
                    .build();

            // The client is built only to produce the sign-in intent; it is not kept or connected
            // here.
            GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
        }
    }

    private void getStringToken(Account account) {

        // GoogleAuthUtil.getToken blocks, so it runs on the io scheduler; the result is observed
        // on the main thread because it changes views.
        getToken(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String token) {
                        tokenGoogle = token;
                        // Typing and the send action are enabled only once a token exists. The
                        // channel presenter then decides whether the field stays visible.
                        textMessage.setInputType(InputType.TYPE_CLASS_TEXT);
                        textMessage.setImeOptions(EditorInfo.IME_ACTION_SEND);
                        channelPresenter.initialize(LiveActivity.this, token);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);
                    }
                });
    }

    private Single<String> getToken(Account account) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) {

                try {
                    // On UserRecoverableAuthException the emitter neither succeeds nor fails. The
                    // consent screen is opened instead, and onActivityResult starts a new request
                    // under REQUEST_USER_AUTHORIZATION.
                    emitter.onSuccess(GoogleAuthUtil.getToken(LiveActivity.this, account, OAUTH_SCOPES));
                } catch (UserRecoverableAuthException e) {
                    LogUtils.log(TAG, e);
                    Intent intent = e.getIntent();
                    startActivityForResult(intent, REQUEST_USER_AUTHORIZATION);
                } catch (IOException | GoogleAuthException e) {
                    LogUtils.log(TAG, e);
                    // The isDisposed check keeps an error from reaching an observer whose
                    // subscription was already cleared.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }
        });
    }

    private void initToolbar() {

        Toolbar toolbar = findViewById(com.garrino.bac.s.R.id.toolbar);
        toolbar.setTitle(videoLiveItemModel.getTitle());
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    // YOUTUBE

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        youTubePlayer.setPlaybackEventListener(this);
        // The player handles orientation itself and always goes fullscreen in landscape.
        youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION
                | YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);

        // When the player restored its own state, loading the video again would restart it, so the
        // video is loaded only on a first start.
        if (!wasRestored) {
            youTubePlayer.loadVideo(videoLiveItemModel.getVideoId());
        }

        // isPlay comes from saved state, or from the default true.
        if (isPlay) {
            youTubePlayer.play();
        }

        // Chat loading starts only here, so if player initialization fails, no messages are
        // requested.
        messagesChatPresenter.initialize(this, videoLiveItemModel.getLiveChatId());
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Recoverable errors show the player's dialog under RECOVERY_REQUEST; others show a toast
        // with the result's text.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            Toast.makeText(this, String.format(getResources().getString(R.string.error_youtube_global),
                    result.toString()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPlaying() {
        // These three callbacks keep isPlay in step with the player, so onSaveInstanceState
        // records the real state.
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
    public void onBuffering(boolean b) {

    }

    @Override
    public void onSeekTo(int i) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves the same as the back button.
        onBackPressed();
        return true;
    }

    // MESSAGE CHAT CALLBACK

    @Override
    public void renderMessageChatList(List<MessagesChatItemModel> messagesChatItemModelList) {

        // A null list is ignored, so the messages already shown stay.
        if (messagesChatItemModelList != null) {
            messagesChatAdapter.setMessageList(messagesChatItemModelList);
        }

    }

    @Override
    public void postMessage(MessagesChatItemModel model) {
        if (model != null) {

            // Sends the message again through RetryComment, using the model's id, the live chat id
            // and the current token. On success it replaces the adapter list.
            retryComment.buildUseCaseSingle(videoLiveItemModel.getLiveChatId(), tokenGoogle, model.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<MessageChat>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(List<MessageChat> messageChats) {
                            messagesChatAdapter.setMessageList(messagesChatItemModelDataMapper.transform(messageChats));
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.log(TAG, e);
                        }
                    });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_PLAY, isPlay);
    }

    @Override
    protected void onDestroy() {
        // Pending token, post and retry subscriptions are dropped before the presenters are torn
        // down.
        compositeDisposable.clear();
        messagesChatPresenter.onDestroy();
        channelPresenter.onDestroy();

        if (messagesChatAdapter != null) {
            // The observer is unregistered and the adapter detached, so neither keeps a reference
            // to the destroyed views.
            messagesChatAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        if (messagesRecycler != null) {
            messagesRecycler.setAdapter(null);
        }
        super.onDestroy();
    }

    @Override
    public void showError(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_network_connection),
                Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    // CHANNEL VIEW

    @Override
    public void renderChannel(ChannelModel channelModel) {

        // For a linked channel the username goes to the adapter and to preferences, so the next
        // launch can show the hint right away. Without one, the field is hidden and channel
        // creation is offered instead.
        if (channelModel.isLinked()) {
            textMessage.setVisibility(View.VISIBLE);
            createChannelButton.setVisibility(View.GONE);

            username = channelModel.getUserName();
            messagesChatAdapter.setLoggedInUser(username);
            SharedPrefUtils.setUsernameYoutube(this, username);

            textMessage.setHint(String.format(getString(R.string.chat_hint_username), username));
        } else {
            textMessage.setVisibility(View.GONE);
            createChannelButton.setVisibility(View.VISIBLE);
        }
    }

    // YOUTUBE VIEW

    @Override
    public void renderVideo(String videoId) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        YouTubePlayerSupportFragment youTubePlayerSupportFragment =
                (YouTubePlayerSupportFragment) fragmentManager.findFragmentByTag(YOUTUBE_TAG);

        // Fragments come back with the activity after recreation, so a new player is created and
        // added only when none is found by tag.
        if (youTubePlayerSupportFragment == null) {
            youTubePlayerSupportFragment = YouTubePlayerSupportFragment.newInstance();
            fragmentManager.beginTransaction().replace(com.garrino.bac.s.R.id.container, youTubePlayerSupportFragment, YOUTUBE_TAG).commit();
        }

        // The string goes in as initialize's first argument, which the YouTube player API takes as
        // its developer key. The video itself is loaded in onInitializationSuccess from
        // videoLiveItemModel.
        youTubePlayerSupportFragment.initialize(videoId, this);
    }
}
