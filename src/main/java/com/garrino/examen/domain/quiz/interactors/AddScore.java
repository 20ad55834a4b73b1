/*
 * Use case that records a score for a quiz. It passes the quiz id and score straight to the quiz
 * repository and returns the repository's Single result.
 */
package com.garrino.examen.domain.quiz.interactors;

import com.garrino.examen.domain.quiz.repository.QuizRepository;

import io.reactivex.Single;

public class AddScore {

    private final QuizRepository quizRepository;

    public AddScore(QuizRepository quizRepository) {
        this.quizRepository = quizRepository;
    }

    public Single<Boolean> buildUseCaseSingle(int quizId, int score) {
        return quizRepository.addScore(quizId, score);
    }
}
