/*
 * Loads questions for a quiz id, quiz type, total length and QuestionFilter through
 * GetQuestionResultList, and lists them on a QuestionResultListView as result item models.
 * initialize binds the view, shows loading, then subscribes on the io scheduler with delivery on
 * the main thread to the base class's default observer. onQuestionClicked forwards a chosen row to
 * the view.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.question.Question;
import com.garrino.examen.domain.question.QuestionFilter;
import com.garrino.examen.domain.quiz.interactors.GetQuestionResultList;
import com.garrino.examen.presentation.model.learning.QuestionResultItemModel;
import com.garrino.examen.presentation.model.learning.mapper.QuestionResultItemModelMapper;
import com.garrino.examen.presentation.view.LoadDataView;
import com.garrino.examen.presentation.view.QuestionResultListView;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

public class QuestionResultListPresenter extends BasePresenter<Collection<Question>> {

    private final GetQuestionResultList getQuestionsResult;
    private final QuestionResultItemModelMapper questionResultItemModelMapper;

    public QuestionResultListPresenter(GetQuestionResultList getQuestionsResult, QuestionResultItemModelMapper questionResultItemModelMapper) {
        super();

        this.getQuestionsResult = getQuestionsResult;
        this.questionResultItemModelMapper = questionResultItemModelMapper;
    }

    /**
     * The filter goes unchanged to the use case, which decides which questions come back. The view
     * must also implement QuestionResultListView for the casts.
     */
    public void initialize(LoadDataView loadDataView, int bddQuizId, QuizType quizTypeId, int totalLengthSeconds, QuestionFilter questionFilter) {
        setView(loadDataView);

        showViewLoading();
        getQuestions(bddQuizId, quizTypeId, totalLengthSeconds, questionFilter);
    }

    /**
     * Does nothing while no view is bound.
     */
    public void onQuestionClicked(QuestionResultItemModel questionResultItemModel) {
        if (view != null) {
            ((QuestionResultListView) view).renderQuestion(questionResultItemModel);
        }
    }

    /**
     * All four arguments reach the use case in the same order they arrived in initialize.
     */
    private void getQuestions(int bddQuizId, QuizType quizTypeId, int totalLengthSeconds, QuestionFilter questionFilter) {
        getQuestionsResult.buildUseCaseSingle(bddQuizId, quizTypeId, totalLengthSeconds, questionFilter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Collection<Question> collection) {
        // Uses the result-item mapper, unlike the pager presenter, which maps the same domain
        // questions with QuestionItemModelMapper.
        List<QuestionResultItemModel> questionResultItemModelCollection = questionResultItemModelMapper.transform(collection);

        ((QuestionResultListView)view).renderQuestionList(questionResultItemModelCollection);
    }
}
