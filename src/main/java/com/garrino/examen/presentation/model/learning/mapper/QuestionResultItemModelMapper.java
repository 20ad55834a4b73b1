/*
 * Maps a Question to a result row with its id, its ordering and whether it was answered well.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.question.Question;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.QuestionResultItemModel;

public class QuestionResultItemModelMapper extends EntityModelMapper<Question, QuestionResultItemModel> {

    @Override protected QuestionResultItemModel transform(Question question) {
        QuestionResultItemModel questionResultItemModel = new QuestionResultItemModel(question.getId());
        // Any score above zero counts as good: a score of 0 or below gives false, and a score of 1
        // gives true.
        questionResultItemModel.setAnswerGood(question.getScore() > 0);
        questionResultItemModel.setOrdering(question.getOrdering());
        return questionResultItemModel;
    }

}
