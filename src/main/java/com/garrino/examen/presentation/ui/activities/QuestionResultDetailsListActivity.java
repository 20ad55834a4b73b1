/*
 * Shows the results of a quiz's questions, one question per page of a ViewPager, starting at a
 * requested question. Callers build the launch extras with buildBundle, and onCreate decodes them
 * into the filter, quiz id, quiz type and question id. onCreate also wires a presenter to the
 * application's quiz repository. Each onStart asks that presenter to load while the adapter is
 * still empty. The presenter then calls back through the QuestionResultPagerView methods to show
 * or hide the spinner, report errors, or hand over the list. The selected page lives in
 * pagerCurrentPosition, which is saved across recreation and decides which page renderQuestionList
 * opens on.
 */
package com.garrino.examen.presentation.ui.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.question.QuestionFilter;
import com.garrino.examen.domain.quiz.interactors.GetQuestionResultList;
import com.garrino.examen.domain.quiz.repository.QuizRepository;
import com.garrino.examen.presentation.model.learning.QuestionItemModel;
import com.garrino.examen.presentation.model.learning.mapper.QuestionItemModelMapper;
import com.garrino.examen.presentation.presenter.QuestionResultPagerPresenter;
import com.garrino.examen.presentation.ui.adapters.QuestionResultListPagerAdapter;
import com.garrino.examen.presentation.view.QuestionResultPagerView;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.learning.core.data.common.QuizType;
import com.google.android.material.snackbar.Snackbar;

import java.util.Collection;
import java.util.List;

public class QuestionResultDetailsListActivity extends AppCompatActivity implements QuestionResultPagerView {
    private static final String STATE_CURRENT_POSITION = "CURRENT_POSITION";

    private static final String KEY_QUESTION_ID = "QUESTION_ID";
    private static final String KEY_QUIZ_TYPE = "QUIZ_TYPE";
    private static final String KEY_QUIZ_ID = "QUIZ_ID";
    private static final String KEY_FILTER = "FILTER";

    private QuestionResultPagerPresenter questionsResultPresenter;
    private QuestionResultListPagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * -1 means no page has been chosen yet, so computePositionToDisplay searches for questionId
     * instead of reusing this value.
     */
    private int pagerCurrentPosition = -1;

    private ProgressBar loadingView;

    private QuestionFilter filter;
    private int quizId;
    private QuizType quizType;
    private int questionId;

    /**
     * Both enums are stored as ordinals and decoded by index in onCreate, so the two sides must
     * use the same constant order.
     */
    public static Bundle buildBundle(QuizType quizType, int quizId, QuestionFilter filter, int questionId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FILTER, filter.ordinal());
        bundle.putInt(KEY_QUIZ_ID, quizId);
        bundle.putInt(KEY_QUIZ_TYPE, quizType.ordinal());
        bundle.putInt(KEY_QUESTION_ID, questionId);

        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with the dark or light
        // style.
        if (SharedPrefUtils.isDarkMode(this)) {
            setTheme(R.style.AppThemeNightActionBarColoredStatusBar);
        } else {
            setTheme(R.style.AppThemeActionBarColoredStatusBar);
        }
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Missing keys fall back to the first enum constant and to -1 for both ids. With
                // no extras at all, filter and quizType stay null.
                filter = QuestionFilter.values()[extras.getInt(KEY_FILTER, 0)];
                quizId = extras.getInt(KEY_QUIZ_ID, -1);
                quizType = QuizType.values()[extras.getInt(KEY_QUIZ_TYPE, 0)];
                questionId = extras.getInt(KEY_QUESTION_ID, -1);
            }
        }

        setContentView(R.layout.activity_view_pager);

        bindView();
        fillView();
        initToolbar();

        // The restored page is only remembered here. It takes effect when renderQuestionList runs
        // after the reload.
        if (savedInstanceState != null) {
            pagerCurrentPosition = savedInstanceState.getInt(STATE_CURRENT_POSITION, -1);
        }

        QuizRepository quizRepository = ((BApplication) getApplication()).getQuizRepository();
        GetQuestionResultList getQuestionListUseCase = new GetQuestionResultList(quizRepository);
        QuestionItemModelMapper questionsResultModelMapper = new QuestionItemModelMapper();
        questionsResultPresenter = new QuestionResultPagerPresenter(getQuestionListUseCase, questionsResultModelMapper);
    }

    private void bindView() {
        loadingView = findViewById(com.garrino.bac.s.R.id.loading);
        viewPager = findViewById(R.id.viewpager);
    }

    private void fillView() {
        // The adapter needs quizType and quizId, so the extras must be decoded before fillView
        // runs.
        adapter = new QuestionResultListPagerAdapter(getSupportFragmentManager(), quizType, quizId);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tracking each selection lets onSaveInstanceState and a later renderQuestionList
                // keep the user on this page.
                pagerCurrentPosition = position;
                updateTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Tints the indeterminate spinner with the accent color.
        loadingView.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
    }

    private void initToolbar() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading runs only while the adapter has no items, so returning from the background does
        // not fetch the list again.
        if (adapter != null && adapter.getCount() == 0) {
            loadQuestions();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity finishes tearing down.
        questionsResultPresenter.onDestroy();
        super.onDestroy();
    }

    private void loadQuestions() {
        // The user id comes from the application object on each call rather than being cached in a
        // field.
        questionsResultPresenter.initialize(this, ((BApplication) getApplication()).getUserExamenId(), quizType, quizId, filter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_POSITION, pagerCurrentPosition);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void renderQuestionList(Collection<QuestionItemModel> questionModels) {
        adapter.setQuestionItemModelList(questionModels);
        // The cast assumes the presenter passes a List.
        pagerCurrentPosition = computePositionToDisplay((List<QuestionItemModel>) questionModels);
        viewPager.setCurrentItem(pagerCurrentPosition, false);
        updateTitle(pagerCurrentPosition);
    }

    private int computePositionToDisplay(List<QuestionItemModel> questions) {
        int position;
        // A position kept from a restored state or an earlier selection takes priority over the
        // requested question id.
        if (pagerCurrentPosition != -1) {
            position = pagerCurrentPosition;
        } else {
            position = 0;

            // Linear search for the requested question. For example, if questionId 42 sits at
            // index 2, the loop breaks with position 2.
            for (position = 0; position < questions.size(); position++) {
                if (questions.get(position).getId() == questionId) {
                    break;
                }
            }
            // When no item matches, the loop ends at size and the first page is shown. An empty
            // list also yields 0.
            if (position == questions.size()) {
                position = 0;
            }
        }

        return position;
    }

    private void updateTitle(int position) {
        ActionBar supportActionBar = getSupportActionBar();
        // The bounds check skips the title when the position is past the adapter's items, as with
        // an empty list. The title shows ordering + 1, so ordering 0 is labelled as question 1.
        if (supportActionBar != null && position < adapter.getCount()) {
            supportActionBar.setTitle(getString(R.string.question_label, adapter.getQuestionItemModel(position).getOrdering() + 1));
        }
    }

    @Override
    public void showError(String message) {
        // android.R.id.content is the activity's root content view, used as the Snackbar anchor.
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        // The presenter is stopped before the activity itself stops.
        questionsResultPresenter.onStop();
        super.onStop();
    }
}
