/*
 * Use case that clears the stored in-progress state of one quiz for a user. It forwards the user
 * id, quiz type and quiz id unchanged to the repository and returns its Single<Boolean>.
 */
package com.garrino.examen.domain.quiz.interactors;

import com.garrino.examen.domain.quiz.repository.QuizRepository;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.Single;

public class DeleteCurrentState {

    private final QuizRepository quizRepository;

    public DeleteCurrentState(QuizRepository quizRepository) {
        this.quizRepository = quizRepository;
    }


    public Single<Boolean> buildUseCaseSingle(int userId, QuizType quizType, int quizId) {
        return quizRepository.deleteCurrentState(userId, quizType, quizId);
    }
}
