/*
 * The question data contract: one read, and two answer writes that share the same key arguments
 * and differ only in the type of the answers.
 */
package com.garrino.examen.domain.question.repository;

import com.garrino.examen.domain.question.Question;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public interface QuestionRepository {

    Single<Question> getQuestion(int chapterId, int idEntity, QuizType type, int questionId);

    /**
     * Java picks between this method and the next from the answers argument's compile-time type.
     */
    Single<Boolean> setAnswerList(int chapterId, int idEntity, QuizType type, int questionId, HashMap<String, String> answers);

    Single<Boolean> setAnswerList(int chapterId, int idEntity, QuizType type, int questionId, List<Integer> answers);
}
