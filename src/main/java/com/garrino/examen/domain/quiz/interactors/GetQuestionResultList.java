/*
 * Use case that fetches a quiz's questions with a filter chosen by the caller, where
 * GetQuestionList always uses ALL. It calls the same four-parameter repository overload with the
 * quiz id, quiz type and tpeTestId.
 */
package com.garrino.examen.domain.quiz.interactors;

import com.garrino.examen.domain.question.Question;
import com.garrino.examen.domain.question.QuestionFilter;
import com.garrino.examen.domain.quiz.repository.QuizRepository;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.Single;

import java.util.List;

public class GetQuestionResultList {

    private final QuizRepository quizRepository;

    public GetQuestionResultList(QuizRepository quizRepository) {
        this.quizRepository = quizRepository;
    }

    /**
     * The filter is passed on exactly as given; nothing here checks it for null or narrows it.
     */
    public Single<List<Question>> buildUseCaseSingle(int quizId, QuizType quizType, int tpeTestId, QuestionFilter questionFilter) {
        return quizRepository.getQuestionList(quizId, quizType, tpeTestId, questionFilter);
    }
}
