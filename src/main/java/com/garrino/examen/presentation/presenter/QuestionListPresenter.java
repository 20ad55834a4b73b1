/*
 * Loads the questions of a quiz and renders them as item models on a QuestionListView. There are
 * two entry points. One selects questions by category, speciality and an explicit list of question
 * ids. The other selects them by speciality and quiz type. Both pass a total length in seconds to
 * the same GetQuestionList use case. Either path binds the view, shows loading, runs the single on
 * the io scheduler with main-thread delivery to the default observer, and ends in showInView.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.question.Question;
import com.garrino.examen.domain.quiz.interactors.GetQuestionList;
import com.garrino.examen.presentation.model.learning.QuestionItemModel;
import com.garrino.examen.presentation.model.learning.mapper.QuestionItemModelMapper;
import com.garrino.examen.presentation.view.LoadDataView;
import com.garrino.examen.presentation.view.QuestionListView;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

public class QuestionListPresenter extends BasePresenter<Collection<Question>> {
    private final GetQuestionList getQuestionsUseCase;
    private final QuestionItemModelMapper questionItemModelMapper;

    public QuestionListPresenter(GetQuestionList getQuestionsUseCase, QuestionItemModelMapper questionItemModelMapper) {
        super();

        this.getQuestionsUseCase = getQuestionsUseCase;
        this.questionItemModelMapper = questionItemModelMapper;
    }

    /**
     * Selects questions by the given ids within a category and speciality. The view must also
     * implement QuestionListView for showInView's cast.
     */
    public void initialize(LoadDataView loadDataView, int categoryId, int specialityId, List<Integer> questionIdsList, int totalSeconds) {
        setView(loadDataView);

        showViewLoading();
        getQuestions(categoryId, specialityId, questionIdsList, totalSeconds);
    }

    /**
     * Selects questions by speciality and quiz type instead of by ids. It follows the same order
     * of binding, showing loading, then fetching.
     */
    public void initialize(LoadDataView loadDataView, int bddSpecialityId, QuizType quizTypeId, int totalLengthSeconds) {
        setView(loadDataView);

        showViewLoading();
        getQuestions(bddSpecialityId, quizTypeId, totalLengthSeconds);
    }

    /**
     * Calls the use-case overload that takes speciality, quiz type and length.
     */
    private void getQuestions(int bddSpecialityId, QuizType quizTypeId, int totalLengthSeconds) {
        getQuestionsUseCase.buildUseCaseSingle(bddSpecialityId, quizTypeId, totalLengthSeconds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    /**
     * Calls the use-case overload that takes category, speciality, the id list and length. Both
     * overloads share one observer and one showInView.
     */
    private void getQuestions(int categoryId, int specialityId, List<Integer> questionIdsList, int totalLengthSeconds) {
        getQuestionsUseCase.buildUseCaseSingle(categoryId, specialityId, questionIdsList, totalLengthSeconds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Collection<Question> collection) {
        // Maps the whole collection into list rows in one call, then hands them to the view.
        List<QuestionItemModel> questionItemModelCollection = questionItemModelMapper.transform(collection);

        ((QuestionListView)view).renderQuestionList(questionItemModelCollection);
    }
}
