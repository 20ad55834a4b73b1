/*
 * Converts stored answers to domain Answer objects; the per-user overloads add whether the given
 * user selected each answer for a given quiz type and quiz id, and QuestionMapper drives both
 * forms.
 */
package com.garrino.examen.data.entity.mapper;

import com.garrino.examen.domain.answer.Answer;
import com.garrino.learning.core.data.AnswerDataBase;
import com.garrino.learning.core.data.MediaDataBase;
import com.garrino.learning.core.data.common.QuizType;

import java.util.ArrayList;
import java.util.List;

public class AnswerMapper extends EntityMapper<AnswerDataBase, Answer> {

    public AnswerMapper() {
        super();
    }

    @Override
    protected Answer transform(AnswerDataBase answerDataBase) {
        Answer answerEntity = null;
        if (answerDataBase != null) {
            answerEntity = new Answer(answerDataBase.getId());
            answerEntity.setText(answerDataBase.getText());
            answerEntity.setValid(answerDataBase.isValid());
            answerEntity.setPlaceholder(answerDataBase.getPlaceholder());
            List<MediaDataBase> medias = answerDataBase.getMedias();
            // Only the first attached media supplies the image id; with no media the image id
            // stays unset.
            if (!medias.isEmpty()) {
                answerEntity.setImageId(medias.get(0).getOkulusId());
            }
        }
        return answerEntity;
    }

    /**
     * Produces one Answer per input in the same order, each marked selected according to that
     * user's stored choice for this quiz.
     */
    public List<Answer> transform(int userId, List<AnswerDataBase> answers, QuizType type, int quizId) {
        List<Answer> answersList = new ArrayList<>(answers.size());
        for (AnswerDataBase answerDataBase : answers) {
            answersList.add(transform(userId, answerDataBase, type, quizId));
        }
        return answersList;
    }

    private Answer transform(int userId, AnswerDataBase answerDataBase, QuizType type, int quizId) {
        Answer answerEntity = transform(answerDataBase);
        answerEntity.setSelected(answerDataBase.isSelectedByUser(userId, type, quizId));
        return answerEntity;
    }
}
