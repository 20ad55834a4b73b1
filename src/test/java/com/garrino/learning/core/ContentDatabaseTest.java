package com.garrino.learning.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pair;

import com.garrino.examen.BApplication;
import com.garrino.examen.TestSupport;
import com.garrino.examen.data.entity.repository.datasource.database.DatabaseCategoryDataStore;
import com.garrino.examen.data.entity.repository.datasource.database.DatabaseCustomQuizDataStore;
import com.garrino.examen.data.entity.repository.datasource.database.DatabaseQuestionDataStore;
import com.garrino.examen.data.entity.repository.datasource.database.DatabaseQuizDataStore;
import com.garrino.examen.data.entity.repository.datasource.database.DatabaseUserDataStore;
import com.garrino.learning.core.data.CategoryDataBase;
import com.garrino.learning.core.data.QuestionDataBase;
import com.garrino.learning.core.data.QuizDataBase;
import com.garrino.learning.core.data.common.QuizType;
import com.garrino.learning.core.data.common.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The content database of terminale (built from src/main/sql, downloaded from the stand-in server) read and written through the data stores. */
@RunWith(RobolectricTestRunner.class)
public class ContentDatabaseTest {

    private static final int TERMINALE = 4359, ENGLISH = 4370, MATHS = 6484, EXPERT_MATHS = 4374;
    private static final int PHILOSOPHY = 4360, SVT = 6486, QUIZ_CONSCIENCE = 4201;

    private int userId;

    @Before
    public void setUp() {
        TestSupport.openContent(TERMINALE);
        userId = ((BApplication) RuntimeEnvironment.getApplication()).getUserExamenId();
    }

    private static List<String> names(List<CategoryDataBase> categories) {
        List<String> names = new ArrayList<>();
        for (CategoryDataBase category : categories) names.add(category.getName());
        return names;
    }

    @Test
    public void subjectsFollowTheChosenLanguageSpecialityAndOption() {
        List<CategoryDataBase> subjects = new DatabaseCategoryDataStore()
                .getSubCategories(TERMINALE, Collections.singletonList(ENGLISH), Collections.singletonList(MATHS), EXPERT_MATHS, false, false)
                .blockingGet();
        assertEquals(Arrays.asList("Philosophie", "Mathématiques", "Anglais", "Mathématiques expertes"), names(subjects));
    }

    @Test
    public void answersOfEveryKindAreScoredAndTheStateKept() {
        DatabaseQuizDataStore quizzes = new DatabaseQuizDataStore();
        DatabaseQuestionDataStore questions = new DatabaseQuestionDataStore();
        List<Integer> order = new ArrayList<>();
        for (QuestionDataBase question : quizzes.getQuestionList(QUIZ_CONSCIENCE).blockingGet()) order.add(question.getId());
        assertEquals(Arrays.asList(4301, 4302, 4303, 4304), order);
        assertEquals(Status.NONE, new QuizDataBase(QUIZ_CONSCIENCE).getStatus(userId));

        questions.setAnswers(userId, 4301, QuizType.STORED, QUIZ_CONSCIENCE, Collections.singletonList(4501)).blockingGet(); // right
        questions.setAnswers(userId, 4302, QuizType.STORED, QUIZ_CONSCIENCE, Collections.singletonList(4504)).blockingGet(); // one of two: wrong
        HashMap<String, String> freeText = new HashMap<>();
        freeText.put("[index1]", "Inconscient");
        questions.setAnswers(userId, 4303, QuizType.STORED, QUIZ_CONSCIENCE, freeText).blockingGet(); // right, case ignored
        HashMap<String, String> missingWords = new HashMap<>();
        missingWords.put("[index1]", "libre");
        missingWords.put("[index2]", "innocent");
        questions.setAnswers(userId, 4304, QuizType.STORED, QUIZ_CONSCIENCE, missingWords).blockingGet(); // second gap wrong
        quizzes.setCurrentQuestionId(userId, QUIZ_CONSCIENCE, 4304).blockingGet();

        QuizDataBase quiz = new QuizDataBase(QUIZ_CONSCIENCE);
        assertEquals(2f, quiz.getCurrentScore(userId), 0f);
        assertEquals(Status.PROGRESS, quiz.getStatus(userId));
        assertEquals(4304, quiz.getCurrentQuestionId(userId));

        quizzes.statusEnd(userId, QUIZ_CONSCIENCE).blockingGet();
        quizzes.addScore(userId, QUIZ_CONSCIENCE).blockingGet();
        assertEquals(Status.END, new QuizDataBase(QUIZ_CONSCIENCE).getStatus(userId));

        List<Pair<CategoryDataBase, Float>> averages = new DatabaseUserDataStore()
                .getLastScoreAverageBySubject(userId, TERMINALE, Collections.singletonList(ENGLISH), Collections.singletonList(MATHS), EXPERT_MATHS)
                .blockingGet();
        assertEquals("Philosophie", averages.get(0).first.getName());
        assertEquals(2f, averages.get(0).second, 0f);
        assertEquals(null, averages.get(1).second);
    }

    @Test
    public void aCustomQuizPicksItsQuestionsFromTheChosenSubjects() {
        List<QuestionDataBase> picked = new DatabaseCustomQuizDataStore()
                .getQuestionList(userId, 1, Arrays.asList(PHILOSOPHY, SVT), 5).blockingGet();
        assertEquals(5, picked.size());
        List<Integer> allowed = Arrays.asList(4301, 4302, 4303, 4304, 4307, 4308);
        for (QuestionDataBase question : picked) assertTrue(allowed.contains(question.getId()));
    }
}
