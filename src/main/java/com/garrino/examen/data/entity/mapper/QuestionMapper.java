/*
 * Converts stored questions into domain Question objects. The base transform sets the id and an
 * explanation joined from all sub-questions; the userId overload adds the user's score and takes
 * text, image, question type and answers from the first sub-question only, delegating answer
 * mapping to an AnswerMapper. Both list forms number questions from 0 in input order.
 */
package com.garrino.examen.data.entity.mapper;

import android.text.TextUtils;

import com.garrino.examen.domain.answer.Answer;
import com.garrino.examen.domain.question.Question;
import com.garrino.learning.core.data.AnswerDataBase;
import com.garrino.learning.core.data.ExplanationDataBase;
import com.garrino.learning.core.data.MediaDataBase;
import com.garrino.learning.core.data.QuestionDataBase;
import com.garrino.learning.core.data.SubQuestionDataBase;
import com.garrino.learning.core.data.common.QuizType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class QuestionMapper extends EntityMapper<QuestionDataBase, Question> {

    /**
     * Owned by this mapper; handles both the per-user selection lookup and plain answer
     * conversion.
     */
    private final AnswerMapper answerMapper;

    public QuestionMapper() {
        super();
        this.answerMapper = new AnswerMapper();
    }

    @Override
    protected Question transform(QuestionDataBase questionDataBase) {
        Question questionEntity = null;
        if (questionDataBase != null) {
            questionEntity = new Question(questionDataBase.getId());

            questionEntity.setExplanation(mapExplanationForQuestion(questionDataBase.getSubQuestions()));
        }
        return questionEntity;
    }

    /**
     * Each question gets an ordering equal to its index, so three inputs get 0, 1 and 2.
     */
    public List<Question> transform(int userId, List<QuestionDataBase> questionDataBases, QuizType type, int quizId) {
        List<Question> questionEntities = new ArrayList<>(questionDataBases.size());
        int ordering = 0;
        for (QuestionDataBase questionDataBase: questionDataBases) {
            Question questionEntity = transform(userId, questionDataBase, type, quizId);
            questionEntity.setOrdering(ordering++);
            questionEntities.add(questionEntity);
        }
        return questionEntities;
    }

    /**
     * With no sub-questions only id, explanation and score are set.
     */
    public Question transform(int userId, QuestionDataBase questionDataBase, QuizType type, int quizId) {
        Question questionEntity = transform(questionDataBase);
        questionEntity.setScore(questionDataBase.getScore(userId, type, quizId));
        List<SubQuestionDataBase> subQuestionDataBases = questionDataBase.getSubQuestions();
        if (!subQuestionDataBases.isEmpty()) {
            SubQuestionDataBase subQuestionDataBase = subQuestionDataBases.get(0);
            // An empty or null sub-question text falls back to the parent question's text.
            if (TextUtils.isEmpty(subQuestionDataBase.getText())) {
                questionEntity.setText(questionDataBase.getText());
            } else {
                questionEntity.setText(subQuestionDataBase.getText());
            }
            List<MediaDataBase> mediaDataBaseList = subQuestionDataBase.getMedias();
            if (!mediaDataBaseList.isEmpty()) {
                questionEntity.setImageId(mediaDataBaseList.get(0).getOkulusId());
            }
            // Type choice: BASIC with SINGLE_VALID_ANSWER_TO_SUCCEED gives SELECTABLE_SINGLE, any
            // other BASIC gives SELECTABLE_ALL; outside BASIC, FREE_TEXT gives FREE_TEXT and every
            // other subtype gives MISSING_WORD.
            if (subQuestionDataBase.getType() == SubQuestionDataBase.Type.BASIC) {
                if (subQuestionDataBase.getSubtype() == SubQuestionDataBase.Subtype.SINGLE_VALID_ANSWER_TO_SUCCEED) {
                    questionEntity.setType(Question.Type.SELECTABLE_SINGLE);
                } else {
                    questionEntity.setType(Question.Type.SELECTABLE_ALL);
                }
                questionEntity.setAnswerList(mapAnswerForSubQuestion(userId, subQuestionDataBase.getAnswers(), type, quizId));
            } else {
                if (subQuestionDataBase.getSubtype() == SubQuestionDataBase.Subtype.FREE_TEXT) {
                    questionEntity.setType(Question.Type.FREE_TEXT);
                    // Free-text answers are matched against the text the user typed for each
                    // placeholder rather than against a stored selection.
                    questionEntity.setAnswerList(mapAnswerForSubQuestion(subQuestionDataBase.getAnswers(), subQuestionDataBase.getAnswersByUser(userId, type, quizId)));
                } else {
                    questionEntity.setType(Question.Type.MISSING_WORD);
                    questionEntity.setAnswerList(mapAnswerForSubQuestion(userId, subQuestionDataBase.getAnswers(), type, quizId));
                }
            }
        }
        return questionEntity;
    }

    @Override
    public List<Question> transform(Collection<QuestionDataBase> questionDataBaseCollection) {
        List<Question> questionEntities = new ArrayList<>(questionDataBaseCollection.size());
        int ordering = 0;
        for (QuestionDataBase questionDataBase: questionDataBaseCollection) {
            Question questionEntity = transform(questionDataBase);
            questionEntity.setOrdering(ordering++);
            questionEntities.add(questionEntity);
        }
        return questionEntities;
    }

    private List<Answer> mapAnswerForSubQuestion(int userId, List<AnswerDataBase> answerDataBases, QuizType type, int quizId) {
        return answerMapper.transform(userId, answerDataBases, type, quizId);
    }

    /**
     * Builds free-text answers: each answer's placeholder looks up the user's text, stored as
     * textUser even when it differs. The answer is selected only when that text is non-empty and
     * equals the answer text after lowercasing both, e.g. "Paris" and "paris" match.
     */
    private List<Answer> mapAnswerForSubQuestion(List<AnswerDataBase> answerDataBases, HashMap<String, String> answersByUser) {
        ArrayList<Answer> answers = new ArrayList<>();
        for (AnswerDataBase answerDataBase: answerDataBases) {
            Answer answerEntity = answerMapper.transform(answerDataBase);
            // The isEmpty check comes first so a missing entry never reaches toLowerCase.
            answerEntity.setSelected(!TextUtils.isEmpty(answersByUser.get(answerEntity.getPlaceholder()))
                    && TextUtils.equals(answerEntity.getText().toLowerCase(), answersByUser.get(answerEntity.getPlaceholder()).toLowerCase()));
            answerEntity.setTextUser(answersByUser.get(answerEntity.getPlaceholder()));
            answers.add(answerEntity);
        }
        return answers;
    }

    /**
     * Collects explanations from every sub-question in order, skipping null or empty lists, then
     * joins them with a blank line between each.
     */
    private String mapExplanationForQuestion(List<SubQuestionDataBase> subQuestionDataBases) {
        List<ExplanationDataBase> explanationDataBases = new ArrayList<>();
        for (SubQuestionDataBase subQuestionDataBase: subQuestionDataBases) {
            List<ExplanationDataBase> explanations = subQuestionDataBase.getExplanations();
            if (explanations != null && !explanations.isEmpty()) {
                explanationDataBases.addAll(explanations);
            }
        }
        return convertExplanationsListToExplanationString("\n\n", explanationDataBases);
    }

    /**
     * Appends each non-null explanation's text, adding the delimiter before all but the first; the
     * flag avoids a leading delimiter, so [A, null, B] gives "A\n\nB" and an empty list gives "".
     */
    private String convertExplanationsListToExplanationString(CharSequence delimiter, List<ExplanationDataBase> explanations) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (ExplanationDataBase explanation: explanations) {
            if (explanation != null) {
                if (first) {
                    first = false;
                } else {
                    sb.append(delimiter);
                }
                sb.append(explanation.getText());
            }
        }
        return sb.toString();
    }
}
