/*
 * Contract that the quiz use cases call for quiz details, question lists, per-user progress state
 * and scores. Every method returns an RxJava Single, so each call yields its result
 * asynchronously, once, as either a value or an error.
 */
package com.garrino.examen.domain.quiz.repository;

import com.garrino.examen.domain.question.Question;
import com.garrino.examen.domain.question.QuestionFilter;
import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.Single;

import java.util.List;

public interface QuizRepository {

    Single<Quiz> getDetails(int userId, QuizType quizType, int quizId);
    Single<List<Question>> getQuestionList(int quizId, QuizType quizType, int tpeTestId, QuestionFilter questionFilter);
    Single<Boolean> deleteCurrentState(int userId, QuizType quizType, int quizId);
    Single<Boolean> setEndStatus(int userId, QuizType quizType, int quizId);
    Single<Boolean> setCurrentQuestionId(int userId, QuizType quizType, int quizId, int questionId);
    Single<Boolean> addScore(int quizId, int score);
    /**
     * This second overload selects questions by a question count and a list of subject ids instead
     * of a quiz type. Both overloads still take a QuestionFilter.
     */
    Single<List<Question>> getQuestionList(int quizId, int nbQuestion, List<Integer> subjectIds, int tpeTestId, QuestionFilter questionFilter);
}
