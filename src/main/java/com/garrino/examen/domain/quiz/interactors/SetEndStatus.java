/*
 * Use case that marks a quiz as ended through the repository's setEndStatus call and returns the
 * repository's Single<Boolean> unchanged.
 */
package com.garrino.examen.domain.quiz.interactors;

import com.garrino.examen.domain.quiz.repository.QuizRepository;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.Single;

public class SetEndStatus {

    private final QuizRepository quizRepository;

    public SetEndStatus(QuizRepository quizRepository) {
        this.quizRepository = quizRepository;
    }

    /**
     * The three values are passed straight through in the order received, with no transformation
     * or validation.
     */
    public Single<Boolean> buildUseCaseSingle(int mQuizId, QuizType quizType, int tpeTestId) {
        return quizRepository.setEndStatus(mQuizId, quizType, tpeTestId);
    }
}
