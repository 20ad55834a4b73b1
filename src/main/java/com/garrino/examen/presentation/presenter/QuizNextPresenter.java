/*
 * Asks GetQuizNextUseCase for the quiz that follows a given quiz id within a category and
 * speciality. It tells a QuizNextView whether such a quiz exists. Unlike the other presenters, it
 * subscribes its own SingleObserver. Success maps and stores the quiz; an error reports false to
 * the view. onQuizNextClicked later renders the stored model, so it only has something to show
 * after a successful load.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.category.interactors.GetQuizNextUseCase;
import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.examen.presentation.model.learning.QuizItemModel;
import com.garrino.examen.presentation.model.learning.mapper.QuizItemModelMapper;
import com.garrino.examen.presentation.view.QuizNextView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class QuizNextPresenter extends BasePresenter<Quiz> {
    private final GetQuizNextUseCase getQuizNextUseCase;
    private final QuizItemModelMapper quizItemModelMapper;
    /**
     * Item model of the next quiz. It stays null until showInView has run.
     */
    private QuizItemModel quizItemModel;

    public QuizNextPresenter(GetQuizNextUseCase getQuizNextUseCase, QuizItemModelMapper quizItemModelMapper) {
        super();

        this.getQuizNextUseCase = getQuizNextUseCase;
        this.quizItemModelMapper = quizItemModelMapper;
    }

    public void initialize(QuizNextView quizNextView, int categoryId, int specialityId, int quizId) {
        setView(quizNextView);

        showViewLoading();
        getQuizList(categoryId, specialityId, quizId);
    }

    private void getQuizList(int categoryId, int specialityId, int quizId) {
        getQuizNextUseCase.buildUseCaseSingle(categoryId, specialityId, quizId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Quiz>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription with the inherited disposable field, so it
                        // can be disposed along with the presenter's other subscriptions.
                        disposable.add(d);
                    }

                    @Override
                    public void onSuccess(Quiz quiz) {
                        // Skips the result if the view is gone by the time the main thread
                        // receives it.
                        if (view != null) showInView(quiz);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, including no next quiz being found, is shown to the view as
                        // false.
                        if (view != null) ((QuizNextView)view).isQuizNext(false);
                    }
                });
    }

    /**
     * Renders the cached model. Before a successful load this passes null to the view.
     */
    public void onQuizNextClicked() {
        if (view != null) {
            ((QuizNextView) view).renderQuiz(quizItemModel);
        }
    }

    @Override
    protected void showInView(Quiz quiz) {
        // Caches the mapped quiz for onQuizNextClicked, then reports true to the view when a quiz
        // was received.
        quizItemModel = quizItemModelMapper.transform(quiz);
        ((QuizNextView) view).isQuizNext(quiz != null);
    }
}
