/*
 * A question-detail use case that reads one question from the question repository.
 */
package com.garrino.examen.domain.question.interactors;

import com.garrino.examen.domain.question.Question;
import com.garrino.examen.domain.question.repository.QuestionRepository;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.Single;

public class GetDetails {

    private final QuestionRepository questionRepository;

    public GetDetails(QuestionRepository questionRepository) {
        this.questionRepository = questionRepository;
    }

    /**
     * The chapter id, entity id, quiz type and question id are passed to getQuestion in the same
     * order, and its Single is returned as is.
     */
    public Single<Question> buildUseCaseSingle(int chapterId, int idEntity, QuizType type, int questionId) {
        return questionRepository.getQuestion(chapterId, idEntity, type, questionId);
    }

}
