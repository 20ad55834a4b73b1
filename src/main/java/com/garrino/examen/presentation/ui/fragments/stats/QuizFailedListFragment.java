/*
 * Shows the signed-in user's failed quizzes in a list and opens a chosen one in QuizActivity after
 * a chain of access checks. The presenter gets this fragment as its QuizListView and a reload on
 * each start or when the page becomes visible. A click goes to the presenter, and renderQuiz then
 * stores the quiz and runs the checks in order: connection or finished-quiz count, then premium,
 * then network or download, then progress. Each check either opens a dialog or calls the next
 * step. Dialog answers come back through the listener methods, and async Rx work shares one
 * CompositeDisposable that is cleared in onStop.
 */
package com.garrino.examen.presentation.ui.fragments.stats;

import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.quiz.QuizDownloadInfo;
import com.garrino.examen.domain.quiz.interactor.GetDownloadInfo;
import com.garrino.examen.domain.userprofile.User;
import com.garrino.examen.domain.userprofile.interactors.Authenticate;
import com.garrino.examen.domain.userprofile.interactors.GetNbQuizzesEnd;
import com.garrino.examen.domain.userprofile.interactors.GetQuizFailedList;
import com.garrino.examen.domain.userprofile.interactors.IsConnected;
import com.garrino.examen.domain.userprofile.interactors.IsPremium;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.model.learning.QuizItemModel;
import com.garrino.examen.presentation.model.learning.mapper.QuizItemModelMapper;
import com.garrino.examen.presentation.presenter.QuizFailedListPresenter;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.garrino.examen.presentation.ui.activities.PremiumActivity;
import com.garrino.examen.presentation.ui.activities.QuizActivity;
import com.garrino.examen.presentation.ui.adapters.QuizListAdapter;
import com.garrino.examen.presentation.ui.fragments.BaseFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.ConnectedAccessDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.NoInternetDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.PremiumAccessDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.WaitDialogFragment;
import com.garrino.examen.presentation.view.QuizListView;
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

/**
 * Acts as the list view for the presenter and as the listener for the connect, alert and premium
 * child dialogs that the access checks open.
 */
public class QuizFailedListFragment extends BaseFragment implements QuizListView,
        ConnectedAccessDialogFragment.ConnectedAccessListener, AlertDialogFragment.AlertListener,
        PremiumAccessDialogFragment.PremiumAccessListener {

    private static final String TAG = QuizFailedListFragment.class.getSimpleName();

    /**
     * Bundle keys for the list's first fully visible row and the last clicked quiz. Keeping the
     * quiz lets dialog answers that arrive after the fragment is recreated still use it.
     */
    private static final String STATE_CURRENT_POSITION = "CURRENT_POSITION";
    private static final String STATE_QUIZ_CLICK = "QUIZ_CLICK";

    /**
     * Dialog type ids passed to the dialogs and handed back to onClickAlert, so one callback can
     * tell the start dialog from the finished dialog.
     */
    private static final int DIALOG_START = 1;
    private static final int DIALOG_PREMIUM_ACCESS_QUIZ = 2;
    private static final int DIALOG_FINISHED = 5;

    private QuizListAdapter quizListAdapter;
    private QuizFailedListPresenter quizFailedListPresenter;
    /**
     * Holds every Rx subscription made here. It is cleared in onStop, so a check still pending
     * when the fragment stops never reaches its callback.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    // Binding View
    private RecyclerView quizRecycler;
    private ProgressBar loadingView;
    private View emptyView;
    private View topDivider;
    private Button seriesButton;


    /**
     * Quiz that the access chain works on. It stays null until the first click unless it is
     * restored from state, and checkConnectedAccess does nothing while it is null.
     */
    private QuizItemModel quizItemModel;

    // Event Listener
    private final QuizListAdapter.OnItemClickListener onItemClickListener = new QuizListAdapter.OnItemClickListener() {
        @Override
        public void onQuizClicked(final QuizItemModel quizItemModel) {
            // The click is only forwarded here; the checks start when the presenter calls
            // renderQuiz back.
            quizFailedListPresenter.onQuizClicked(quizItemModel);
        }
    };

    /**
     * Row to scroll to once data arrives; -1 means no scroll is pending.
     */
    private int scrollPosition = -1;
    /**
     * Stays false until loadIsPremium succeeds, so a click before then is checked as a non-premium
     * user.
     */
    private boolean isUserPremium = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Use cases and the presenter are built before any view exists, so loadQuizzes in onStart
        // always has a presenter.
        GetQuizFailedList getQuizFailedList = new GetQuizFailedList(((BApplication) getActivity().getApplication()).getUserRepository());
        QuizItemModelMapper quizItemModelMapper = new QuizItemModelMapper();
        this.quizFailedListPresenter = new QuizFailedListPresenter(getQuizFailedList, quizItemModelMapper);

        // Only a recreated fragment restores values; a fresh one keeps -1 and a null quiz.
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt(STATE_CURRENT_POSITION);
            quizItemModel = savedInstanceState.getParcelable(STATE_QUIZ_CLICK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quiz_failed_list, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindView must run first because fillView uses the views it finds.
        bindView(view);
        fillView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the list and the premium flag are reloaded each time the
        // fragment comes back.
        loadQuizzes();
        loadIsPremium();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // Also reloads when this page becomes visible, since a page that stays started gets no new
        // onStart. A page marked visible before it is added loads in its first onStart.
        super.setUserVisibleHint(visible);
        if (visible && isAdded()) {
            loadQuizzes();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // If no row is fully visible, LinearLayoutManager returns RecyclerView.NO_POSITION, which
        // is -1, and that matches the "no pending scroll" value of scrollPosition.
        state.putInt(STATE_CURRENT_POSITION, ((LinearLayoutManager) quizRecycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        state.putParcelable(STATE_QUIZ_CLICK, quizItemModel);
        super.onSaveInstanceState(state);
    }

    /**
     * Binding all  view.
     *
     * @param view Main layout.
     */
    private void bindView(View view) {
        // These lookups must match ids in fragment_quiz_failed_list, or the later view calls get
        // null.
        this.quizRecycler = view.findViewById(com.garrino.bac.s.R.id.recycler);
        this.loadingView = view.findViewById(com.garrino.bac.s.R.id.loading);
        this.emptyView = view.findViewById(R.id.view_empty);
        this.topDivider = view.findViewById(R.id.top_divider);
        this.seriesButton = view.findViewById(R.id.failed_quiz_series_btn);
    }

    /**
     * Complete main views with all data.
     */
    private void fillView() {
        // A new adapter is made each time the view is made, and it starts empty, so showLoading
        // shows the spinner until the first list arrives.
        quizListAdapter = new QuizListAdapter();
        quizListAdapter.setOnItemClickListener(onItemClickListener);
        this.quizRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        this.quizRecycler.setNestedScrollingEnabled(false);
        this.quizRecycler.setAdapter(quizListAdapter);
        // The divider and the spinner tint need a Context, so both are skipped when none is
        // attached.
        if (getContext() != null) {
            DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            this.quizRecycler.addItemDecoration(divider);
            this.loadingView.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        }
        // Open the revision screen
        this.seriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The cast assumes the host is HomeActivity; nothing happens if the fragment is
                // detached.
                if (getActivity() != null) {
                    ((HomeActivity) getActivity()).displayFragmentFromNavigation(new Navigation.NavigationBuilder().setNavigationId(R.id.nav_revision).build());
                }
            }
        });
    }

    /**
     * Load quiz list.
     */
    private void loadQuizzes() {
        // Sends the current user's exam id and name to the presenter, with this fragment as the
        // view that gets the results.
        this.quizFailedListPresenter.initialize(this, ((BApplication) getActivity().getApplication()).getUserExamenId(), ((BApplication) getActivity().getApplication()).getUserName());
    }

    private void loadIsPremium() {
        // Fetched apart from the list; the answer updates the local flag used by
        // checkPremiumAccess and the adapter's premium state.
        new IsPremium(((BApplication) getActivity().getApplication()).getUserRepository())
                .buildUseCaseSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so that onStop can cancel the query.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean isPremium) {
                        isUserPremium = isPremium;
                        quizListAdapter.setPremium(isPremium);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a log is written, and isUserPremium keeps its previous
                        // value.
                        LogUtils.log(TAG, e);
                    }
                });
    }

    /**
     * Display quizzes list on screen.
     *
     * @param quizItemList list of quiz.
     */
    @Override
    public void renderQuizList(final List<QuizItemModel> quizItemList) {
        // A null list leaves the screen as it is. An empty list shows the empty view and hides the
        // recycler and divider. Any other list fills the adapter.
        if (quizItemList != null) {
            if (quizItemList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                quizRecycler.setVisibility(View.GONE);
                topDivider.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                quizRecycler.setVisibility(View.VISIBLE);
                topDivider.setVisibility(View.VISIBLE);
                quizListAdapter.setQuizList(quizItemList);
                // Applied only after the adapter has rows to scroll to, on the first non-empty
                // render only.
                if (scrollPosition != -1) {
                    quizRecycler.getLayoutManager().scrollToPosition(scrollPosition);
                    scrollPosition = -1;
                }
            }
        }
    }

    /**
     * Go to Quiz screen with a specific quiz, after the access checks.
     *
     * @param quizItemModel Model of quiz.
     */
    @Override
    public void renderQuiz(final QuizItemModel quizItemModel) {
        // Entry point of the access chain. The quiz is stored first, because every later step and
        // dialog callback reads it from the field and not from a parameter.
        BApplication.getAnalyticsEngine().logEvent("clic_serie_a_recommencer");
        this.quizItemModel = quizItemModel;
        checkConnectedAccess();
    }

    private void checkPremiumAccess() {
        // The premium dialog opens only when all three hold: the quiz is premium, the user is not,
        // and premium is enabled in the config. For example, a premium quiz for a non-premium user
        // with premium disabled goes on to checkOnline.
        if (quizItemModel.isPremium() && !isUserPremium && AppConfig.Companion.enablePremium()) {
            createDialogPremiumAccessQuiz();
        } else {
            checkOnline();
        }
    }

    private void checkOnline() {
        // Online always goes straight to checkProgress. Offline asks the download repository
        // whether this quiz id has been stored.
        if (NetworkUtils.isOnline(getContext())) {
            checkProgress();
        } else {
            // Offline: the quiz can only be opened if it was downloaded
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
                            // Only a SUCCESS status counts as playable offline; any other status
                            // shows the offline dialog.
                            if (quizDownloadInfo.getStatus() == QuizDownloadInfo.Status.SUCCESS) {
                                checkProgress();
                            } else {
                                createDialogQuizOffLine();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // If the lookup fails, the error is logged and no dialog or quiz
                            // opens.
                            LogUtils.log(TAG, e);
                        }
                    });
        }
    }

    private void checkConnectedAccess() {
        // The null guard also covers a sign-in success that comes back when no quiz has been
        // chosen.
        if (quizItemModel != null) {
            final IsConnected isConnected = new IsConnected(((BApplication) getActivity().getApplication()).getUserRepository());
            // Synchronous check. A connected user skips the finished-quiz count and goes straight
            // to the premium check.
            if (isConnected.buildUseCase()) {
                checkPremiumAccess();
            } else {
                checkNbQuizzesEnd();
            }
        }
    }

    private void createDialogConnected() {
        ConnectedAccessDialogFragment.newInstance(getString(R.string.dialog_connected_access_nb_quiz))
                .show(getChildFragmentManager(), ConnectedAccessDialogFragment.TAG);
    }

    /**
     * Counts the user's finished quizzes off the main thread and handles the answer on it, so
     * either the next check or the connect dialog runs on the UI thread.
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
                        // Not connected users may play while no quiz is finished yet
                        if (nbQuizzesEnd < 1) {
                            checkPremiumAccess();
                        } else {
                            createDialogConnected();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the chain stops here and only a log is written.
                        LogUtils.log(TAG, e);
                    }
                });
    }

    private void checkProgress() {
        // Chooses by saved progress: END asks to view results or restart, PROGRESS asks to
        // continue or restart, and any other status opens the quiz directly.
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
        // Button results map to continueQuiz for positive and startQuiz for negative in
        // resultDialogStartQuiz.
        AlertDialogFragment.newInstance(DIALOG_START,
                getString(R.string.quiz_started),
                getString(R.string.continue_quiz),
                getString(R.string.restart_quiz))
                .show(getChildFragmentManager(), AlertDialogFragment.TAG);
    }

    private void createDialogQuizFinished() {
        // The title is the quiz name. Positive opens the results and negative restarts.
        AlertDialogFragment.newInstance(DIALOG_FINISHED,
                quizItemModel.getName(),
                getString(R.string.finished_quiz),
                getString(R.string.restart_quiz))
                .show(getChildFragmentManager(), AlertDialogFragment.TAG);
    }

    private void createDialogPremiumAccessQuiz() {
        // Uses the two-argument form, so the premium dialog gets a null title.
        createDialogPremium(getString(R.string.dialog_premium_access), DIALOG_PREMIUM_ACCESS_QUIZ);
    }

    private void createDialogQuizOffLine() {
        NoInternetDialogFragment.newInstance(R.string.quiz_started_offline_title, R.string.quiz_started_offline)
                .show(getChildFragmentManager(), NoInternetDialogFragment.TAG);
    }

    private void createDialogPremium(String description, int type) {
        createDialogPremium(null, description, type);
    }

    private void createDialogPremium(String title, String description, int type) {
        PremiumAccessDialogFragment.newInstance(type, title, description)
                .show(getChildFragmentManager(), PremiumAccessDialogFragment.TAG);
    }

    //Dialog Methods
    private void startQuiz() {
        if (getActivity() != null) {
            // The alert is dismissed first so it does not stay on screen behind the quiz;
            // dismissDialog does nothing if no alert is shown.
            dismissDialog(AlertDialogFragment.TAG);
            Bundle extras = QuizActivity.buildBundle(this.quizItemModel.getId(), this.quizItemModel.getName(), getString(R.string.failed_quiz_list_title));
            Intent intent = new Intent(getContext(), QuizActivity.class);
            intent.putExtras(extras);
            getActivity().startActivity(intent);
        }
    }

    private void continueQuiz() {
        if (getActivity() != null) {
            dismissDialog(AlertDialogFragment.TAG);
            // Passes the saved current question id, unlike startQuiz, so the quiz picks up at that
            // question.
            Bundle extras = QuizActivity.buildBundle(this.quizItemModel.getId(), this.quizItemModel.getCurrentQuestionId(), this.quizItemModel.getName(), getString(R.string.failed_quiz_list_title));
            Intent intent = new Intent(getContext(), QuizActivity.class);
            intent.putExtras(extras);
            getActivity().startActivity(intent);
        }
    }

    private void resultQuiz() {
        if (getActivity() != null) {
            // Same extras as startQuiz plus a true flag. The alert is not dismissed here.
            Bundle extras = QuizActivity.buildBundle(this.quizItemModel.getId(), this.quizItemModel.getName(), getString(R.string.failed_quiz_list_title), true);
            Intent intent = new Intent(getContext(), QuizActivity.class);
            intent.putExtras(extras);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onStop() {
        this.quizFailedListPresenter.onStop();
        // Cancels the pending premium, download, count and sign-in subscriptions, so none of them
        // opens a dialog or touches views after the stop.
        this.compositeDisposable.clear();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        this.quizFailedListPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showError(String message) {
        // requireActivity throws if the fragment is detached when the presenter reports an error.
        Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        // The spinner appears only over an empty list, so a reload on restart or page change does
        // not cover rows already shown.
        if (quizListAdapter.getItemCount() == 0) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        this.loadingView.setVisibility(View.GONE);
    }


    private void dismissDialog(String tag) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            // Dismisses only while this fragment is visible; otherwise the dialog stays in the
            // child manager.
            if (isVisible()) {
                ((DialogFragment) fragment).dismiss();
            }
        }
    }

    @Override
    public void onClickConnectSignUp() {
        // The connect dialog is closed before sign-in, and sign then shows its own wait dialog.
        dismissDialog(ConnectedAccessDialogFragment.TAG);
        sign(AuthenticationType.REGISTER);
    }

    @Override
    public void onClickConnectSignIn() {
        dismissDialog(ConnectedAccessDialogFragment.TAG);
        sign(AuthenticationType.CONNECT);
    }

    private void sign(AuthenticationType authenticationType) {
        // Tagged "WaitDialogFragment"; the same literal is used to dismiss it, so the two must
        // stay equal.
        createWaitDialog();

        final Authenticate authenticate = new Authenticate(((BApplication) getActivity().getApplication()).getUserRepository());
        // Results are observed on the main thread because the callbacks dismiss dialogs and may
        // open new ones.
        authenticate.buildUseCaseSingle(authenticationType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<User>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(User user) {
                        dismissDialog("WaitDialogFragment");
                        // After sign-in the whole chain runs again for the stored quiz, now taking
                        // the connected branch.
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
        if (getContext() != null) {
            WaitDialogFragment.Companion.newInstance(getString(R.string.authentication_login_dialog))
                    .show(getChildFragmentManager(), "WaitDialogFragment");
        }
    }

    private void handleErrorSignIn(final Throwable throwable) {
        // A Snackbar appears only when the error has a cause that is not an
        // OperationCanceledException. A cancelled sign-in or an error with no cause fails quietly.
        if (throwable.getCause() != null && !(throwable.getCause() instanceof OperationCanceledException)) {
            if (getActivity() != null) {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.unavailable_connection), Snackbar.LENGTH_LONG).show();
            }
        }
        // The wait dialog is dismissed in every error case, whether or not a message was shown.
        dismissDialog("WaitDialogFragment");
    }

    @Override
    public void onClickAlert(final int typeDialog, final int selectBouton) {
        // Other dialog types, such as the premium dialog's id, are ignored here because they use
        // their own listener.
        switch (typeDialog) {
            case DIALOG_START:
                resultDialogStartQuiz(selectBouton);
                break;

            case DIALOG_FINISHED:
                resultDialogFinishQuiz(selectBouton);
                break;

            default:
                break;
        }
    }

    private void resultDialogStartQuiz(final int selectBouton) {
        switch (selectBouton) {
            case AlertDialogFragment.RESULT_POSITIVE:
                continueQuiz();
                break;

            case AlertDialogFragment.RESULT_NEGATIVE:
                startQuiz();
                break;

            // Any result other than positive or negative just closes the alert without opening a
            // quiz.
            default:
                dismissDialog(AlertDialogFragment.TAG);
                break;
        }
    }

    private void resultDialogFinishQuiz(final int selectBouton) {
        switch (selectBouton) {
            case AlertDialogFragment.RESULT_POSITIVE:
                // For a finished quiz, positive opens its results rather than continuing it.
                resultQuiz();
                break;

            case AlertDialogFragment.RESULT_NEGATIVE:
                startQuiz();
                break;

            default:
                dismissDialog(AlertDialogFragment.TAG);
                break;
        }
    }

    @Override
    public void onClickPremiumAccess(int id) {
        // The dialog id is not read, so every premium dialog leads to PremiumActivity.
        BApplication.getAnalyticsEngine().logEvent("Quiz_Clic_Devenir_Premium");
        dismissDialog(PremiumAccessDialogFragment.TAG);
        // Starts PremiumActivity directly. When the user comes back, onStart runs loadIsPremium
        // again, so isUserPremium reflects any purchase.
        startActivity(PremiumActivity.Companion.buildIntent(requireContext()));
    }

    @Override
    public void onClickLaterPremiumAccess(int id) {
        dismissDialog(PremiumAccessDialogFragment.TAG);
    }
}
