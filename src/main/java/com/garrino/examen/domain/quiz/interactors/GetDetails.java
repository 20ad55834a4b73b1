/*
 * Use case that loads a Quiz for a given user, quiz type and quiz id by delegating to the
 * repository. No mapping or caching happens here, so the Single emits exactly what the repository
 * emits.
 */
package com.garrino.examen.domain.quiz.interactors;

import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.examen.domain.quiz.repository.QuizRepository;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.Single;

public class GetDetails {

    private final QuizRepository quizRepository;

    public GetDetails(QuizRepository quizRepository) {
        this.quizRepository = quizRepository;
    }

    public Single<Quiz> buildUseCaseSingle(int userId, QuizType quizType, int quizId) {
        return quizRepository.getDetails(userId, quizType, quizId);
    }
}
