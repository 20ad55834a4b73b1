/*
 * Wraps CustomQuizDataBase operations in RxJava Singles keyed by quiz id and, for per-user calls,
 * by user id. Each method builds a fresh CustomQuizDataBase inside Single.create, so the work runs
 * at subscription and again on every subscription, and any exception it throws reaches the
 * subscriber as an error. Results are passed on unchanged. Writes run before the disposal check,
 * so a subscriber that disposes early still gets the change made, only without the result.
 */
package com.garrino.examen.data.entity.repository.datasource.database;

import com.garrino.learning.core.data.CustomQuizDataBase;
import com.garrino.learning.core.data.QuestionDataBase;
import com.garrino.learning.core.data.common.Status;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;

public class DatabaseCustomQuizDataStore {

    public Single<CustomQuizDataBase> getQuiz(final int quizId) {

        return Single.create(new SingleOnSubscribe<CustomQuizDataBase>() {
            @Override
            public void subscribe(SingleEmitter<CustomQuizDataBase> emitter) throws Exception {
                CustomQuizDataBase quiz = new CustomQuizDataBase(quizId);

                if (!emitter.isDisposed()){
                    emitter.onSuccess(quiz);
                }
            }
        });
    }

    /**
     * Emits the questions selected for this user by the one-argument getQuestionsSelected, without
     * the category restriction and count that the overload below passes.
     */
    public Single<List<QuestionDataBase>> getQuestionList(final int userId, final int quizId) {

        return Single.create(new SingleOnSubscribe<List<QuestionDataBase>>() {
            @Override
            public void subscribe(SingleEmitter<List<QuestionDataBase>> emitter) throws Exception {
                CustomQuizDataBase quiz = new CustomQuizDataBase(quizId);
                List<QuestionDataBase> questionsList = quiz.getQuestionsSelected(userId);

                if (!emitter.isDisposed()){
                    emitter.onSuccess(questionsList);
                }
            }
        });
    }

    /**
     * Passes the category id list, the requested question count and a fixed false to the
     * four-argument getQuestionsSelected. The returned list is emitted as is, with no check here
     * that it holds nbQuestions entries.
     */
    public Single<List<QuestionDataBase>> getQuestionList(final int userId, final int quizId, final List<Integer> categoryIdList, final int nbQuestions) {

        return Single.create(new SingleOnSubscribe<List<QuestionDataBase>>() {
            @Override
            public void subscribe(SingleEmitter<List<QuestionDataBase>> emitter) throws Exception {
                CustomQuizDataBase quiz = new CustomQuizDataBase(quizId);
                List<QuestionDataBase> questionsList = quiz.getQuestionsSelected(userId, categoryIdList, nbQuestions, false);

                if (!emitter.isDisposed()){
                    emitter.onSuccess(questionsList);
                }
            }
        });
    }

    /**
     * Sets Status.END for this user and quiz and emits the boolean that setStatus reports; a false
     * result arrives as a success value, not as an error.
     */
    public Single<Boolean> statusEnd(final int userId, final int quizId) {

        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                CustomQuizDataBase quiz = new CustomQuizDataBase(quizId);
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
                CustomQuizDataBase quiz = new CustomQuizDataBase(quizId);
                boolean bool = quiz.setCurrentQuestionId(userId, questionId);

                if (!emitter.isDisposed()){
                    emitter.onSuccess(bool);
                }
            }
        });
    }

    /**
     * Emits the boolean from deleteCurrentState for this user; as with the other writes, the
     * deletion runs even if the result is then dropped.
     */
    public Single<Boolean> deleteCurrentState(final int userId, final int quizId) {

        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                CustomQuizDataBase quiz = new CustomQuizDataBase(quizId);
                boolean bool = quiz.deleteCurrentState(userId);

                if (!emitter.isDisposed()){
                    emitter.onSuccess(bool);
                }
            }
        });
    }
}
