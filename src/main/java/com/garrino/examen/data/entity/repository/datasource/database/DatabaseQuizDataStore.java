/*
 * Exposes quiz reads and per-user progress writes as RxJava Singles, each building a fresh
 * QuizDataBase from the quiz id at subscription, so no state is shared between calls. It mirrors
 * the custom quiz store for ending a quiz, tracking the current question and deleting saved state,
 * and adds score recording. Writes run before the disposal check, so disposing only suppresses the
 * emitted value.
 */
package com.garrino.examen.data.entity.repository.datasource.database;

import com.garrino.learning.core.data.QuestionDataBase;
import com.garrino.learning.core.data.QuizDataBase;
import com.garrino.learning.core.data.common.Status;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;

public class DatabaseQuizDataStore {

    /**
     * Emits QuizDataBase.getQuestions unchanged. It takes no user id, unlike the custom quiz
     * store, which selects questions per user.
     */
    public Single<List<QuestionDataBase>> getQuestionList(final int quizId) {

        return Single.create(new SingleOnSubscribe<List<QuestionDataBase>>() {
            @Override
            public void subscribe(SingleEmitter<List<QuestionDataBase>> emitter) throws Exception {
                QuizDataBase quiz = new QuizDataBase(quizId);
                List<QuestionDataBase> questionsList = quiz.getQuestions();

                if (!emitter.isDisposed()){
                    emitter.onSuccess(questionsList);
                }
            }
        });
    }

    public Single<QuizDataBase> getQuiz(final int quizId) {

        return Single.create(new SingleOnSubscribe<QuizDataBase>() {
            @Override
            public void subscribe(SingleEmitter<QuizDataBase> emitter) throws Exception {
                QuizDataBase quiz = new QuizDataBase(quizId);

                if (!emitter.isDisposed()){
                    emitter.onSuccess(quiz);
                }
            }
        });
    }


    /**
     * Sets Status.END for this user and quiz; a false result from setStatus is emitted as a
     * success value.
     */
    public Single<Boolean> statusEnd(final int userId, final int quizId) {

        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                QuizDataBase quiz = new QuizDataBase(quizId);
                boolean bool = quiz.setStatus(userId, Status.END);

                if (!emitter.isDisposed()){
                    emitter.onSuccess(bool);
                }
            }
        });
    }

    public Single<Boolean> setCurrentQuestionId(final int userId, final int quizId, final int questionId) {

        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                QuizDataBase quiz = new QuizDataBase(quizId);
                boolean bool = quiz.setCurrentQuestionId(userId, questionId);

                if (!emitter.isDisposed()){
                    emitter.onSuccess(bool);
                }
            }
        });
    }

    public Single<Boolean> deleteCurrentState(final int userId, final int quizId) {

        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                QuizDataBase quiz = new QuizDataBase(quizId);
                boolean bool = quiz.deleteCurrentState(userId);

                if (!emitter.isDisposed()){
                    emitter.onSuccess(bool);
                }
            }
        });
    }

    /**
     * Makes two calls in order: getCurrentScore for the user, then addScore with that value, so
     * the recorded score is the one current at subscription time. The emitted boolean is the
     * result of addScore.
     */
    public Single<Boolean> addScore(final int userId, final int quizId) {

        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                QuizDataBase quiz = new QuizDataBase(quizId);
                float scoreCurrent = quiz.getCurrentScore(userId);
                boolean bool = quiz.addScore(userId, scoreCurrent);

                if (!emitter.isDisposed()){
                    emitter.onSuccess(bool);
                }
            }
        });
    }
}
