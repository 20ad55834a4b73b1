/*
 * Shows one quiz question and, when asked, its explanation, as an abstract screen whose layout,
 * answer state and rendering come from subclasses. onCreate reads the ids from the arguments,
 * onCreateView inflates the subclass layout and binds the shared views, onViewCreated tints the
 * spinners, and onStart asks the presenter for the question details unless a model is already
 * cached. The presenter reports back through renderDetail, showLoading, hideLoading and the error
 * methods. initQuestionDetailsPresenter must have run before onStart, because onStart, onStop and
 * onDestroy all use the presenter. displayExplanation checks premium status off the main thread
 * and then shows either the full explanation or a premium prompt.
 */
package com.garrino.examen.presentation.ui.fragments.quiz;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garrino.bac.s.R;
import com.garrino.examen.BApplication;
import com.garrino.examen.domain.question.interactors.GetDetails;
import com.garrino.examen.domain.userprofile.interactors.IsPremium;
import com.garrino.examen.presentation.model.learning.QuestionDetailsModel;
import com.garrino.examen.presentation.model.learning.mapper.QuestionDetailsModelMapper;
import com.garrino.examen.presentation.presenter.QuestionDetailsPresenter;
import com.garrino.examen.presentation.ui.activities.PremiumActivity;
import com.garrino.examen.presentation.ui.view.MathJaxWebView;
import com.garrino.examen.presentation.view.QuestionDetailsView;
import com.garrino.examen.utils.AppConfig;
import com.garrino.examen.utils.LogUtils;
import com.garrino.examen.utils.StringUtils;
import com.garrino.learning.core.data.common.QuizType;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class QuestionFragment extends Fragment implements QuestionDetailsView, CallbackMedia {
    private static final String TAG = "QuestionFragment";

    /**
     * Bundle keys read in onCreate. The quiz type is stored as its enum ordinal, not as a name.
     */
    protected static final String KEY_QUESTION_ID = "QUESTION_ID";
    protected static final String KEY_QUIZ_ID = "QUIZ_ID";
    protected static final String KEY_QUIZ_TYPE = "QUIZ_TYPE";
    protected static final String KEY_QUIZ_NAME = "QUIZ_NAME";
    protected static final String KEY_QUESTION_POSITION = "QUESTION_POSITION";
    protected static final String KEY_SUBJECT_ID = "SUBJECT_ID";
    protected static final String KEY_SUBJECT_NAME = "SUBJECT_NAME";

    /**
     * Filled in onCreate. The ints become -1 when their key is absent, and stay 0 when there is no
     * arguments bundle at all.
     */
    protected int questionId;
    protected int quizId;
    protected QuizType quizType;
    protected String quizName;
    protected int questionPosition;
    protected int subjectId;
    protected String subjectName;


    protected ViewGroup contentQuestion;
    protected ScrollView containerScrollView;

    private View explanationView;
    private TextView explanationTitleView;
    private TextView explanationContentView;
    private ImageView explanationImageView;


    private TextView mediaErrorView;
    private ProgressBar loadingExplanationView;

    private MathJaxWebView explanationContentViewMathjax;

    private View explanationPremiumView;
    private TextView explanationPremiumTitleView;
    private ImageView explanationPremiumImageView;
    private View premiumButton;

    /**
     * Request code that onActivityResult matches to spot a return from the premium screen.
     */
    private static final int REQUEST_PREMIUM = 3829;

    private QuestionDetailsPresenter questionDetailsPresenter;
    private ProgressBar loadingView;
    /**
     * Set only by renderDetail. While it is non-null, onStart skips reloading, so returning to a
     * stopped fragment reuses the details already fetched.
     */
    protected QuestionDetailsModel questionDetailsModel;

    /**
     * Collects the premium-check subscription so onDestroy can dispose it. clear() disposes the
     * subscription but leaves the container usable.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Initialise le presenter pour les questions
     * Dans tous les cas, doit être utiliser pour l'affichage d'une question
     */
    protected void initQuestionDetailsPresenter() {
        // Uses the application-wide question repository, so the fragment must already be attached
        // to an activity when this runs.
        GetDetails questionUseCase = new GetDetails(((BApplication) getActivity().getApplication()).getQuestionRepository());
        // isAnswerSelected() is read once, when the mapper is built, so the subclass must know its
        // answer state at that moment; later changes do not reach the mapper.
        QuestionDetailsModelMapper questionDetailsModelMapper = new QuestionDetailsModelMapper(isAnswerSelected());
        this.questionDetailsPresenter = new QuestionDetailsPresenter(questionUseCase, questionDetailsModelMapper);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        if (arg != null) {
            questionId = arg.getInt(KEY_QUESTION_ID, -1);
            quizId = arg.getInt(KEY_QUIZ_ID, -1);
            // Converts the stored ordinal back to the enum. The stored index must be a valid
            // QuizType ordinal, or the array access throws.
            quizType = QuizType.values()[arg.getInt(KEY_QUIZ_TYPE, -1)];

            questionPosition = arg.getInt(KEY_QUESTION_POSITION, -1);
            quizName = arg.getString(KEY_QUIZ_NAME);

            subjectId = arg.getInt(KEY_SUBJECT_ID, -1);
            subjectName = arg.getString(KEY_SUBJECT_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, and bindView runs before the
        // view is returned, so every field is set before onViewCreated calls fillView.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        bindView(rootView);
        return rootView;
    }

    protected abstract int getLayoutId();

    /**
     * Bind all ui elements
     * To be override but needs to be call if override !
     */
    protected void bindView(View rootView) {
        // loading, container and subscribe resolve through com.garrino.bac.s.R. The other ids
        // resolve through com.garrino.examen.R.
        loadingView = rootView.findViewById(R.id.loading);
        mediaErrorView = rootView.findViewById(com.garrino.examen.R.id.media_error);
        contentQuestion = rootView.findViewById(com.garrino.examen.R.id.contentQuestion);
        containerScrollView = rootView.findViewById(R.id.container);

        explanationView = rootView.findViewById(com.garrino.examen.R.id.explanation);
        explanationTitleView = rootView.findViewById(com.garrino.examen.R.id.explanation_title);
        explanationContentView = rootView.findViewById(com.garrino.examen.R.id.explanation_content);
        loadingExplanationView = rootView.findViewById(com.garrino.examen.R.id.loading_explanation);
        explanationContentViewMathjax = rootView.findViewById(com.garrino.examen.R.id.explanation_content_mathjax);
        explanationImageView = rootView.findViewById(com.garrino.examen.R.id.explanation_image);

        explanationPremiumView = rootView.findViewById(com.garrino.examen.R.id.explanation_premium);
        explanationPremiumTitleView = rootView.findViewById(com.garrino.examen.R.id.explanation_premium_title);
        explanationPremiumImageView = rootView.findViewById(com.garrino.examen.R.id.explanation_premium_image);
        premiumButton = rootView.findViewById(R.id.subscribe);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fillView();
    }

    /**
     * Set the content of the element
     * To be override but needs to be call if override !
     */
    protected void fillView() {
        if (getContext() != null) {
            // The main spinner is tinted with the accent colour and the explanation spinner with
            // white; both need a context, so both are skipped when detached.
            loadingView.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), com.garrino.examen.R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            loadingExplanationView.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    protected abstract boolean isAnswerSelected();

    @Override
    public void onStart() {
        super.onStart();
        // Loads at most once per instance: after a stop and start, the model already held is kept.
        if (questionDetailsModel == null) {
            loadQuestionDetail();
        }
    }

    private void loadQuestionDetail() {
        // Passes the current user's id from the application together with the question, quiz type
        // and quiz id. Results come back through renderDetail and the loading callbacks.
        questionDetailsPresenter.initialize(this, ((BApplication) getActivity().getApplication()).getUserExamenId(), questionId, this.quizType, quizId);
    }

    @Override
    public void onStop() {
        // The presenter is stopped before the fragment's own stop runs.
        questionDetailsPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        questionDetailsPresenter.onDestroy();
        // Disposes any premium check still running, so its callback cannot touch views after
        // destruction.
        compositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public void renderDetail(QuestionDetailsModel questionDetailsModel) {
        // Only caches the model. showExplanation reads it later, and onStart relies on it to skip
        // reloading.
        this.questionDetailsModel = questionDetailsModel;
    }

    /**
     * To be call to display explanation
     */
    protected void displayExplanation() {
        // When premium is disabled in the app config, the explanation is shown at once, with no
        // user lookup.
        if (AppConfig.Companion.enablePremium()) {
            IsPremium isPremium = new IsPremium(((BApplication) getActivity().getApplication()).getUserRepository());
            // The lookup runs on the IO scheduler and its result is delivered on the main thread,
            // so the callbacks can update views. An error is only logged, and neither explanation
            // panel changes.
            isPremium.buildUseCaseSingle()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(Boolean isPremium) {
                            if (isPremium) {
                                showExplanation();
                            } else {
                                showExplanationPremium();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.log(TAG, e);
                        }
                    });
        } else {
            showExplanation();
        }
    }

    /**
     * Affiche l'indication que la fonctionnalité d'explication est réservé au premium
     */
    private void showExplanationPremium() {
        // Swaps panels: the real explanation is hidden and the premium prompt is shown in its
        // place.
        explanationView.setVisibility(View.GONE);
        explanationPremiumView.setVisibility(View.VISIBLE);

        // The 100 ms delay lets the scroll run after the newly shown panel has been laid out. The
        // scroll view's bottom edge is used as the target y, which the scroll clamps to its
        // maximum.
        containerScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                containerScrollView.smoothScrollTo((int) containerScrollView.getX(), containerScrollView.getBottom());
            }
        }, 100);

        String explanationTitle;
        int explanationResource;
        // The title is chosen the same way as in showExplanation, but with the premium variants of
        // the icons.
        if (hasAnswerWrong()) {
            explanationTitle = getString(com.garrino.examen.R.string.explanation_title_wrong);
            explanationResource = com.garrino.examen.R.drawable.ic_select_wrong_premium;
        } else {
            explanationTitle = getString(com.garrino.examen.R.string.explanation_title_good);
            explanationResource = com.garrino.examen.R.drawable.ic_select_good_premium;
        }
        explanationPremiumTitleView.setText(explanationTitle);
        if (getContext() != null) {
            Drawable drawable = AppCompatResources.getDrawable(getContext(), explanationResource);
            explanationPremiumImageView.setImageDrawable(drawable);
        }
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BApplication.getAnalyticsEngine().logEvent("Explication_Clic_Devenir_Premium");
                // The purchase screen's result comes back to onActivityResult under
                // REQUEST_PREMIUM.
                startActivityForResult(PremiumActivity.Companion.buildIntent(requireContext()), REQUEST_PREMIUM);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code re-runs the premium check. A user who became premium now sees the
        // explanation; otherwise the prompt is shown again.
        if (requestCode == REQUEST_PREMIUM) {
            displayExplanation();
        }
    }

    protected abstract boolean hasAnswerWrong();

    /**
     * Affiche l'explication de la question
     */
    private void showExplanation() {
        explanationPremiumView.setVisibility(View.GONE);
        explanationView.setVisibility(View.VISIBLE);

        // TextUtils.isEmpty treats null as empty. In that case only the MathJax view is hidden,
        // and the title and icon below are still set.
        if (!TextUtils.isEmpty(questionDetailsModel.getExplanation())) {
            // LaTeX path: the spinner stays visible and the web view stays hidden until MathJax
            // reports that rendering finished or failed.
            if (questionDetailsModel.hasLatex()) {
                loadingExplanationView.setVisibility(View.VISIBLE);
                explanationContentView.setVisibility(View.GONE);
                // The listener is registered before the page starts loading, so every render
                // callback reaches it.
                explanationContentViewMathjax.setRenderListener(new MathJaxWebView.OnMathJaxRenderListener() {
                    @Override
                    public void onRendered() {
                        loadingExplanationView.setVisibility(View.GONE);
                        explanationContentViewMathjax.setVisibility(View.VISIBLE);
                        containerScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                containerScrollView.smoothScrollTo((int) containerScrollView.getX(), containerScrollView.getBottom());
                            }
                        }, 100);
                    }

                    @Override
                    public void onRenderedError(String errorMessage) {
                        // On a render failure only the spinner is hidden; the web view stays
                        // hidden, so no explanation text appears.
                        loadingExplanationView.setVisibility(View.GONE);
                    }
                });
                // The template page loads asynchronously, and the client attached just after this
                // call receives onPageFinished. The explanation text is injected only once the
                // page has finished loading.
                explanationContentViewMathjax.loadUrl("file:///android_asset/explanation_template.html");
                explanationContentViewMathjax.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The web view is kept hidden while MathJax typesets the text; onRendered
                        // makes it visible. The text is escaped by StringUtils before being handed
                        // to the page.
                        explanationContentViewMathjax.setVisibility(View.GONE);
                        explanationContentViewMathjax.changeText(StringUtils.escapeContent(questionDetailsModel.getExplanation()));
                    }
                });
            } else {
                loadingExplanationView.setVisibility(View.GONE);
                explanationContentViewMathjax.setVisibility(View.GONE);
                explanationContentView.setVisibility(View.VISIBLE);
                // From API 24 the flag form is used, since the one-argument fromHtml is deprecated
                // there. Both branches use the legacy HTML parsing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    explanationContentView.setText(Html.fromHtml(questionDetailsModel.getExplanation(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    explanationContentView.setText(Html.fromHtml(questionDetailsModel.getExplanation()));
                }
                containerScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        containerScrollView.smoothScrollTo((int) containerScrollView.getX(), containerScrollView.getBottom());
                    }
                }, 100);
            }
        } else {
            explanationContentViewMathjax.setVisibility(View.GONE);
        }

        String explanationTitle;
        int explanationResource;
        // The outcome comes from the subclass: a wrong answer gets the wrong title and icon, and
        // any other case gets the good ones.
        if (hasAnswerWrong()) {
            explanationTitle = getString(com.garrino.examen.R.string.explanation_title_wrong);
            explanationResource = com.garrino.examen.R.drawable.ic_select_wrong;
        } else {
            explanationTitle = getString(com.garrino.examen.R.string.explanation_title_good);
            explanationResource = com.garrino.examen.R.drawable.ic_select_good;
        }
        explanationTitleView.setText(explanationTitle);
        if (getContext() != null) {
            Drawable drawable = AppCompatResources.getDrawable(getContext(), explanationResource);
            explanationImageView.setImageDrawable(drawable);
        }
    }

    @Override
    public void showError(String message) {
        // The snackbar is anchored to the activity's content view. requireActivity throws if the
        // fragment is detached.
        Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), getString(com.garrino.examen.R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        // Loading hides the whole scroll container, not just its content; hideLoading reverses
        // both changes.
        loadingView.setVisibility(View.VISIBLE);
        containerScrollView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        containerScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess() {
        mediaErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        mediaErrorView.setVisibility(View.VISIBLE);
    }
}
