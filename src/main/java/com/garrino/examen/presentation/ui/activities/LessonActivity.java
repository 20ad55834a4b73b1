/*
 * Shows one lesson in one of two layouts, video or text, picked by a flag in the launching intent.
 * Inside it sit a lesson details fragment and a bottom sheet of linked quizzes. The presenter gets
 * a quiz list through initLinkedQuizzPresenter and calls back renderLinkedQuizz, then renderQuiz
 * on a click. From there a chain of steps runs: a finished-quiz count check, then a
 * connected-access check, then an in-progress check, and only then QuizActivity starts.
 * quizItemModel carries the chosen quiz across these asynchronous steps and dialogs, and it is
 * saved in instance state. In video mode the app bar's collapse offset fades the title against the
 * video pager and pauses the visible video.
 */
package com.garrino.examen.presentation.ui.activities;

import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.userprofile.User;
import com.garrino.examen.domain.userprofile.interactors.Authenticate;
import com.garrino.examen.domain.userprofile.interactors.GetNbQuizzesEnd;
import com.garrino.examen.domain.userprofile.interactors.IsConnected;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.model.learning.QuizItemModel;
import com.garrino.examen.presentation.presenter.LinkedQuizLessonPresenter;
import com.garrino.examen.presentation.ui.adapters.LinkedQuizzAdapter;
import com.garrino.examen.presentation.ui.adapters.YoutubePagerAdapter;
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.ConnectedAccessDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.WaitDialogFragment;
import com.garrino.examen.presentation.ui.fragments.lesson.LessonDetailsFragment;
import com.garrino.examen.presentation.ui.fragments.lesson.LessonTextFragment;
import com.garrino.examen.presentation.ui.fragments.lesson.LessonVideoFragment;
import com.garrino.examen.presentation.ui.fragments.lesson.VideoOnlyFragment;
import com.garrino.examen.presentation.ui.view.ItemDecoration;
import com.garrino.examen.presentation.view.LinkedQuizLessonView;
import com.garrino.examen.utils.AppConfig;
import com.garrino.examen.utils.LogUtils;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.learning.core.data.common.Status;
import com.garrino.oss.authentication.androidAccount.ui.AuthenticationType;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.viewpagerindicator.CirclePageIndicator;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Acts as the presenter's view and receives button callbacks from the two dialogs it shows, so
 * dialog results re-enter the quiz flow through onClickAlert and the onClickConnect methods.
 */
public class LessonActivity extends BaseActivity implements LinkedQuizLessonView, AlertDialogFragment.AlertListener, ConnectedAccessDialogFragment.ConnectedAccessListener {

    private static final String TAG = LessonActivity.class.getSimpleName();

    /**
     * buildBundle writes these extras keys and onCreate reads them back, so both sides must keep
     * using these constants.
     */
    private static final String KEY_NAVIGATION = "KEY_NAVIGATION";
    private static final String KEY_CATEGORY_NAME = "CATEGORY_NAME";
    private static final String KEY_HAS_VIDEO = "CATEGORY_HAS_VIDEO";
    /**
     * Saving the chosen quiz under this key lets an alert or connect dialog still act on the right
     * quiz after the activity is recreated.
     */
    private static final String STATE_QUIZ_CLICK = "QUIZ_CLICK";
    /**
     * Request code given to the quiz-started dialog; onClickAlert switches only on the button,
     * never on this code.
     */
    private static final int DIALOG_START = 1;

    private BottomSheetBehavior bottomSheetBehavior;
    private ProgressBar loadingViewQuizList;

    private Navigation navigation;
    private String categoryName;

    /**
     * Picks the layout, the details fragment type and whether the app bar listener is installed.
     */
    private boolean hasVideo;

    private LinkedQuizzAdapter linkedQuizzAdapter;
    private CirclePageIndicator circlePageIndicator;
    private ViewPager youtubeViewPager;

    private FloatingActionButton quizListFab;
    /**
     * The quiz last passed to renderQuiz; checkConnectedAccess, checkProgress, startQuiz and
     * continueQuiz all read it.
     */
    private QuizItemModel quizItemModel;

    private LinkedQuizLessonPresenter linkedQuizLessonPresenter;
    private YoutubePagerAdapter youtubePagerAdapter;
    private TextView toolbarTitle;

    /**
     * Assigned only in video mode by buildActionBarAndContent; it stays null with the text layout.
     */
    private AppBarLayout appBarLayout;
    /**
     * bindView installs this listener before onCreate creates the presenter, so the null check
     * drops any click that arrives before the presenter exists.
     */
    private final LinkedQuizzAdapter.OnItemClickListener onItemClickListener = new LinkedQuizzAdapter.OnItemClickListener() {
        @Override
        public void onQuizItemClicked(QuizItemModel quizItemModel) {
            if (linkedQuizLessonPresenter != null && quizItemModel != null) {
                linkedQuizLessonPresenter.onQuizClicked(quizItemModel);
            }
        }
    };
    /**
     * Holds the subscriptions from checkNbQuizzesEnd and sign; onDestroy clears it so their
     * callbacks stop after the activity is destroyed.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * navigation must be non-null here, because onCreate calls its getters without a null check.
     */
    public static Bundle buildBundle(Navigation navigation, String categoryName, boolean hasVideo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_NAVIGATION, navigation);
        bundle.putString(KEY_CATEGORY_NAME,categoryName);
        bundle.putBoolean(KEY_HAS_VIDEO, hasVideo);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before any setContentView, so the chosen
        // layout inflates with it.
        if (SharedPrefUtils.isDarkMode(this)) {
            setTheme(R.style.AppThemeNightNoActionBarColoredStatusBar);
        } else {
            setTheme(R.style.AppThemeNoActionBarColoredStatusBar);
        }

        BApplication.getAnalyticsEngine().logDisplayScreen(this, TAG, String.format("Cours_ouvert"));

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                categoryName = bundle.getString(KEY_CATEGORY_NAME);
                navigation = bundle.getParcelable(KEY_NAVIGATION);
                hasVideo = bundle.getBoolean(KEY_HAS_VIDEO, false);

                // Swaps the Navigation extra for a rebuilt one with only navigation, category and
                // tab ids. The lesson fragment below still reads getId from the original object,
                // and navigation must be present whenever extras exist.
                bundle.putParcelable(KEY_NAVIGATION, new Navigation.NavigationBuilder()
                        .setNavigationId(navigation.getNavigationId())
                        .setCategoryId(navigation.getCategoryId())
                        .setTabId(navigation.getTabId())
                        .build());
            }
        }

        // The layout has to be inflated before buildActionBarAndContent and bindView, since both
        // look up views in it.
        if (hasVideo) {
            setContentView(R.layout.activity_lesson_video);
        } else {
            setContentView(R.layout.activity_lesson_text);
        }

        buildActionBarAndContent();

        // The quiz is restored before the views and presenter are set up, so a dialog reopened by
        // the system can still continue or restart it.
        if (savedInstanceState != null) {
            quizItemModel = savedInstanceState.getParcelable(STATE_QUIZ_CLICK);
        }

        bindView();
        fillView();

        // Created without initialize; it only receives its view and quiz list when
        // initLinkedQuizzPresenter is called.
        linkedQuizLessonPresenter = new LinkedQuizLessonPresenter();

        LessonDetailsFragment lessonDetailsFragment = hasVideo ? LessonVideoFragment.newInstance(navigation.getId()) : LessonTextFragment.newInstance(navigation.getId());
        String tag = hasVideo ? LessonVideoFragment.TAG : LessonTextFragment.TAG;
        // A fragment already attached under this tag, such as one restored after recreation, is
        // kept instead of replaced, so no duplicate is added. The transaction also runs only while
        // canTransitionFragment allows it.
        if (getSupportFragmentManager().findFragmentByTag(tag) == null && canTransitionFragment) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, lessonDetailsFragment, tag)
                    .commit();
        }
    }

    /**
     * Sets up the toolbar first. In video mode the app bar starts collapsed, so the pager stays
     * hidden until setYoutubePagerAdapter expands it.
     */
    private void buildActionBarAndContent() {
        initThemeAndActionBar();
        toolbarTitle = findViewById(R.id.toolbar_title);
        if (hasVideo) {
            appBarLayout = findViewById(R.id.appbar);
            appBarLayout.setExpanded(false);
            appBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);
        }
    }

    /**
     * toolbarTitle is only looked up in buildActionBarAndContent, so this is usable only after
     * onCreate has run.
     */
    public void updateToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    /**
     * The quiz sheet starts hidden with a 300-pixel peek, and getQuizList moves it between states
     * from the floating button.
     */
    private void bindView() {
        View view = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(view);

        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setPeekHeight(300);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // After the first collapse the peek height drops to 0, so a collapsed sheet no
                // longer shows a strip. The floating button then expands it again.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setPeekHeight(0);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Nothing do
            }
        });

        RecyclerView recyclerView = findViewById(com.garrino.bac.s.R.id.recycler);
        linkedQuizzAdapter = new LinkedQuizzAdapter();
        linkedQuizzAdapter.setOnItemClickListener(onItemClickListener);
        recyclerView.addItemDecoration(new ItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider_linked_quizz)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(linkedQuizzAdapter);

        loadingViewQuizList = findViewById(R.id.loadingQuizList);
        quizListFab = findViewById(R.id.linked_quiz_bt);
        youtubeViewPager = findViewById(R.id.youtube_pager);
        circlePageIndicator = findViewById(R.id.youtube_pager_indicator);
    }


    private void initThemeAndActionBar() {
        Toolbar toolbar = findViewById(com.garrino.bac.s.R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // View.setElevation exists only from Lollipop on, so older devices keep the
                // toolbar flat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    toolbar.setElevation(4f);
                }
            }
        }
    }

    /**
     * The pager adapter is created once and later calls only swap its id list. idList must be
     * non-null because its size is read below.
     */
    public void setYoutubePagerAdapter(List<String> idList) {
        if (youtubePagerAdapter != null) {
            youtubePagerAdapter.setIdList(idList);
        } else {
            youtubePagerAdapter = new YoutubePagerAdapter(getSupportFragmentManager());
            youtubePagerAdapter.setIdList(idList);
            youtubeViewPager.setAdapter(youtubePagerAdapter);
        }

        // The dot indicator is only attached for two or more videos. With a single id it is
        // hidden, matching the visibility rule in the offset listener.
        if (idList.size() > 1) {
            circlePageIndicator.setViewPager(youtubeViewPager);
        } else {
            circlePageIndicator.setVisibility(View.GONE);
        }

        // Expanding the app bar fires the offset listener, which fades the pager in and the
        // toolbar title out.
        appBarLayout.setExpanded(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes pending use-case subscriptions so their observers do not reach destroyed views
        // or dialogs.
        compositeDisposable.clear();
    }

    private void fillView() {
        quizListFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BApplication.getAnalyticsEngine().logEvent("Clic_quiz_associe");
                getQuizList();
            }
        });
    }

    /**
     * Hands this activity to the presenter as its view together with the quiz list.
     */
    public void initLinkedQuizzPresenter(List<QuizItemModel> quizItemModelList) {
        linkedQuizLessonPresenter.initialize(this, quizItemModelList);
    }

    private void getQuizList() {
        // With exactly one linked quiz the button opens it straight through the presenter and the
        // sheet is skipped.
        if (linkedQuizzAdapter.getItemCount() == 1 && linkedQuizLessonPresenter != null) {
            linkedQuizLessonPresenter.onQuizClicked(linkedQuizzAdapter.getQuizList().get(0));
        } else {
            // Otherwise the button toggles the sheet: expanded goes to collapsed, hidden or
            // collapsed go to expanded. Dragging and settling states are left alone.
            switch (bottomSheetBehavior.getState()) {
                case BottomSheetBehavior.STATE_EXPANDED:
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    break;
                case BottomSheetBehavior.STATE_HIDDEN:
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void renderLinkedQuizz(List<QuizItemModel> quizItemModelList) {
        // A null or empty list only hides the button; the adapter keeps whatever list it already
        // had.
        if (quizItemModelList == null || quizItemModelList.size() < 1) {
            quizListFab.hide();
        } else {
            quizListFab.show();
            linkedQuizzAdapter.setQuizList(quizItemModelList);
        }
    }

    @Override
    public void renderQuiz(QuizItemModel quizItemModel) {
        // Stored before the asynchronous checks, since each later step reads the field instead of
        // taking a parameter.
        this.quizItemModel = quizItemModel;
        checkNbQuizzesEnd();

    }

    /**
     * Fetches the user's count on the io scheduler and handles it on the main thread. For example,
     * a count of 0 skips the access check and goes straight to checkProgress, while 3 goes through
     * checkConnectedAccess first. An error is only logged, so no quiz opens.
     */
    private void checkNbQuizzesEnd() {
        GetNbQuizzesEnd getNbQuizzesEnd = new GetNbQuizzesEnd(((BApplication) getApplication()).getUserRepository());
        getNbQuizzesEnd.buildUseCaseSingle(((BApplication) getApplication()).getUserName(), 0L).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Integer nbQuizzesEnd) {
                        if (nbQuizzesEnd < 1) {
                            checkProgress();
                        } else {
                            checkConnectedAccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);
                    }
                });
    }

    /**
     * Does nothing without a stored quiz. A connected user, or access gating turned off in
     * AppConfig, proceeds to checkProgress; otherwise the connect dialog is shown and its buttons
     * continue the flow.
     */
    private void checkConnectedAccess() {
        if (quizItemModel != null) {
            IsConnected isConnected = new IsConnected(((BApplication) getApplication()).getUserRepository());
            // IsConnected answers synchronously, on the calling thread.
            boolean connectedUser = isConnected.buildUseCase();
            if (connectedUser || !AppConfig.Companion.enableAccess()) {
                checkProgress();
            } else {
                createDialogConnected();
            }
        }
    }

    /**
     * The dialog's buttons come back through onClickConnectSignUp and onClickConnectSignIn.
     */
    private void createDialogConnected() {
        ConnectedAccessDialogFragment.newInstance(getString(R.string.dialog_connected_access_nb_quiz))
                .show(getSupportFragmentManager(), ConnectedAccessDialogFragment.TAG);
    }

    private void checkProgress() {
        // A quiz in PROGRESS status asks whether to continue or restart; any other status starts
        // it from the beginning.
        if (quizItemModel.getStatus() == Status.PROGRESS) {
            createDialogQuizStarted();
        } else {
            startQuiz();
        }
    }

    private void createDialogQuizStarted() {
        if (getFragmentManager() != null) {
            // Positive and negative buttons come back through onClickAlert as continue and
            // restart.
            AlertDialogFragment.newInstance(DIALOG_START, getString(R.string.quiz_started),
                    getString(R.string.continue_quiz), getString(R.string.restart_quiz)).show(getSupportFragmentManager(), AlertDialogFragment.TAG);
        }
    }

    private void startQuiz() {
        // Any open quiz-started dialog is closed before launching, so it is not waiting when the
        // user returns.
        dismissDialog(AlertDialogFragment.TAG);

        // Falls back to the category name when the quiz has no current subchapter name;
        // TextUtils.isEmpty treats null and "" alike, so both give categoryName.
        String subChapterName = TextUtils.isEmpty(quizItemModel.getCurrentSubChapterName()) ? categoryName :
                quizItemModel.getCurrentSubChapterName();

        Bundle bundle = QuizActivity.buildBundle(quizItemModel.getId(), quizItemModel.getName(), navigation.getCategoryId(), subChapterName);
        Intent intent = new Intent(this, QuizActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void continueQuiz() {
        dismissDialog(AlertDialogFragment.TAG);

        String subChapterName = TextUtils.isEmpty(quizItemModel.getCurrentSubChapterName()) ? categoryName :
                quizItemModel.getCurrentSubChapterName();

        // Same launch as startQuiz, except the quiz's current question id is also passed.
        Bundle bundle = QuizActivity.buildBundle(quizItemModel.getId(), quizItemModel.getCurrentQuestionId(),
                quizItemModel.getName(), navigation.getCategoryId(), subChapterName);
        Intent intent = new Intent(this, QuizActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClickAlert(int requestCode, int buttonClicked) {
        // 1: continue the started quiz, 2: restart it
        switch (buttonClicked) {
            case AlertDialogFragment.RESULT_POSITIVE:
                continueQuiz();
                break;
            case AlertDialogFragment.RESULT_NEGATIVE:
                startQuiz();
                break;
            // Any other button only closes the dialog and leaves the quiz unopened.
            default:
                dismissDialog(AlertDialogFragment.TAG);
        }
    }

    /**
     * Silently does nothing when no fragment has the tag or it is not a DialogFragment, since
     * instanceof is false for null. It also does nothing while canTransitionFragment forbids
     * transactions.
     */
    private void dismissDialog(String tag) {
        if (getSupportFragmentManager() != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment instanceof DialogFragment && canTransitionFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }
    }

    @Override
    public void showError(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        // The spinner shows only when no quizzes are listed yet, so a reload keeps an existing
        // list and button visible. hideLoading does not bring the button back; renderLinkedQuizz
        // does.
        if (linkedQuizzAdapter.getItemCount() == 0) {
            loadingViewQuizList.setVisibility(View.VISIBLE);
            quizListFab.hide();
        }
    }

    @Override
    public void hideLoading() {
        loadingViewQuizList.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The quiz is put in the bundle before super so it is saved along with the fragment state.
        outState.putParcelable(STATE_QUIZ_CLICK, quizItemModel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClickConnectSignUp() {
        // The connect dialog is closed before authentication starts its own wait dialog.
        dismissDialog(ConnectedAccessDialogFragment.TAG);
        sign(AuthenticationType.REGISTER);
    }

    @Override
    public void onClickConnectSignIn() {
        dismissDialog(ConnectedAccessDialogFragment.TAG);
        sign(AuthenticationType.CONNECT);
    }

    /**
     * The wait dialog shows first. With no subscribeOn, subscription happens on the calling
     * thread, and only results are moved to the main thread.
     */
    private void sign(AuthenticationType authenticationType) {
        createWaitDialog();
        Authenticate authenticate = new Authenticate(((BApplication) getApplication()).getUserRepository());
        authenticate.buildUseCaseSingle(authenticationType).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<User>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(User user) {
                        dismissDialog("WaitDialogFragment");
                        // After a successful sign-in, checkConnectedAccess runs again for the
                        // stored quiz, so the flow resumes without a new click.
                        checkConnectedAccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);
                        handleErrorSignIn(e);
                    }
                });
    }

    private void createWaitDialog() {
        // This literal tag must match the string passed to dismissDialog in sign and
        // handleErrorSignIn.
        WaitDialogFragment.Companion.newInstance(getString(R.string.authentication_login_dialog))
                .show(getSupportFragmentManager(), "WaitDialogFragment");
    }

    private void handleErrorSignIn(Throwable e) {
        // The snackbar appears only when the error has a cause other than
        // OperationCanceledException. An error with no cause, or a cancelled one, closes silently.
        if (e.getCause() != null && !(e.getCause() instanceof OperationCanceledException)) {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.unavailable_connection), Snackbar.LENGTH_LONG).show();
        }
        // The wait dialog is dismissed on every error path, whether or not a message was shown.
        dismissDialog("WaitDialogFragment");
    }

    private final AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // offset is how far the app bar is expanded, from 0 to 1, and a zero scroll range
            // counts as collapsed. For example, range 400 and verticalOffset -300 give (400 - 300)
            // / 400 = 0.25, so the title alpha is 1 - 0.5 = 0.5 and the pager alpha 0.5. The title
            // fades out by half expansion.
            float offset = appBarLayout.getTotalScrollRange() == 0 ? 0F :
                    (float) (appBarLayout.getTotalScrollRange() - Math.abs(verticalOffset)) / appBarLayout.getTotalScrollRange();
            toolbarTitle.setAlpha(1 - 2 * offset);
            youtubeViewPager.setAlpha(2 * offset);
            circlePageIndicator.setAlpha(2 * offset);

            // Whenever the bar is not fully expanded, the adapter's item at the current page is
            // fetched and paused if it is a video fragment, so playback stops as soon as
            // collapsing begins.
            if (offset < 1f && youtubePagerAdapter != null) {
                Fragment fragment = (Fragment) youtubePagerAdapter.instantiateItem(youtubeViewPager, youtubeViewPager.getCurrentItem());
                if (fragment instanceof VideoOnlyFragment) {
                    ((VideoOnlyFragment) fragment).pauseVideo();
                }
            }

            // Below 5 percent expansion the pager and indicator are removed from layout. Above it
            // the indicator returns only when the adapter holds more than one video.
            if (offset < 0.05) {
                youtubeViewPager.setVisibility(View.GONE);
                circlePageIndicator.setVisibility(View.GONE);
            } else {
                youtubeViewPager.setVisibility(View.VISIBLE);
                circlePageIndicator.setVisibility(youtubePagerAdapter != null && youtubePagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
            }
        }
    };
}
