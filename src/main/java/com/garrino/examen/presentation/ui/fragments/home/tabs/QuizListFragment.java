/*
 * Shows the quizzes of one chapter or category as a list and sends a chosen quiz through a chain
 * of access checks before launching QuizActivity. On every start it first reads the user's premium
 * flag and only then asks the presenter to load the list, which comes back through renderQuizList.
 * A tap goes to the presenter, and the quiz to open arrives in renderQuiz. From there the quiz,
 * kept in quizItemModel, passes a connection check, a premium check, an offline download check and
 * a progress check, which either launches the quiz or shows a dialog whose answer returns through
 * onClickAlert. Download taps, sign-in prompts and premium prompts come back through the dialog
 * listener methods, and all Rx subscriptions share one CompositeDisposable that is cleared in
 * onDestroy.
 */
package com.garrino.examen.presentation.ui.fragments.home.tabs;

import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.asset.manager.AssetManager;
import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.category.interactors.GetQuizWithSubChapterListUseCase;
import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.domain.quiz.QuizDownloadInfo;
import com.garrino.examen.domain.quiz.interactor.GetDownloadInfo;
import com.garrino.examen.domain.quiz.interactor.StartMediaDownload;
import com.garrino.examen.domain.userprofile.User;
import com.garrino.examen.domain.userprofile.interactors.Authenticate;
import com.garrino.examen.domain.userprofile.interactors.GetNbQuizzesEnd;
import com.garrino.examen.domain.userprofile.interactors.IsConnected;
import com.garrino.examen.domain.userprofile.interactors.IsPremium;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.model.learning.QuizItemModel;
import com.garrino.examen.presentation.model.learning.mapper.QuizItemModelMapper;
import com.garrino.examen.presentation.presenter.QuizSubChapterListPresenter;
import com.garrino.examen.presentation.ui.activities.PremiumActivity;
import com.garrino.examen.presentation.ui.activities.QuizActivity;
import com.garrino.examen.presentation.ui.adapters.QuizBySubChapterListAdapter;
import com.garrino.examen.presentation.ui.fragments.BaseFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.ConnectedAccessDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.NoInternetDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.PremiumAccessDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.WaitDialogFragment;
import com.garrino.examen.presentation.ui.fragments.home.NavigationProvider;
import com.garrino.examen.presentation.view.QuizBySubChapterListView;
import com.garrino.examen.utils.AppConfig;
import com.garrino.examen.utils.LogUtils;
import com.garrino.examen.utils.NetworkUtils;
import com.garrino.oss.authentication.androidAccount.ui.AuthenticationType;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class QuizListFragment extends BaseFragment
        implements QuizBySubChapterListView,
        NavigationProvider,
        ConnectedAccessDialogFragment.ConnectedAccessListener,
        AlertDialogFragment.AlertListener,
        PremiumAccessDialogFragment.PremiumAccessListener {
    /**
     * Used both as the screen name sent to analytics and as the log tag.
     */
    private final static String TAG = QuizListFragment.class.getSimpleName();

    private static final String KEY_SUBJECT_ID = "SUBJECT_ID";
    private static final String KEY_SUBJECT_NAME = "SUBJECT_NAME";

    /**
     * Argument keys written by newInstance and read back by onCreate. STATE_QUIZ_CLICK is the
     * saved-state key for the chosen quiz.
     */
    private static final String KEY_NAVIGATION = "KEY_NAVIGATION";
    private static final String CATEGORY_NAME = "CATEGORY_NAME";
    private static final String STATE_QUIZ_CLICK = "QUIZ_CLICK";

    /**
     * Request ids given to the alert and premium dialogs and handed back in their callbacks.
     * onClickAlert only tells DIALOG_START and DIALOG_FINISHED apart, and the premium callbacks
     * ignore the id.
     */
    private static final int DIALOG_START = 1;
    private static final int DIALOG_PREMIUM_ACCESS_QUIZ = 2;
    private static final int DIALOG_PREMIUM_DOWNLOAD = 3;
    private static final int DIALOG_FINISHED = 5;

    private QuizSubChapterListPresenter quizSubChapterListPresenter;

    private RecyclerView quizRecycler;
    private QuizBySubChapterListAdapter quizBySubChapterListAdapter;
    private ProgressBar loadingView;
    private View errorView;
    private String categoryName, subjectName;
    private int subjectId;
    /**
     * The quiz being opened or downloaded. Every check and launch method reads it, so it must be
     * set by renderQuiz or downloadQuiz, or restored from saved state, before they run.
     */
    private QuizItemModel quizItemModel;
    /**
     * Forwards adapter taps to the presenter. Both calls are skipped while the presenter does not
     * exist yet, and a plain tap with a null quiz is dropped.
     */
    private final QuizBySubChapterListAdapter.OnItemClickListener onItemClickListener = new QuizBySubChapterListAdapter.OnItemClickListener() {
        @Override
        public void onQuizClicked(QuizItemModel quiz) {
            if (quizSubChapterListPresenter != null && quiz != null)
                quizSubChapterListPresenter.onQuizClicked(quiz);

        }

        @Override
        public void onDownloadQuizClicked(QuizItemModel quizItemModel) {
            if (quizSubChapterListPresenter != null)
                quizSubChapterListPresenter.onDownloadQuizClicked(quizItemModel);
        }
    };
    /**
     * Holds the chapter or category to list and getId(). When getId() is positive, it names a quiz
     * to open once the list has loaded. newNavigation replaces it, and it is rebuilt without
     * getId() once a quiz is picked.
     */
    private Navigation navigation;

    /**
     * Stays false until IsPremium succeeds. While loading, or after an error, downloads and
     * premium quizzes are gated as for a non-premium user.
     */
    private boolean isUserPremium = false;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();


    public static QuizListFragment newInstance(Navigation navigation, String categoryName, String subjectName) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_NAVIGATION, navigation);
        bundle.putString(CATEGORY_NAME, categoryName);
        bundle.putString(KEY_SUBJECT_NAME, subjectName);

        QuizListFragment quizListFragment = new QuizListFragment();
        quizListFragment.setArguments(bundle);

        return quizListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BApplication.getAnalyticsEngine().logDisplayScreen(getActivity(), TAG, "Liste_Quiz");

        // Restores the quiz picked before recreation, so callbacks from dialogs that are still
        // showing can act on it.
        if (savedInstanceState != null) {
            quizItemModel = savedInstanceState.getParcelable(STATE_QUIZ_CLICK);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryName = bundle.getString(CATEGORY_NAME);
            subjectName = bundle.getString(KEY_SUBJECT_NAME);
            navigation = bundle.getParcelable(KEY_NAVIGATION);

            // Writes back a copy that carries only the navigation id, category, chapter and tab. A
            // fragment recreated from these arguments therefore does not receive the getId()
            // target that renderQuizList would act on. This must follow the read above, because
            // resetNavigation reads the navigation field.
            bundle.putParcelable(KEY_NAVIGATION, resetNavigation());
        }

        // The presenter is built once per fragment instance, not per view, so the item listener
        // and later view rebuilds all share it.
        CategoryRepository categoryRepository = ((BApplication) getActivity().getApplication()).getCategoryRepository();
        GetQuizWithSubChapterListUseCase getQuizWithSubChapterListUseCase = new GetQuizWithSubChapterListUseCase(categoryRepository);
        QuizItemModelMapper quizItemModelMapper = new QuizItemModelMapper();
        quizSubChapterListPresenter = new QuizSubChapterListPresenter(getQuizWithSubChapterListUseCase, quizItemModelMapper);
    }

    /**
     * Copies the current navigation's id, category, chapter and tab into a fresh Navigation and
     * never sets getId() on the builder. The navigation field must be non-null when this runs.
     */
    private Navigation resetNavigation() {
        return new Navigation.NavigationBuilder()
                .setNavigationId(navigation.getNavigationId())
                .setCategoryId(navigation.getCategoryId())
                .setChapter(navigation.getChapterId())
                .setTabId(navigation.getTabId())
                .build();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_quizz, container, false);
        bindView(view);
        fillView();

        return view;
    }

    private void bindView(View view) {
        quizRecycler = view.findViewById(com.garrino.bac.s.R.id.recycler);
        loadingView = view.findViewById(com.garrino.bac.s.R.id.loading);
        errorView = view.findViewById(R.id.error);
    }

    /**
     * Must run after bindView, because it attaches the new adapter to quizRecycler.
     */
    private void fillView() {
        quizBySubChapterListAdapter = new QuizBySubChapterListAdapter((BApplication) getActivity().getApplication());
        quizBySubChapterListAdapter.setOnItemClickListener(onItemClickListener);

        quizRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        quizRecycler.setAdapter(quizBySubChapterListAdapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        // loadQuizzes runs only from this call's callbacks, so the adapter gets the premium flag
        // before any list arrives. Because this happens on every start, the list is reloaded each
        // time the fragment becomes visible.
        loadIsPremium();
    }

    @Override
    public void onStop() {
        super.onStop();
        quizSubChapterListPresenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        quizSubChapterListPresenter.onDestroy();
        // Disposing the pending use-case subscriptions here keeps their callbacks from reaching a
        // destroyed fragment.
        compositeDisposable.clear();
    }

    /**
     * Lists a chapter when navigation has a chapter id above zero, otherwise the whole category.
     * For example, chapter 12 of category 3 loads chapter 12, while chapter 0 of category 3 loads
     * category 3.
     */
    private void loadQuizzes() {
        if (navigation.getChapterId() > 0) {
            quizSubChapterListPresenter.initialize(this, ((BApplication) getActivity().getApplication()).getUserExamenId(), navigation.getChapterId());
        } else
            quizSubChapterListPresenter.initialize(this, ((BApplication) getActivity().getApplication()).getUserExamenId(), navigation.getCategoryId());
    }

    /**
     * The IsPremium work is subscribed on the io scheduler and its result is delivered on the main
     * thread, where the adapter and list are touched.
     */
    private void loadIsPremium() {
        new IsPremium(((BApplication) getActivity().getApplication()).getUserRepository())
                .buildUseCaseSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean isPremium) {
                        isUserPremium = isPremium;
                        quizBySubChapterListAdapter.setPremium(isPremium);
                        loadQuizzes();

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);
                        // On failure the list still loads, and isUserPremium keeps its previous
                        // value, false on the first run.
                        loadQuizzes();
                    }
                });
    }

    @Override
    public void renderQuizList(List<Object> elements) {
        // A null or empty list only shows the error view. Any data already in the adapter stays in
        // place.
        if (elements == null || elements.isEmpty())
            errorView.setVisibility(View.VISIBLE);
        else {
            quizBySubChapterListAdapter.setDataList(elements);
            // A positive getId() is a request to open one quiz directly. It is acted on only after
            // the adapter has been filled.
            if (navigation.getId() > 0)
                newNavigation(navigation);
        }

    }

    @Override
    public void renderQuiz(QuizItemModel quiz) {
        BApplication.getAnalyticsEngine().logEvent("clic_quiz", quiz.getName() + "_" + quiz.getId());
        quizItemModel = quiz;
        // Starts the access chain for the tapped quiz.
        checkConnectedAccess();
        // Drops getId(), so a later renderQuizList (for example on the next onStart) does not
        // reopen the same quiz.
        navigation = resetNavigation();
    }

    @Override
    public void downloadQuiz(QuizItemModel quizItemModel) {
        this.quizItemModel = quizItemModel;
        // Non-premium users get the premium download prompt instead of a download.
        if (isUserPremium) {
            // Pixel limits for normal and zoomed images. They go to StartMediaDownload together
            // with the quiz id, the notification channel id and the quiz name.
            int widthMax = requireContext().getResources().getDimensionPixelSize(R.dimen.image_width_max);
            int zoomWidthMax = requireContext().getResources().getDimensionPixelSize(R.dimen.image_zoom_width_max);
            new StartMediaDownload(((BApplication) getActivity().getApplication()).getMediaQuizRepository())
                    .buildUseCaseSingle(quizItemModel.getId(),
                            getString(R.string.notification_channel_id),
                            quizItemModel.getName(), new int[]{widthMax, zoomWidthMax})
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(Boolean start) {
                            // A false result means the download did not start, so the quiz's
                            // download binding in AssetManager is released.
                            if (!start)
                                AssetManager.unbindDownload(quizItemModel.getId());

                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.log(TAG, e);
                        }
                    });
        } else {
            createDialogPremiumDownload();
        }
    }


    /**
     * Blocks a premium quiz only when the user is not premium and premium gating is enabled in
     * AppConfig. In every other case the chain continues with checkOnline.
     */
    private void checkPremiumAccess() {
        if (quizItemModel.isPremium() && !isUserPremium && AppConfig.Companion.enablePremium()) {
            newNavigation(navigation);
            createDialogPremiumAccessQuiz();
        } else {
            checkOnline();
        }
    }

    /**
     * When online the quiz proceeds. When offline it proceeds only if its media download status is
     * SUCCESS, otherwise the offline dialog is shown. A failed status lookup is only logged, so
     * the tap then has no visible effect.
     */
    private void checkOnline() {

        if (NetworkUtils.isOnline(getContext()))
            checkProgress();
        else {
            new GetDownloadInfo(((BApplication) getActivity().getApplication()).getMediaQuizRepository())
                    .buildUseCaseSingle(quizItemModel.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<QuizDownloadInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(QuizDownloadInfo quizDownloadInfo) {
                            if (quizDownloadInfo.getStatus() == QuizDownloadInfo.Status.SUCCESS)
                                checkProgress();
                            else
                                createDialogQuizOffLine();
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.log(TAG, e);
                        }
                    });

        }
    }

    /**
     * Chooses by saved progress. END shows the finished dialog, PROGRESS shows the started dialog,
     * and any other status launches the quiz at once.
     */
    private void checkProgress() {
        switch (quizItemModel.getStatus()) {
            case END:
                createDialogQuizFinished();
                break;
            case PROGRESS:
                createDialogQuizStarted();
                break;
            default:
                startQuiz();
                break;
        }

    }

    private void createDialogQuizStarted() {
        AlertDialogFragment.newInstance(DIALOG_START, getString(R.string.quiz_started),
                getString(R.string.continue_quiz),
                getString(R.string.restart_quiz))
                .show(getChildFragmentManager(), AlertDialogFragment.TAG);
    }

    private void createDialogQuizFinished() {
        AlertDialogFragment.newInstance(DIALOG_FINISHED, quizItemModel.getName(),
                getString(R.string.finished_quiz),
                getString(R.string.restart_quiz))
                .show(getChildFragmentManager(), AlertDialogFragment.TAG);
    }

    private void createDialogPremiumAccessQuiz() {
        createDialogPremium(getString(R.string.dialog_premium_access), DIALOG_PREMIUM_ACCESS_QUIZ);
    }

    private void createDialogPremiumDownload() {
        createDialogPremium(getString(R.string.dialog_premium_title_download), getString(R.string.dialog_premium_download), DIALOG_PREMIUM_DOWNLOAD);
    }

    private void createDialogQuizOffLine() {
        NoInternetDialogFragment.newInstance(R.string.quiz_started_offline_title, R.string.quiz_started_offline).show(getChildFragmentManager(), NoInternetDialogFragment.TAG);
    }

    /**
     * Premium prompt without a title, used for the premium-quiz case.
     */
    private void createDialogPremium(String message, int dialogId) {
        createDialogPremium(null, message, dialogId);
    }

    private void createDialogPremium(String title, String message, int dialogId) {

        PremiumAccessDialogFragment.newInstance(dialogId, title, message)
                .show(getChildFragmentManager(), PremiumAccessDialogFragment.TAG);
    }

    /**
     * Launches the quiz from its start. The id sent is the chapter id when it is positive,
     * otherwise the category id. The sub-chapter name falls back to categoryName when the quiz has
     * none, so an empty sub-chapter name under category "Algebra" sends "Algebra". continueQuiz
     * and resultQuiz build these values the same way.
     */
    private void startQuiz() {
        if (getActivity() != null) {
            dismissDialog(AlertDialogFragment.TAG);
            String subChapterName = (TextUtils.isEmpty(quizItemModel.getCurrentSubChapterName())) ? categoryName :
                    quizItemModel.getCurrentSubChapterName();

            Bundle bundle = QuizActivity.buildBundle(quizItemModel.getId(), quizItemModel.getName(),
                    navigation.getChapterId() > 0 ? navigation.getChapterId() : navigation.getCategoryId(), subChapterName, subjectId, subjectName);


            Intent intent = new Intent(getContext(), QuizActivity.class);
            intent.putExtras(bundle);

            getActivity().startActivity(intent);
        }

    }

    /**
     * Same bundle as startQuiz, except that it also passes the quiz's current question id so the
     * quiz resumes there.
     */
    private void continueQuiz() {
        if (getActivity() != null) {
            dismissDialog(AlertDialogFragment.TAG);
            String subChapterName = (TextUtils.isEmpty(quizItemModel.getCurrentSubChapterName())) ? categoryName :
                    quizItemModel.getCurrentSubChapterName();


            Bundle bundle = QuizActivity.buildBundle(quizItemModel.getId(), quizItemModel.getCurrentQuestionId(),
                    quizItemModel.getName(),
                    navigation.getChapterId() > 0 ? navigation.getChapterId() : navigation.getCategoryId(), subChapterName, subjectId, subjectName);


            Intent intent = new Intent(getContext(), QuizActivity.class);
            intent.putExtras(bundle);

            getActivity().startActivity(intent);
        }
    }

    /**
     * Launched from the finished-quiz dialog. Its bundle differs from startQuiz's only by the
     * trailing true flag, and unlike the other two launchers it does not dismiss the alert first.
     */
    private void resultQuiz() {
        if (getActivity() != null) {
            String subChapterName = (TextUtils.isEmpty(quizItemModel.getCurrentSubChapterName())) ? categoryName :
                    quizItemModel.getCurrentSubChapterName();


            Bundle bundle = QuizActivity.buildBundle(quizItemModel.getId(), quizItemModel.getName(),
                    navigation.getChapterId() > 0 ? navigation.getChapterId() : navigation.getCategoryId(), subChapterName, subjectId, subjectName, true);


            Intent intent = new Intent(getContext(), QuizActivity.class);
            intent.putExtras(bundle);

            getActivity().startActivity(intent);
        }
    }

    /**
     * Used when the user is not connected and access gating is on. A count of 0 finished quizzes
     * lets the quiz go on to the premium check, while 1 or more shows the sign-in dialog. The
     * count is requested for the stored user name with 0L as the second argument, and errors are
     * only logged.
     */
    private void checkNbQuizzesEnd() {
        new GetNbQuizzesEnd(((BApplication) getActivity().getApplication()).getUserRepository())
                .buildUseCaseSingle(((BApplication) getActivity().getApplication()).getUserName(), 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Integer nbQuizzesEnd) {
                        if (nbQuizzesEnd < 1)
                            checkPremiumAccess();
                        else
                            createDialogConnected();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);
                    }
                });

    }

    /**
     * Entry point of the access chain, also rerun after sign-in succeeds, and it does nothing
     * while no quiz is stored. If the user is not connected and AppConfig enables access gating,
     * the finished-quiz count decides. Otherwise the premium check runs directly.
     */
    private void checkConnectedAccess() {
        if (quizItemModel != null) {
            if (!new IsConnected(((BApplication) getActivity().getApplication()).getUserRepository())
                    .buildUseCase()
                    && AppConfig.Companion.enableAccess()) {
                checkNbQuizzesEnd();
            } else {
                // The rebuilt navigation keeps the chapter and drops the getId() value.
                navigation = new Navigation.NavigationBuilder()
                        .setNavigationId(navigation.getNavigationId())
                        .setCategoryId(navigation.getCategoryId())
                        .setChapter(navigation.getChapterId())
                        .setTabId(navigation.getTabId())
                        .build();
                checkPremiumAccess();
            }
        }
    }

    private void createDialogConnected() {
        ConnectedAccessDialogFragment.newInstance(getString(R.string.dialog_connected_access_nb_quiz))
                .show(getChildFragmentManager(), ConnectedAccessDialogFragment.TAG);
    }

    /**
     * Answer to the started-quiz dialog: negative restarts the quiz, positive resumes it, and any
     * other value just closes the alert.
     */
    private void resultDialogStartQuiz(int which) {
        switch (which) {
            case AlertDialogFragment.RESULT_NEGATIVE:
                startQuiz();
                break;
            case AlertDialogFragment.RESULT_POSITIVE:
                continueQuiz();
                break;
            default:
                dismissDialog(AlertDialogFragment.TAG);
                break;
        }
    }

    /**
     * Answer to the finished-quiz dialog: negative restarts the quiz, positive opens the results,
     * and any other value just closes the alert.
     */
    private void resultDialogFinishQuiz(int which) {
        switch (which) {
            case AlertDialogFragment.RESULT_NEGATIVE:
                startQuiz();
                break;
            case AlertDialogFragment.RESULT_POSITIVE:
                resultQuiz();
                break;
            default:
                dismissDialog(AlertDialogFragment.TAG);
                break;
        }
    }

    private void dismissDialog(String tag) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);

        // A missing or non-dialog fragment is ignored, and nothing is dismissed while this
        // fragment is not visible.
        if (fragment instanceof DialogFragment && isVisible()) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    @Override
    public void showError(String message) {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        errorView.setVisibility(View.GONE);
        // The spinner appears only while the adapter is empty. Reloads on later starts keep the
        // current list on screen without it.
        if (quizBySubChapterListAdapter.getItemCount() == 0)
            loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Saves the chosen quiz so dialog answers arriving after recreation still have a quiz to
     * launch.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(STATE_QUIZ_CLICK, quizItemModel);
        super.onSaveInstanceState(outState);
    }

    /**
     * Stores the navigation and asks the presenter to open the quiz whose id is
     * navigation.getId(). renderQuizList calls it for direct-open requests, and checkPremiumAccess
     * calls it before the premium prompt.
     */
    @Override
    public void newNavigation(Navigation navigation) {
        this.navigation = navigation;
        if (quizSubChapterListPresenter != null) {
            quizSubChapterListPresenter.onQuizClicked(navigation.getId());
        }
    }

    /**
     * Both connect choices close the connect dialog first and then differ only in the
     * AuthenticationType passed to sign.
     */
    @Override
    public void onClickConnectSignUp() {
        dismissDialog(ConnectedAccessDialogFragment.TAG);
        sign(AuthenticationType.REGISTER);
    }

    @Override
    public void onClickConnectSignIn() {
        dismissDialog(ConnectedAccessDialogFragment.TAG);
        sign(AuthenticationType.CONNECT);
    }

    /**
     * Shows the wait dialog and then authenticates. On success the stored quiz runs through
     * checkConnectedAccess again, so it resumes the access chain.
     */
    private void sign(AuthenticationType type) {
        createWaitDialog();
        new Authenticate(((BApplication) getActivity().getApplication()).getUserRepository())
                .buildUseCaseSingle(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<User>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(User user) {
                        // This tag must match the one createWaitDialog uses when it shows the
                        // dialog.
                        dismissDialog("WaitDialogFragment");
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
        if (getContext() != null)
            WaitDialogFragment.Companion.newInstance(getString(R.string.authentication_login_dialog))
                    .show(getChildFragmentManager(), "WaitDialogFragment");
    }

    private void handleErrorSignIn(Throwable error) {
        // Shows no message when the error has no cause or its cause is an
        // OperationCanceledException. The wait dialog is closed in every case.
        if (error.getCause() != null && !(error.getCause() instanceof OperationCanceledException)) {
            if (getActivity() != null) {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.unavailable_connection), Snackbar.LENGTH_LONG).show();
            }
        }
        dismissDialog("WaitDialogFragment");
    }

    /**
     * Only the started and finished alerts are handled here, and any other dialog id is ignored.
     */
    @Override
    public void onClickAlert(int dialogId, int which) {
        switch (dialogId) {
            case DIALOG_START:
                resultDialogStartQuiz(which);
                break;
            case DIALOG_FINISHED:
                resultDialogFinishQuiz(which);
        }
    }

    /**
     * Every premium dialog, whatever its id, leads to the premium screen after logging the click.
     */
    @Override
    public void onClickPremiumAccess(int dialogId) {
        BApplication.getAnalyticsEngine().logEvent("Quiz_Clic_Devenir_Premium");
        dismissDialog(PremiumAccessDialogFragment.TAG);
        startActivity(PremiumActivity.Companion.buildIntent(requireContext()));
    }

    /**
     * Declining only closes the prompt, and the quiz or download is not started.
     */
    @Override
    public void onClickLaterPremiumAccess(int dialogId) {
        dismissDialog(PremiumAccessDialogFragment.TAG);
    }


}
