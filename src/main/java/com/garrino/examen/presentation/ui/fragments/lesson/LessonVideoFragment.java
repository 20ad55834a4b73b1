/*
 * Shows a video lesson. Its text renders in a WebView from a bundled HTML template, and the
 * lesson's video ids go to LessonActivity for its YouTube pager. onCreate builds a
 * LessonVideoPresenter, and onStart asks it to load the lesson while no title is known.
 * renderLessonVideo stores the title, status and linked quizzes, loads the template and calls the
 * base lessonLoaded. When the base class reaches lessonVisible, the video ids are fetched, the
 * toolbar and linked quizzes are updated, and PROGRESS is written. The page listener writes END.
 */
package com.garrino.examen.presentation.ui.fragments.lesson;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.lesson.interactors.GetDetails;
import com.garrino.examen.domain.lesson.interactors.GetVideoListId;
import com.garrino.examen.domain.lesson.interactors.SetStatus;
import com.garrino.examen.presentation.model.learning.LessonVideoItemModel;
import com.garrino.examen.presentation.model.learning.QuizItemModel;
import com.garrino.examen.presentation.model.learning.mapper.LessonVideoItemModelMapper;
import com.garrino.examen.presentation.presenter.LessonVideoPresenter;
import com.garrino.examen.presentation.ui.activities.LessonActivity;
import com.garrino.examen.presentation.ui.fragments.dialogs.ReportIssueDialogFragment;
import com.garrino.examen.presentation.ui.view.MathJaxWebView;
import com.garrino.examen.presentation.ui.view.ObservableNestedWebView;
import com.garrino.examen.presentation.view.LessonVideoView;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.examen.utils.StringUtils;
import com.garrino.learning.core.data.common.Status;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LessonVideoFragment extends LessonDetailsFragment implements LessonVideoView, MathJaxWebView.OnMathJaxRenderListener {

    public static final String TAG = LessonVideoFragment.class.getSimpleName();

    private ObservableNestedWebView lessonContent;
    private ProgressBar loadingView;
    private View errorView;

    /**
     * Stays null until renderLessonVideo runs, so an empty title marks the lesson as not yet
     * loaded in onStart and lessonVisible.
     */
    private String title;
    /**
     * Status from the model. setStatus writes nothing while it is END, so a finished lesson is not
     * reset to PROGRESS.
     */
    private Status status;

    private LessonVideoPresenter lessonVideoPresenter;
    private List<QuizItemModel> linkedQuizList;

    /**
     * The id goes into the arguments Bundle so it survives recreation; onCreate reads it back.
     */
    public static LessonVideoFragment newInstance(int id) {

        Bundle arguments = new Bundle();
        arguments.putInt(KEY_ID_LESSON, id);
        LessonVideoFragment fragment = new LessonVideoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives -1. With no arguments at all, lessonId keeps the int default of
            // 0.
            lessonId = arguments.getInt(KEY_ID_LESSON, -1);
        }

        // getActivity() is cast without a null check, so this needs the fragment attached and a
        // BApplication.
        GetDetails getLessonDetailUseCase = new GetDetails(((BApplication) getActivity().getApplication()).getLessonRepository());
        LessonVideoItemModelMapper lessonVideoItemModelMapper = new LessonVideoItemModelMapper();
        lessonVideoPresenter = new LessonVideoPresenter(getLessonDetailUseCase, lessonVideoItemModelMapper);
    }

    /**
     * Runs only after lessonVisible has enabled the options menu, so the report action appears
     * once the lesson is shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_report_issue, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_report_issue) {
            displayDialogReportIssue();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void displayDialogReportIssue() {
        // title is already set here, since the menu is enabled only after a lesson was rendered.
        ReportIssueDialogFragment.newInstanceLesson(lessonId, title)
                .show(getChildFragmentManager(), ReportIssueDialogFragment.TAG);
    }

    @Override
    protected void lessonVisible() {
        // This gate checks for a rendered title rather than a lesson id, and requires this
        // fragment to be the one the user sees.
        if (!TextUtils.isEmpty(title) && getUserVisibleHint() && isVisible()) {
            // Fetches the lesson's video id list. The result reaches the activity's pager only if
            // the fragment is still attached when it arrives.
            new GetVideoListId(((BApplication) getActivity().getApplication()).getLessonRepository())
                    .buildUseCaseSingle(lessonId)
                    .subscribe(new SingleObserver<List<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(List<String> strings) {
                            if(getActivity() != null){
                                ((LessonActivity) getActivity()).setYoutubePagerAdapter(strings);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
            // The toolbar title, the PROGRESS status and the linked quizzes are all taken from the
            // last rendered model. The cast requires the host to be a LessonActivity.
            updateTitle();
            setStatus(Status.PROGRESS);
            ((LessonActivity) getActivity()).initLinkedQuizzPresenter(linkedQuizList);
            // The report-issue menu becomes available only from this point.
            setHasOptionsMenu(true);
        }
    }

    @Override
    protected void bindView(View root) {
        loadingView = root.findViewById(com.garrino.bac.s.R.id.loading);
        lessonContent = root.findViewById(R.id.contentText);
        errorView = root.findViewById(R.id.error);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lesson;
    }

    @Override
    protected void fillView() {
        lessonContent.setOnPageListener(new ObservableNestedWebView.OnPageListener() {
            @Override
            public void onCompleted() {
                // Reaching the end of the page marks the lesson END, only when a lesson id is set
                // and this fragment is the one the user sees.
                if (LessonVideoFragment.this.lessonId != -1 && getUserVisibleHint() && isVisible()) {
                    setStatus(Status.END);
                }
            }
        });

        this.lessonContent.setRenderListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Once a title exists the lesson has been rendered, so a later start does not request it
        // again.
        if (TextUtils.isEmpty(title))
            loadLessonVideo();
    }

    @Override
    public void onStop() {
        super.onStop();
        lessonVideoPresenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lessonVideoPresenter.onDestroy();
    }

    private void loadLessonVideo() {
        lessonVideoPresenter.initialize(
                this,
                ((BApplication) getActivity().getApplication()).getUserExamenId(),
                lessonId
        );
    }

    private void updateTitle() {
        ((LessonActivity) getContext()).updateToolbarTitle(title);
    }

    private void setStatus(Status status) {
        // Nothing is written once the stored status is END. Otherwise the write runs on the io
        // scheduler and delivers its result on the main thread.
        if (this.status != Status.END)
            new SetStatus(((BApplication) getActivity().getApplication()).getLessonRepository())
                    .buildUseCaseSingle(((BApplication) getActivity().getApplication()).getUserExamenId(), lessonId, status)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Boolean status) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
    }

    @Override
    public void renderLessonVideo(final LessonVideoItemModel lessonVideoItemModel) {
        this.title = lessonVideoItemModel.getName();
        this.status = lessonVideoItemModel.getStatus();
        this.linkedQuizList = lessonVideoItemModel.getLinkedQuizList();

        // Empty content shows the error view. This path never calls lessonLoaded, so the video ids
        // are not fetched either.
        if (TextUtils.isEmpty(lessonVideoItemModel.getContent())) {
            errorView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            lessonContent.setVisibility(View.GONE);

        } else {
            errorView.setVisibility(View.GONE);
            // The content view stays hidden until onRendered shows it and hides the progress bar.
            lessonContent.setVisibility(View.GONE);

            // The template is picked from the dark-mode preference. The lesson body is injected
            // only after it loads.
            if (SharedPrefUtils.isDarkMode(requireContext()))
                lessonContent.loadUrl("file:///android_asset/lesson_dark_template.html");
            else
                lessonContent.loadUrl("file:///android_asset/lesson_template.html");

            // The client is set right after loadUrl. Because loadUrl returns before the page
            // finishes loading, onPageFinished still fires for this template.
            lessonContent.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // A resource error is only logged, and the view state is left as it is.
                    Log.e("TEST", "onReceivedError");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    StringBuilder sb = new StringBuilder();
                    sb.append(lessonVideoItemModel.getContent());
                    // Two line breaks follow the body when linked quizzes exist. For example, "x"
                    // with two quizzes becomes "x<br><br>".
                    if (!lessonVideoItemModel.getLinkedQuizList().isEmpty())
                        sb.append("<br><br>");
                    // The combined HTML is escaped by StringUtils.escapeContent before changeText
                    // puts it into the template.
                    lessonContent.changeText(StringUtils.escapeContent(sb.toString()));
                }
            });
            // Hands off to the base class, which may show an ad before calling lessonVisible.
            lessonLoaded();
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String errorMessage) {
        // The snackbar is anchored to the activity's content root, not to the fragment's own view.
        Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                errorMessage,
                Snackbar.LENGTH_LONG
        ).show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                getString(R.string.no_network_connection),
                Snackbar.LENGTH_LONG
        ).show();
    }


    @Override
    public void onRendered() {
        // Called by the MathJax WebView once the injected text is rendered; it swaps the progress
        // bar for the content.
        loadingView.setVisibility(View.GONE);
        lessonContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRenderedError(final String link) {
        // The failing link is not used; the error view replaces the hidden content.
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }
}
