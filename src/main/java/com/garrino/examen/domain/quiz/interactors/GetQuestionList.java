/*
 * Use case that fetches the questions of a quiz without filtering. Both overloads fix the filter
 * to QuestionFilter.ALL, so a filtered list has to come from another use case, such as
 * GetQuestionResultList.
 */
package com.garrino.examen.domain.quiz.interactors;

import com.garrino.examen.domain.question.Question;
import com.garrino.examen.domain.question.QuestionFilter;
import com.garrino.examen.domain.quiz.repository.QuizRepository;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.Single;

import java.util.List;

public class GetQuestionList {

    private final QuizRepository quizRepository;

    public GetQuestionList(QuizRepository quizRepository) {
        this.quizRepository = quizRepository;
    }

    /**
     * Selects questions by quiz id, quiz type and tpeTestId, using the repository's four-parameter
     * overload.
     */
    public Single<List<Question>> buildUseCaseSingle(int quizId, QuizType quizType, int tpeTestId) {
        return quizRepository.getQuestionList(quizId, quizType, tpeTestId, QuestionFilter.ALL);
    }

    /**
     * Passes the requested question count and the subject id list to the repository's
     * five-parameter overload, together with tpeTestId.
     */
    public Single<List<Question>> buildUseCaseSingle(int quizId, int nbQuestion, List<Integer> subjectIds, int tpeTestId) {
        return quizRepository.getQuestionList(quizId, nbQuestion, subjectIds, tpeTestId, QuestionFilter.ALL);
    }
}
