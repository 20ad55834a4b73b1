/*
 * These Robolectric tests drive the training tab of the home screen as a returning user. Each quiz
 * test opens a mode card with openMode, picks subjects on the subject list, starts the quiz and
 * checks what SuperQuizActivity shows or stores. The sudden-death test uses answerWrong, which
 * looks at whichever answer widget the first question shows and fills it with that question's
 * wrong answer. The deep-link test builds its own HomeActivity and does not use the one set up
 * before each test. Checks that depend on a fragment or view appearing are guarded by waitFor with
 * a condition.
 */
package com.garrino.examen.presentation.quiz;

import static com.garrino.examen.TestSupport.click;
import static com.garrino.examen.TestSupport.next;
import static com.garrino.examen.TestSupport.texts;
import static com.garrino.examen.TestSupport.views;
import static com.garrino.examen.TestSupport.waitFor;
import static com.garrino.examen.presentation.quiz.QuizScreens.answerViews;
import static com.garrino.examen.presentation.quiz.QuizScreens.awaitDialog;
import static com.garrino.examen.presentation.quiz.QuizScreens.choose;
import static com.garrino.examen.presentation.quiz.QuizScreens.pick;
import static com.garrino.examen.presentation.quiz.QuizScreens.position;
import static com.garrino.examen.presentation.quiz.QuizScreens.validate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.BApplication;
import com.garrino.examen.OnStandInServer;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.garrino.examen.presentation.ui.activities.SuperQuizActivity;
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.PremiumAccessDialogFragment;
import com.garrino.examen.presentation.ui.fragments.home.CategorySuperQuizListFragment;
import com.garrino.examen.presentation.ui.fragments.home.TrainingFragment;
import com.garrino.examen.presentation.ui.fragments.home.TrainingQuizType;
import com.garrino.examen.presentation.ui.view.answer.AnswerFreeText;
import com.garrino.examen.presentation.ui.view.answer.AnswerMissingText;
import com.garrino.examen.presentation.ui.view.answer.AnswerSelectableView;
import com.garrino.learning.core.data.CustomQuizDataBase;
import com.garrino.learning.core.data.QuestionDataBase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Training (J11) as a terminale user (speciality maths, LV1 English), whose subjects are
 * Philosophie (4 questions), Mathématiques and Anglais (1 question).
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest extends OnStandInServer {

    /**
     * Built again before each test; openMode and the premium dialog lookup both read it.
     */
    private HomeActivity home;

    @Before
    public void terminale() {
        // The user state is set first, so the activity built next starts with it.
        TestSupport.returningUser();
        // setup() runs the activity through create, start and resume, so its views exist when a
        // test begins.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void aSuperQuizOfTwoChosenSubjectsAsksTheQuestionsOfThoseSubjects() {
        View list = openMode(R.string.title_card_super_quiz);
        click(list, "Philosophie");
        click(list, "Anglais");
        ((SeekBar) list.findViewById(R.id.seekBar)).setProgress(0); // the fewest questions the bar offers
        // With the bar at 0 the label reads 20, the lowest count the bar offers. The two subjects
        // hold 5 questions, fewer than that, and the quiz dialog reports this later.
        assertEquals("20 questions", ((TextView) list.findViewById(R.id.nb_questions)).getText().toString());

        // training is for a user with a paid role
        list.findViewById(R.id.start_quiz_fab).performClick();
        // Without a paid role the first press shows the premium dialog. Choosing later keeps the
        // subject list open, so the same button can be pressed again.
        click(awaitDialog(home, PremiumAccessDialogFragment.class), home.getString(R.string.later_button));
        // The role changes between the two presses, so only the second press reaches the quiz.
        QuizScreens.paidUser();
        list.findViewById(R.id.start_quiz_fab).performClick();

        // next returns the activity that the button press started.
        SuperQuizActivity quiz = next(SuperQuizActivity.class).get();
        // the two subjects hold 5 questions, fewer than asked: the quiz says so and asks those 5
        assertTrue(texts(awaitDialog(quiz, AlertDialogFragment.class)).contains(quiz.getString(R.string.quiz_started_nb_questions)));
        // The total in the counter is 5, the questions the subjects actually hold, not the 20
        // asked for.
        assertEquals("Question 1/5", position(quiz));
        Set<Integer> asked = new HashSet<>();
        // The stored selection is read back by the super quiz type id and the current user id. A
        // set is used so the check ignores the order.
        int user = ((BApplication) RuntimeEnvironment.getApplication()).getUserExamenId();
        for (QuestionDataBase question : new CustomQuizDataBase(TrainingQuizType.SUPER.getId()).getQuestionsSelected(user)) {
            asked.add(question.getId());
        }
        assertEquals(new HashSet<>(Arrays.asList(4301, 4302, 4303, 4304, 4309)), asked); // La conscience's and The passive voice's
    }

    @Test
    public void suddenDeathEndsAtTheFirstWrongAnswer() {
        // The role is set before the list opens, so the start button goes straight to the quiz
        // without the premium dialog.
        QuizScreens.paidUser();
        View list = openMode(R.string.title_card_mort_subite);
        click(list, "Philosophie"); // one subject
        list.findViewById(R.id.start_quiz_fab).performClick();
        SuperQuizActivity quiz = next(SuperQuizActivity.class).get();
        click(awaitDialog(quiz, AlertDialogFragment.class), "OK"); // 4 questions, fewer than asked
        assertEquals("Question 1/4", position(quiz));

        answerWrong(quiz); // whichever question came first
        // In sudden death, validating a wrong answer ends the quiz with a dialog that carries
        // quiz_error.
        validate(quiz);
        View end = awaitDialog(quiz, AlertDialogFragment.class);
        assertTrue(texts(end).contains(quiz.getString(R.string.quiz_error)));
        // Dismissing the end dialog leads to the result screen.
        click(end, "OK");

        // the result: no tabs, the questions up to the wrong one, here only the first
        waitFor(() -> quiz.findViewById(R.id.quiz_header_container) != null && quiz.findViewById(R.id.quiz_header_container).isShown());
        assertFalse(quiz.findViewById(R.id.slide_tabs).isShown());
        // The first RecyclerView inside the pager lists the answered questions. Its children are
        // waited for, because the rows can come after the container itself.
        RecyclerView answered = views(quiz.findViewById(R.id.viewpager), RecyclerView.class).get(0);
        waitFor(() -> answered.getChildCount() > 0);
        // A single row means the result stops at the wrong answer: here the first question.
        assertEquals(Arrays.asList("Question 1"), texts(answered));
    }

    @Test
    public void afterADeepLinkToAModeBackFromAnotherModeShowsTheTrainingScreen() {
        // A view intent carrying the super quiz route, so the activity opens directly on that
        // mode's subject list.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bacs://app/entrainement/superQuiz"));
        HomeActivity linked = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        waitFor(() -> linked.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof CategorySuperQuizListFragment);
        // Back from a deep-linked list must land on the training screen, because the next click
        // looks for the classic quiz card there.
        linked.onBackPressed();

        // back on the training screen, the user picks another mode, then comes back
        click(linked.findViewById(R.id.fragmentContainer), linked.getString(R.string.title_card_classic_quiz));
        // Classic quiz uses the same list fragment class, so the wait condition matches the
        // deep-link one.
        waitFor(() -> linked.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof CategorySuperQuizListFragment);
        linked.onBackPressed();
        // An always-true condition gives the back navigation one pass of waitFor before the
        // container is read.
        waitFor(() -> true);
        assertTrue(linked.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof TrainingFragment);
        assertTrue(texts(linked.findViewById(R.id.fragmentContainer)).contains(linked.getString(R.string.title_card_super_quiz)));
    }

    /** The training tab, then the card of that mode: its list of subjects. */
    private View openMode(int modeTitle) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.nav_training);
        // The card is found by its visible title text.
        click(home.findViewById(R.id.fragmentContainer), home.getString(modeTitle));
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof CategorySuperQuizListFragment);
        // The container view is returned, not the fragment, so callers can click and search the
        // list's views.
        return home.findViewById(R.id.fragmentContainer);
    }

    /** A wrong answer to any question of La conscience. */
    private static void answerWrong(SuperQuizActivity quiz) {
        // The kind of the first question is not known in advance, so the wait accepts any of the
        // three answer widgets.
        waitFor(() -> !views(quiz.findViewById(R.id.fragmentContainer), AnswerSelectableView.class).isEmpty()
                || !views(quiz.findViewById(R.id.fragmentContainer), AnswerFreeText.class).isEmpty()
                || !views(quiz.findViewById(R.id.fragmentContainer), AnswerMissingText.class).isEmpty());
        View page = quiz.findViewById(R.id.fragmentContainer);
        // Each branch enters, for its kind of question, the answer the test relies on being wrong.
        if (!views(page, AnswerFreeText.class).isEmpty()) {
            answerViews(quiz, AnswerFreeText.class).get(0).<EditText>findViewById(R.id.edit_response).setText("conscience");
        } else if (!views(page, AnswerMissingText.class).isEmpty()) {
            // One word is picked for each of the first two blanks.
            pick(quiz, 0, "déterminé");
            pick(quiz, 1, "innocent");
        } else if (texts(page).contains("Kant")) {
            choose(quiz, "Kant");
        } else {
            choose(quiz, "La technique");
        }
    }
}
