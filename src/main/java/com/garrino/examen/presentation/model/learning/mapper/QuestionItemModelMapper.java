/*
 * Reduces a Question to its id, ordering and type for a list entry.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.question.Question;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.QuestionItemModel;

public class QuestionItemModelMapper extends EntityModelMapper<Question, QuestionItemModel> {

    @Override public QuestionItemModel transform(Question question) {
        // A null question throws IllegalArgumentException. Text, answers and explanation are not
        // copied here.
        if (question == null) throw new IllegalArgumentException("Cannot transform a null value");

        QuestionItemModel questionItemModel = new QuestionItemModel(question.getId());
        questionItemModel.setOrdering(question.getOrdering());
        questionItemModel.setType(question.getType());
        return questionItemModel;
    }

}
