package com.garrino.examen.presentation.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.garrino.examen.presentation.model.learning.QuestionItemModel;
import com.garrino.examen.presentation.model.learning.QuizItemModel;
import com.garrino.examen.utils.StringUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The rules the quiz and lesson screens rest on: models equal by id, content escaped for MathJax's script. */
public class ModelRulesTest {

    @Test
    public void aModelBuiltFromAnIdFindsItsQuestionInTheList() {
        // QuizActivity resumes at indexOf(new QuestionItemModel(currentQuestionId))
        List<QuestionItemModel> questions = Arrays.asList(new QuestionItemModel(11), new QuestionItemModel(12), new QuestionItemModel(13));
        assertEquals(1, questions.indexOf(new QuestionItemModel(12)));
        assertEquals(-1, questions.indexOf(new QuestionItemModel(14)));
        assertNotEquals(new QuestionItemModel(12), new QuizItemModel(12));
    }

    @Test
    public void escapedContentStaysOneJavaScriptStringLiteral() {
        assertEquals("Il dit \\\"$\\\\frac{1}{x}$\\\"\\nl\\'infini", StringUtils.escapeContent("Il dit \"$\\frac{1}{x}$\"\nl'infini"));
        assertEquals("", StringUtils.escapeContent(null));
    }
}
