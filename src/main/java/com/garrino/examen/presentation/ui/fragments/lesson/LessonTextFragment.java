/*
 * Shows a text lesson, optionally with an audio track, in a WebView that renders it from a bundled
 * HTML template. onCreate builds a LessonTextPresenter over the lesson repository, and onStart
 * asks it to load the lesson once. Results arrive through the LessonTextView callbacks, chiefly
 * renderLessonText. That method stores the title, status and linked quizzes, sets up the audio and
 * the WebView, then calls the base lessonLoaded, which leads on to lessonVisible. Progress is
 * written through SetStatus: PROGRESS when the lesson becomes visible, END when the page listener
 * reports the end of the page.
 */
package com.garrino.examen.presentation.ui.fragments.lesson;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garrino.asset.manager.AssetManager;
import com.garrino.asset.manager.internal.model.AssetMedia;
import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.lesson.interactors.GetDetails;
import com.garrino.examen.domain.lesson.interactors.SetStatus;
import com.garrino.examen.presentation.model.learning.LessonTextItemModel;
import com.garrino.examen.presentation.model.learning.QuizItemModel;
import com.garrino.examen.presentation.model.learning.mapper.LessonTextItemModelMapper;
import com.garrino.examen.presentation.presenter.LessonTextPresenter;
import com.garrino.examen.presentation.ui.activities.LessonActivity;
import com.garrino.examen.presentation.ui.fragments.dialogs.ReportIssueDialogFragment;
import com.garrino.examen.presentation.ui.view.AudioPlayerView;
import com.garrino.examen.presentation.ui.view.MathJaxWebView;
import com.garrino.examen.presentation.ui.view.ObservableNestedWebView;
import com.garrino.examen.presentation.view.LessonTextView;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.examen.utils.StringUtils;
import com.garrino.learning.core.data.common.Status;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class LessonTextFragment extends LessonDetailsFragment implements LessonTextView, MathJaxWebView.OnMathJaxRenderListener {

    public static final String TAG = LessonTextFragment.class.getSimpleName();

    private AudioPlayerView audioView;
    private ObservableNestedWebView lessonContent;
    private ProgressBar loadingView;
    private View imageAudioOnly;
    private View errorView;

    /**
     * Filled by renderLessonText and passed to LessonActivity in lessonVisible.
     */
    private List<QuizItemModel> linkedQuizList;
    private LessonTextPresenter lessonTextPresenter;
    /**
     * Stays null until renderLessonText runs, so an empty title also serves as the not-yet-loaded
     * flag checked in loadLessonText and onResume.
     */
    private String title;
    /**
     * Status read from the model. setStatus writes nothing while this is END, so a finished lesson
     * is not set back to PROGRESS.
     */
    private Status status;

    /**
     * The id goes into the arguments Bundle so it survives recreation; onCreate reads it back.
     */
    public static LessonTextFragment newInstance(int id) {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_ID_LESSON, id);
        LessonTextFragment fragment = new LessonTextFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives -1, which lessonVisible and the page listener treat as no
            // lesson. With no arguments at all, lessonId keeps the int default of 0.
            lessonId = arguments.getInt(KEY_ID_LESSON, -1);
        }

        // getActivity() is cast without a null check, so this needs the fragment attached and the
        // application to be a BApplication.
        GetDetails getLessonDetailUseCase = new GetDetails(((BApplication) getActivity().getApplication()).getLessonRepository());
        LessonTextItemModelMapper lessonTextItemModelMapper = new LessonTextItemModelMapper();
        lessonTextPresenter = new LessonTextPresenter(getLessonDetailUseCase, lessonTextItemModelMapper);
    }

    /**
     * Runs only after lessonVisible has called setHasOptionsMenu(true), so the report action
     * appears only once the lesson is shown.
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
        // title is already set at this point, since the menu exists only after renderLessonText.
        ReportIssueDialogFragment.newInstanceLesson(lessonId, title)
                .show(getChildFragmentManager(), ReportIssueDialogFragment.TAG);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but loadLessonText skips the request once a title is known, so
        // returning to the fragment does not reload the lesson.
        loadLessonText();
    }

    @Override
    public void onStop() {
        super.onStop();
        lessonTextPresenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lessonTextPresenter.onDestroy();
        audioView.detach();
    }

    private void loadLessonText() {
        if (TextUtils.isEmpty(title)) {
            lessonTextPresenter.initialize(
                    this,
                    ((BApplication) getActivity().getApplication()).getUserExamenId(),
                    lessonId
            );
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
    protected int getLayoutId() {
        return R.layout.fragment_lesson_text_audio;
    }

    @Override
    protected void fillView() {
        // Reaching the end of the page marks the lesson END, but only when a lesson id is set and
        // this fragment is the one the user sees.
        lessonContent.setOnPageListener(new ObservableNestedWebView.OnPageListener() {
            @Override
            public void onCompleted() {
                if (LessonTextFragment.this.lessonId != -1 && getUserVisibleHint() && isVisible()) {
                    setStatus(Status.END);
                }
            }
        });

        this.lessonContent.setRenderListener(this);
    }

    @Override
    public void renderLessonText(final LessonTextItemModel lessonTextItemModel) {
        this.title = lessonTextItemModel.getName();
        this.status = lessonTextItemModel.getStatus();
        this.linkedQuizList = lessonTextItemModel.getLinkedQuizList();
        renderAudio(lessonTextItemModel);

        // With neither text nor audio there is nothing to show, so only the error view stays
        // visible.
        if (TextUtils.isEmpty(lessonTextItemModel.getContent()) && TextUtils.isEmpty(lessonTextItemModel.getAudioId())) {
            errorView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            lessonContent.setVisibility(View.GONE);
            imageAudioOnly.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
            // The content view stays hidden until onRendered shows it and hides the progress bar.
            lessonContent.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(lessonTextItemModel.getContent())) {
                imageAudioOnly.setVisibility(View.GONE);

                // The dark or light template is picked from the saved preference. The lesson body
                // is injected only after the template has loaded.
                if (SharedPrefUtils.isDarkMode(requireContext()))
                    lessonContent.loadUrl("file:///android_asset/lesson_dark_template.html");
                else
                    lessonContent.loadUrl("file:///android_asset/lesson_template.html");

                // The client is set right after loadUrl. Because loadUrl returns before the page
                // finishes loading, onPageFinished still fires for this template.
                lessonContent.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        StringBuilder sb = new StringBuilder();
                        sb.append(lessonTextItemModel.getContent());
                        // When linked quizzes exist, two line breaks are appended. For example, a
                        // body "x" with one linked quiz becomes "x<br><br>" before escaping.
                        if (!lessonTextItemModel.getLinkedQuizList().isEmpty())
                            sb.append("<br><br>");
                        // The combined HTML is escaped by StringUtils.escapeContent before
                        // changeText puts it into the template.
                        lessonContent.changeText(StringUtils.escapeContent(sb.toString()));
                    }
                });
            } else {
                // For an audio-only lesson, a placeholder image takes the text area. The progress
                // bar is hidden here because no WebView render will call onRendered.
                imageAudioOnly.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }

            // Hands off to the base class, which may show an ad first and calls lessonVisible
            // after it.
            lessonLoaded();
        }
    }

    private void renderAudio(LessonTextItemModel lessonTextItemModel) {
        if (TextUtils.isEmpty(lessonTextItemModel.getAudioId())) {
            audioView.setVisibility(View.GONE);
        } else {
            audioView.setVisibility(View.VISIBLE);

            // A local copy of the audio asset is used if it exists on disk; otherwise the player
            // streams from the asset URL.
            final AssetMedia assetMedia = new AssetMedia.Builder(lessonTextItemModel.getAudioId()).build();
            final File file = AssetManager.getFile(assetMedia);
            if (file.exists()) {
                audioView.setSource(Uri.fromFile(file));
            } else {
                final String url = AssetManager.getUrl(assetMedia);
                audioView.setSource(Uri.parse(url));
            }
        }
    }

    @Override
    protected void bindView(View root) {
        loadingView = root.findViewById(com.garrino.bac.s.R.id.loading);
        lessonContent = root.findViewById(R.id.contentText);
        errorView = root.findViewById(R.id.error);
        audioView = root.findViewById(R.id.audio_lesson);
        imageAudioOnly = root.findViewById(R.id.only_audio);
    }

    @Override
    protected void lessonVisible() {
        // Only the fragment the user actually sees, with a valid id, updates the shared activity
        // state. The casts require the host to be a LessonActivity.
        if (lessonId != -1 && getUserVisibleHint() && isVisible()) {
            updateTitle();
            ((LessonActivity) getActivity()).initLinkedQuizzPresenter(linkedQuizList);
            setStatus(Status.PROGRESS);
            // The report-issue menu is enabled only here, after the lesson is shown.
            setHasOptionsMenu(true);
        }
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
    public void onResume() {
        super.onResume();
        // Audio resumes only after a lesson has been rendered, that is, once a title exists.
        // onPause pauses it every time.
        if (!TextUtils.isEmpty(title))
            audioView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        audioView.onPause();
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
        // The failing link is not used; the error view takes the place of the content.
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }
}
