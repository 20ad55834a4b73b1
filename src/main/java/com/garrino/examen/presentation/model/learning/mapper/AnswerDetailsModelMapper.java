/*
 * Copies an Answer's id, text, validity flag, image id and placeholder into a new
 * AnswerDetailsModel. transform builds the model around the id and hands the other fields to
 * setAnswerDetailsModel, which a subclass reuses to fill its own model.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.answer.Answer;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.AnswerDetailsModel;

class AnswerDetailsModelMapper extends EntityModelMapper<Answer, AnswerDetailsModel> {

    @Override public AnswerDetailsModel transform(Answer answer) {
        if (answer == null) throw new IllegalArgumentException("Cannot transform a null value");

        AnswerDetailsModel answerModel = new AnswerDetailsModel(answer.getId());
        setAnswerDetailsModel(answer, answerModel);
        return answerModel;
    }

    /**
     * Package-private so a subclass can fill a model it created itself. It sets only these four
     * fields and never the id, which the constructor already holds.
     */
    void setAnswerDetailsModel(Answer answer, AnswerDetailsModel answerModel) {
        answerModel.setText(answer.getText());
        answerModel.setValid(answer.isValid());
        answerModel.setImageId(answer.getImageId());
        answerModel.setPlaceholder(answer.getPlaceholder());
    }

}
