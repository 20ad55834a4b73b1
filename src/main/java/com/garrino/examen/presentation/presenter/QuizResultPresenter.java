/*
 * Loads one quiz by quiz id, quiz type and total length through GetDetails, and shows the mapped
 * result on a QuizResultView. initialize binds the view, shows loading and subscribes on the io
 * scheduler, with main-thread delivery to the base class's default observer. showInView converts
 * the domain Quiz with QuizResultModelMapper before rendering.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.data.entity.mapper.QuizResultModelMapper;
import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.examen.domain.quiz.interactors.GetDetails;
import com.garrino.examen.presentation.model.learning.QuizResultModel;
import com.garrino.examen.presentation.view.LoadDataView;
import com.garrino.examen.presentation.view.QuizResultView;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class QuizResultPresenter extends BasePresenter<Quiz> {

    private final GetDetails getDetailsUseCase;
    private final QuizResultModelMapper quizResultModelMapper;

    public QuizResultPresenter(GetDetails getDetailsUseCase, QuizResultModelMapper quizResultModelMapper) {
        super();

        this.getDetailsUseCase = getDetailsUseCase;
        this.quizResultModelMapper = quizResultModelMapper;
    }

    /**
     * The view must also implement QuizResultView, since showInView casts it.
     */
    public void initialize(LoadDataView loadDataView, int bddQuizId, QuizType quizTypeId, int totalLengthSeconds) {
        setView(loadDataView);

        showViewLoading();
        getQuizScore(bddQuizId, quizTypeId, totalLengthSeconds);
    }

    private void getQuizScore(int bddQuizId, QuizType quizTypeId, int totalLengthSeconds) {
        getDetailsUseCase.buildUseCaseSingle(bddQuizId, quizTypeId, totalLengthSeconds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Quiz quiz) {
        // One mapper call turns the quiz into the model the result screen renders.
        QuizResultModel quizResultModel = quizResultModelMapper.transform(quiz);

        ((QuizResultView)view).renderQuizResult(quizResultModel);
    }
}
