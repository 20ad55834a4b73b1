/*
 * A use case that stores the answers to one question through the repository, in one of two shapes:
 * a list of integers or a map of strings to strings.
 */
package com.garrino.examen.domain.question.interactors;

import com.garrino.examen.domain.question.repository.QuestionRepository;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class SetAnswerList {

    private final QuestionRepository questionRepository;

    public SetAnswerList(QuestionRepository questionRepository) {
        this.questionRepository = questionRepository;
    }

    /**
     * Chosen when the result argument's static type is List<Integer>. A literal null for result
     * fits both overloads and will not compile without a cast.
     */
    public Single<Boolean> buildUseCaseSingle(int chapterId, int idEntity, QuizType type, int questionId, List<Integer> result) {
        return questionRepository.setAnswerList(chapterId, idEntity, type, questionId, result);
    }

    /**
     * Chosen only when the static type is HashMap; a value typed as plain Map matches neither
     * overload.
     */
    public Single<Boolean> buildUseCaseSingle(int chapterId, int idEntity, QuizType type, int questionId, HashMap<String, String> result) {
        return questionRepository.setAnswerList(chapterId, idEntity, type, questionId, result);
    }
}
