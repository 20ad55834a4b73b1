/*
 * Fetches the same data as the result list: GetQuestionResultList with quiz id, quiz type, total
 * length and QuestionFilter. It maps the questions into QuestionItemModel objects for a
 * QuestionResultPagerView instead. initialize binds the view, shows loading and subscribes on the
 * io scheduler, with delivery on the main thread to the default observer. There is no click
 * handling here.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.question.Question;
import com.garrino.examen.domain.question.QuestionFilter;
import com.garrino.examen.domain.quiz.interactors.GetQuestionResultList;
import com.garrino.examen.presentation.model.learning.QuestionItemModel;
import com.garrino.examen.presentation.model.learning.mapper.QuestionItemModelMapper;
import com.garrino.examen.presentation.view.LoadDataView;
import com.garrino.examen.presentation.view.QuestionResultPagerView;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

public class QuestionResultPagerPresenter extends BasePresenter<Collection<Question>> {

    private final GetQuestionResultList getQuestionsResult;
    private final QuestionItemModelMapper questionItemModelMapper;

    public QuestionResultPagerPresenter(GetQuestionResultList getQuestionsResult, QuestionItemModelMapper questionItemModelMapper) {
        super();

        this.getQuestionsResult = getQuestionsResult;
        this.questionItemModelMapper = questionItemModelMapper;
    }

    /**
     * The view must also implement QuestionResultPagerView, because showInView casts it.
     */
    public void initialize(LoadDataView loadDataView, int bddQuizId, QuizType quizTypeId, int totalLengthSeconds, QuestionFilter questionFilter) {
        setView(loadDataView);

        showViewLoading();
        getQuestions(bddQuizId, quizTypeId, totalLengthSeconds, questionFilter);
    }

    /**
     * Arguments reach the use case unchanged, so the pager and the list get the same questions for
     * equal inputs.
     */
    private void getQuestions(int bddQuizId, QuizType quizTypeId, int totalLengthSeconds, QuestionFilter questionFilter) {
        getQuestionsResult.buildUseCaseSingle(bddQuizId, quizTypeId, totalLengthSeconds, questionFilter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Collection<Question> collection) {
        // Maps every question into a page model and passes the whole list to the pager view at
        // once.
        List<QuestionItemModel> questionItemModelCollection = questionItemModelMapper.transform(collection);

        ((QuestionResultPagerView)view).renderQuestionList(questionItemModelCollection);
    }
}
