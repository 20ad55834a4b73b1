/*
 * Fetches one quiz's details and renders them as a super-quiz model. initialize stores the view,
 * shows loading and starts the request on the IO scheduler, with delivery on the main thread to
 * the inherited default observer. showInView maps a delivered Quiz through SuperQuizModelMapper
 * and passes the result to the view.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.examen.domain.quiz.interactors.GetDetails;
import com.garrino.examen.presentation.model.learning.SuperQuizModel;
import com.garrino.examen.presentation.model.learning.mapper.SuperQuizModelMapper;
import com.garrino.examen.presentation.view.LoadDataView;
import com.garrino.examen.presentation.view.SuperQuizView;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SuperQuizDetailsPresenter extends BasePresenter<Quiz> {

    private final GetDetails getDetailsUseCase;

    private final SuperQuizModelMapper superQuizModelMapper;

    public SuperQuizDetailsPresenter(GetDetails getDetailsUseCase,
                                  SuperQuizModelMapper superQuizModelMapper) {
        this.getDetailsUseCase = getDetailsUseCase;
        this.superQuizModelMapper = superQuizModelMapper;
    }

    public void initialize(LoadDataView view, int examenId, int quizId){
        setView(view);
        showViewLoading();
        getQuizDetails(examenId, quizId);
    }

    private void getQuizDetails(int examenId, int quizId){
        // The quiz type is always QuizType.CUSTOM here; only the exam id and quiz id vary.
        this.getDetailsUseCase.buildUseCaseSingle(examenId, QuizType.CUSTOM, quizId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Quiz value) {
        // The view given to initialize as a LoadDataView must also implement SuperQuizView,
        // because it is cast here without a null check.
        SuperQuizModel superQuizModel = this.superQuizModelMapper.transform(value);
        ((SuperQuizView) view).renderSuperQuiz(superQuizModel);
    }

}
