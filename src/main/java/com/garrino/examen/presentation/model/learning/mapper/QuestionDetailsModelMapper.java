/*
 * Maps a Question and its answers to a detail model. The result flag set at construction decides
 * how answers are mapped. When it is true, AnswerResultDetailsModelMapper is used and also carries
 * the user's selection and typed text. When it is false, plain AnswerDetailsModel entries are
 * built.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.answer.Answer;
import com.garrino.examen.domain.question.Question;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.AnswerDetailsModel;
import com.garrino.examen.presentation.model.learning.QuestionDetailsModel;

import java.util.List;

public class QuestionDetailsModelMapper extends EntityModelMapper<Question, QuestionDetailsModel> {

    /**
     * Fixed for the mapper's lifetime, so every question it maps uses the same answer form.
     */
    private final boolean result;

    public QuestionDetailsModelMapper(boolean result) {
        this.result = result;
    }

    @Override public QuestionDetailsModel transform(Question question) {
        if (question == null) throw new IllegalArgumentException("Cannot transform a null value");

        QuestionDetailsModel questionDetailModel = new QuestionDetailsModel(question.getId());
        questionDetailModel.setText(question.getText());
        questionDetailModel.setImageId(question.getImageId());
        questionDetailModel.setExplanation(question.getExplanation());
        questionDetailModel.setAnswerDetailModelList(mapAnswersToAnswersDetailItemModel(question.getAnswerList()));
        questionDetailModel.setType(question.getType());
        questionDetailModel.setQuizName(question.getQuizName());
        questionDetailModel.setHasLatex(question.hasLatex());

        return questionDetailModel;
    }

    private List<AnswerDetailsModel> mapAnswersToAnswersDetailItemModel(List<Answer> answerList) {
        // A new answer mapper is built on every call. Both kinds fit the EntityModelMapper<Answer,
        // AnswerDetailsModel> type because the result mapper extends the plain one.
        EntityModelMapper<Answer, AnswerDetailsModel> answerDetailItemModelMapper =
                result ? new AnswerResultDetailsModelMapper() : new AnswerDetailsModelMapper();
        return answerDetailItemModelMapper.transform(answerList);
    }

}
