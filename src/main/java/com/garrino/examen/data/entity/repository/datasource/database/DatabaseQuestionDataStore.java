/*
 * Exposes question reads and answer writes as RxJava Singles that run at subscription, each
 * building a fresh QuestionDataBase or querying the quiz_question link table. getQuiz is the only
 * method here that runs its own SQL and the only one that emits an explicit error. The others emit
 * what the wrapper returns, and any thrown exception reaches the subscriber as an error. Answer
 * writes run before the disposal check, so they take effect even when the result is dropped.
 */
package com.garrino.examen.data.entity.repository.datasource.database;

import android.database.Cursor;

import com.garrino.learning.core.config.LearningManager;
import com.garrino.learning.core.data.QuestionDataBase;
import com.garrino.learning.core.data.QuizDataBase;
import com.garrino.learning.core.data.SubQuestionDataBase;
import com.garrino.learning.core.data.common.QuizType;
import com.garrino.learning.core.database.SQLiteHelper;
import com.garrino.learning.core.database.contract.relationship.quiz.QuizQuestionTable;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;

public class DatabaseQuestionDataStore {

    public Single<QuestionDataBase> getQuestion(final int questionId) {

        return Single.create(new SingleOnSubscribe<QuestionDataBase>() {
            @Override
            public void subscribe(SingleEmitter<QuestionDataBase> emitter) throws Exception {
                QuestionDataBase question = new QuestionDataBase(questionId);

                if (!emitter.isDisposed()){
                    emitter.onSuccess(question);
                }
            }
        });
    }

    /**
     * Finds a quiz that contains the question through the quiz_question link table. If the
     * question belongs to several quizzes, only the first returned row is used, and no ordering is
     * given to decide which one that is. A question in no quiz ends in an error.
     */
    public Single<QuizDataBase> getQuiz(final int questionId) {

        return Single.create(new SingleOnSubscribe<QuizDataBase>() {
            @Override
            public void subscribe(SingleEmitter<QuizDataBase> emitter) throws Exception {

                String where = QuizQuestionTable.getQuestionId() + " =? ";
                String sql = SQLiteHelper.query(QuizQuestionTable.getQuizId(), "quiz_question", where);
                Cursor cursor = LearningManager.rawQuery(sql, new String[] {String.valueOf(questionId)});
                // quiz stays null when no row matches, and that is what routes the emission below
                // to the error branch.
                QuizDataBase quiz = null;
                if (cursor.moveToFirst()) {
                    quiz = new QuizDataBase(cursor.getInt(0));
                }
                // The cursor is closed before anything is emitted, so a subscriber reacting to the
                // result never sees it open.
                cursor.close();

                if (!emitter.isDisposed()){
                    if (quiz != null) {
                        emitter.onSuccess(quiz);
                    } else {
                        emitter.onError(new NoSuchElementException("No quiz holds question " + questionId));
                    }
                }
            }
        });
    }

    /**
     * Records the user's answers as a list of answer ids, validated with the ALL_SUB_QUESTIONS and
     * ALL_ANSWERS_BAD_ANSWER_NOT_AUTHORIZE modes. The emitted boolean is whatever setUserAnswers
     * reports, so a rejected write arrives as false, not as an error.
     */
    public Single<Boolean> setAnswers(final int userId, final int questionId, final QuizType type, final int quizId, final List<Integer> answerIdList) {

        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                QuestionDataBase question = new QuestionDataBase(questionId);
                boolean bool = question.setUserAnswers(userId, type, quizId, answerIdList, QuestionDataBase.Validate.ALL_SUB_QUESTIONS, SubQuestionDataBase.Validate.ALL_ANSWERS_BAD_ANSWER_NOT_AUTHORIZE);

                if (!emitter.isDisposed()){
                    emitter.onSuccess(bool);
                }
            }
        });
    }

    /**
     * Performs the same write as the list overload, but takes the answers as a string-to-string
     * map and passes it to the map overload of setUserAnswers with the same two validation modes.
     */
    public Single<Boolean> setAnswers(final int userId, final int questionId, final QuizType type, final int quizId, final HashMap<String, String> answerList) {

        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                QuestionDataBase question = new QuestionDataBase(questionId);
                boolean bool = question.setUserAnswers(userId, type, quizId, answerList, QuestionDataBase.Validate.ALL_SUB_QUESTIONS, SubQuestionDataBase.Validate.ALL_ANSWERS_BAD_ANSWER_NOT_AUTHORIZE);

                if (!emitter.isDisposed()){
                    emitter.onSuccess(bool);
                }
            }
        });
    }
}
