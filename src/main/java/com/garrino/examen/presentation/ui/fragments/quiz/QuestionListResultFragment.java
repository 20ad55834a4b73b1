/*
 * Lists a quiz's question results in a grid, narrowed by a QuestionFilter, and opens a detail
 * screen when a result is tapped. newInstance stores the filter, quiz id and quiz type in the
 * arguments, with enums as ordinals, and onCreate reads them back and builds the presenter.
 * onCreateView creates and attaches the adapter, and onStart asks the presenter to load whenever
 * that adapter is empty. The presenter pushes rows through renderQuestionList. A tapped row goes
 * to the presenter, which answers through renderQuestion; that opens
 * QuestionResultDetailsListActivity with the same quiz, filter and question id.
 */
package com.garrino.examen.presentation.ui.fragments.quiz;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.question.QuestionFilter;
import com.garrino.examen.domain.quiz.interactors.GetQuestionResultList;
import com.garrino.examen.domain.quiz.repository.QuizRepository;
import com.garrino.examen.presentation.model.learning.QuestionResultItemModel;
import com.garrino.examen.presentation.model.learning.mapper.QuestionResultItemModelMapper;
import com.garrino.examen.presentation.presenter.QuestionResultListPresenter;
import com.garrino.examen.presentation.ui.activities.QuestionResultDetailsListActivity;
import com.garrino.examen.presentation.ui.adapters.QuestionResultAdapter;
import com.garrino.examen.presentation.view.QuestionResultListView;
import com.garrino.learning.core.data.common.QuizType;
import com.google.android.material.snackbar.Snackbar;

import java.util.Collection;

public class QuestionListResultFragment extends Fragment implements QuestionResultListView {

    private static final String KEY_FILTER = "FILTER";
    private static final String KEY_QUIZ_ID = "QUIZ_ID";
    private static final String KEY_QUIZ_TYPE = "QUIZ_TYPE";

    private ProgressBar loadingView;
    private RecyclerView questionResultsRecycler;
    private QuestionResultAdapter questionResultsAdapter;

    private QuestionResultListPresenter questionResultListPresenter;

    private QuestionFilter filter;
    private int quizId;
    private QuizType quizType;

    /**
     * The enums are stored by ordinal and read back with values()[...] in onCreate. filter and
     * quizType must be non-null, since ordinal() is called on them.
     */
    public static QuestionListResultFragment newInstance(QuizType quizType, int quizId, QuestionFilter filter) {
        QuestionListResultFragment questionFragment = new QuestionListResultFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_FILTER, filter.ordinal());
        args.putInt(KEY_QUIZ_ID, quizId);
        args.putInt(KEY_QUIZ_TYPE, quizType.ordinal());
        questionFragment.setArguments(args);
        return questionFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        if (arg != null) {
            // A missing key falls back to index 0, the first constant of each enum; a missing quiz
            // id becomes -1.
            this.filter = QuestionFilter.values()[arg.getInt(KEY_FILTER, 0)];
            this.quizId = arg.getInt(KEY_QUIZ_ID, -1);
            this.quizType = QuizType.values()[arg.getInt(KEY_QUIZ_TYPE, 0)];
        }

        // The presenter is built once per fragment instance, so it outlives any recreation of the
        // view. The fragment must be attached to an activity here.
        QuizRepository quizRepository = ((BApplication) getActivity().getApplication()).getQuizRepository();
        GetQuestionResultList getQuestionResultList = new GetQuestionResultList(quizRepository);
        QuestionResultItemModelMapper questionResultItemModelMapper = new QuestionResultItemModelMapper();
        this.questionResultListPresenter = new QuestionResultListPresenter(getQuestionResultList, questionResultItemModelMapper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_questions_result, container, false);
        bindView(rootView);
        // fillView creates a new, empty adapter every time the view is created, so onStart loads
        // again after the view is rebuilt.
        fillView();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only while the adapter is empty, so coming back from the detail screen does not
        // refetch. If the result is an empty list, every start retries.
        if (questionResultsAdapter !=null && questionResultsAdapter.getItemCount() == 0) {
            loadQuestions();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (questionResultsAdapter !=null) {
            // Pending media requests started by the adapter are cancelled whenever the fragment
            // leaves the foreground.
            questionResultsAdapter.cancelRequestMedia();
        }
    }

    private void bindView(View rootView) {
        // These ids resolve through com.garrino.bac.s.R, while the layout comes from
        // com.garrino.examen.R.
        loadingView = rootView.findViewById(com.garrino.bac.s.R.id.loading);
        questionResultsRecycler = rootView.findViewById(com.garrino.bac.s.R.id.recycler);
    }

    private void fillView() {
        questionResultsAdapter = new QuestionResultAdapter();
        questionResultsRecycler.setAdapter(questionResultsAdapter);
        // The column count comes from an integer resource, so it can differ by configuration, for
        // example by screen width.
        int number = getResources().getInteger(R.integer.row_result_number);
        questionResultsRecycler.setLayoutManager(new StaggeredGridLayoutManager(number, StaggeredGridLayoutManager.VERTICAL));
        questionResultsAdapter.setOnItemClickListener(onItemClickListener);
        if (getContext() != null) {
            loadingView.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        }
    }

    private void loadQuestions() {
        this.questionResultListPresenter.initialize(this, ((BApplication) getActivity().getApplication()).getUserExamenId(), quizType, quizId, filter);
    }

    @Override
    public void renderQuestionList(@Nullable Collection<QuestionResultItemModel> questionResultItemModelCollection) {
        // A null collection is ignored, and the adapter keeps whatever items it already had.
        if (questionResultItemModelCollection != null) {
            this.questionResultsAdapter.setQuestionResultItemModels(questionResultItemModelCollection);
        }
    }

    @Override
    public void renderQuestion(QuestionResultItemModel questionResultItemModel) {
        BApplication.getAnalyticsEngine().logEvent("clic_review_question");
        // The bundle carries the quiz type, quiz id, filter and clicked question id, so the detail
        // screen opens on the same filtered set, at that question.
        Bundle args = QuestionResultDetailsListActivity.buildBundle(quizType, quizId, filter, questionResultItemModel.getId());
        Intent intent = new Intent(getContext(), QuestionResultDetailsListActivity.class);
        intent.putExtras(args);
        startActivity(intent);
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
        // The spinner is shown only when there is nothing to display yet; a reload with rows
        // present keeps the list visible.
        if (questionResultsAdapter.getItemCount() == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        this.questionResultListPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        this.questionResultListPresenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Assigned when the fragment is constructed, so it already exists when fillView registers it.
     * A click goes to the presenter rather than straight to an activity, and null presenters or
     * items are ignored.
     */
    private final QuestionResultAdapter.OnItemClickListener onItemClickListener = new QuestionResultAdapter.OnItemClickListener() {
        @Override
        public void onQuestionItemClicked(QuestionResultItemModel questionResultItemModel) {
            if (questionResultListPresenter != null && questionResultItemModel != null) {
                questionResultListPresenter.onQuestionClicked(questionResultItemModel);
            }
        }

    };
}
