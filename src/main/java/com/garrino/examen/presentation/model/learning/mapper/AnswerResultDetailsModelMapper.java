/*
 * Adds the user's side of an attempt to the answer mapping: it builds an
 * AnswerSelectedDetailsModel, fills the shared fields through the parent's setAnswerDetailsModel,
 * then adds the selected flag and the text the user entered.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.answer.Answer;
import com.garrino.examen.presentation.model.learning.AnswerSelectedDetailsModel;

class AnswerResultDetailsModelMapper extends AnswerDetailsModelMapper {

    @Override public AnswerSelectedDetailsModel transform(Answer answer) {
        if (answer == null) throw new IllegalArgumentException("Cannot transform a null value");

        AnswerSelectedDetailsModel answerModel = new AnswerSelectedDetailsModel(answer.getId());
        setAnswerDetailsModel(answer, answerModel);
        answerModel.setSelected(answer.isSelected());
        answerModel.setTextUser(answer.getTextUser());
        return answerModel;
    }

}
