/*
 * Use case that stores which question a user is on within a quiz. It forwards the user id, quiz
 * type, quiz id and question id in that order to the repository and returns its Single<Boolean>.
 */
package com.garrino.examen.domain.quiz.interactors;

import com.garrino.examen.domain.quiz.repository.QuizRepository;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.Single;

public class SetCurrentQuestionId {

    private final QuizRepository quizRepository;

    public SetCurrentQuestionId(QuizRepository quizRepository) {
        this.quizRepository = quizRepository;
    }

    public Single<Boolean> buildUseCaseSingle(int userId, QuizType quizType, int quizId, int questionId) {
        return quizRepository.setCurrentQuestionId(userId, quizType, quizId, questionId);
    }
}
