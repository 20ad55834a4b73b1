package com.garrino.examen.presentation.quiz;

import static com.garrino.examen.TestSupport.waitFor;
import static com.garrino.examen.presentation.quiz.QuizScreens.awaitDialog;
import static com.garrino.examen.presentation.quiz.QuizScreens.click;
import static com.garrino.examen.presentation.quiz.QuizScreens.next;
import static com.garrino.examen.presentation.quiz.QuizScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.garrino.examen.presentation.ui.activities.SuperQuizActivity;
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.PremiumAccessDialogFragment;
import com.garrino.examen.presentation.ui.fragments.home.CategorySuperQuizListFragment;
import com.garrino.examen.presentation.ui.fragments.home.TrainingQuizType;
import com.garrino.learning.core.data.CustomQuizDataBase;
import com.garrino.learning.core.data.QuestionDataBase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Training (J11) as a terminale user (speciality maths, LV1 English): a super quiz of two chosen
 * subjects, Philosophie (4 questions) and Anglais (1 question).
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    @Test
    public void aSuperQuizOfTwoChosenSubjectsAsksTheQuestionsOfThoseSubjects() {
        TestSupport.returningUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.nav_training);
        click(home.findViewById(R.id.fragmentContainer), home.getString(R.string.title_card_super_quiz));
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof CategorySuperQuizListFragment);
        View list = home.findViewById(R.id.fragmentContainer);
        click(list, "Philosophie");
        click(list, "Anglais");
        ((SeekBar) list.findViewById(R.id.seekBar)).setProgress(0); // the fewest questions the bar offers
        assertEquals("20 questions", ((TextView) list.findViewById(R.id.nb_questions)).getText().toString());

        // training is for a user with a paid role
        list.findViewById(R.id.start_quiz_fab).performClick();
        click(awaitDialog(home, PremiumAccessDialogFragment.class), home.getString(R.string.later_button));
        QuizScreens.paidUser();
        list.findViewById(R.id.start_quiz_fab).performClick();

        SuperQuizActivity quiz = next(SuperQuizActivity.class).get();
        // the two subjects hold 5 questions, fewer than asked: the quiz says so and asks those 5
        View warning = awaitDialog(quiz, AlertDialogFragment.class);
        assertTrue(texts(warning).contains(quiz.getString(R.string.quiz_started_nb_questions)));
        waitFor(() -> "Question 1/5".contentEquals(((TextView) quiz.findViewById(R.id.quiz_position)).getText()));
        Set<Integer> asked = new HashSet<>();
        int user = ((BApplication) RuntimeEnvironment.getApplication()).getUserExamenId();
        for (QuestionDataBase question : new CustomQuizDataBase(TrainingQuizType.SUPER.getId()).getQuestionsSelected(user)) {
            asked.add(question.getId());
        }
        assertEquals(new HashSet<>(Arrays.asList(4301, 4302, 4303, 4304, 4309)), asked); // La conscience's and The passive voice's
    }
}
