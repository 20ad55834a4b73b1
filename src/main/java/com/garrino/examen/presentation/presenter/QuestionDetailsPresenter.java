/*
 * Loads one question, picked by category, speciality, quiz type and question id, and shows it on a
 * QuestionDetailsView. initialize binds the view and shows loading before subscribing. The
 * GetDetails single runs on the io scheduler and is observed on the main thread through the base
 * class's default observer. showInView turns the domain Question into a QuestionDetailsModel for
 * rendering.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.question.Question;
import com.garrino.examen.domain.question.interactors.GetDetails;
import com.garrino.examen.presentation.model.learning.QuestionDetailsModel;
import com.garrino.examen.presentation.model.learning.mapper.QuestionDetailsModelMapper;
import com.garrino.examen.presentation.view.LoadDataView;
import com.garrino.examen.presentation.view.QuestionDetailsView;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class QuestionDetailsPresenter extends BasePresenter<Question> {

    private final GetDetails getDetailsUseCase;
    private final QuestionDetailsModelMapper questionDetailModelMapper;

    public QuestionDetailsPresenter(GetDetails getDetailsUseCase, QuestionDetailsModelMapper questionDetailModelMapper) {
        super();

        this.getDetailsUseCase = getDetailsUseCase;
        this.questionDetailModelMapper = questionDetailModelMapper;
    }

    /**
     * The view given must also implement QuestionDetailsView, since showInView casts it.
     */
    public void initialize(LoadDataView loadDataView, int categoryId, int specialityId, QuizType quizType, int questionId) {
        setView(loadDataView);

        showViewLoading();
        getQuestionDetail(categoryId, specialityId, quizType, questionId);
    }

    private void getQuestionDetail(int categoryId, int specialityId, QuizType quizType, int questionId) {
        getDetailsUseCase.buildUseCaseSingle(categoryId, specialityId, quizType, questionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Question question) {
        // The mapper produces the presentation model. The bound view must be a QuestionDetailsView
        // for the cast below to succeed.
        QuestionDetailsModel questionDetailsModel = questionDetailModelMapper.transform(question);

        ((QuestionDetailsView)view).renderDetail(questionDetailsModel);
    }
}
