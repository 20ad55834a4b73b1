/*
 * Robolectric tests that drive the quiz flow through its screens: a chapter screen with its quiz
 * list, the quiz screen, its result and review screens, and the dialogs that gate a quiz.
 * openChapter builds the chapter screen on its quiz tab and stores it in chapter. openQuiz then
 * taps a quiz row and stores the quiz activity that follows in quiz. The tests answer through the
 * QuizScreens helpers and nextQuestion, which all read those two fields, so a test must open a
 * chapter before using quizList, row or nextQuestion. Most tests end by cycling the chapter
 * controller so that its list shows what the quiz stored.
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
import static com.garrino.examen.presentation.quiz.QuizScreens.draw;
import static com.garrino.examen.presentation.quiz.QuizScreens.pick;
import static com.garrino.examen.presentation.quiz.QuizScreens.position;
import static com.garrino.examen.presentation.quiz.QuizScreens.validate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garrino.asset.manager.AssetManager;
import com.garrino.asset.manager.internal.model.DownloadStatus;
import com.garrino.examen.Accounts;
import com.garrino.examen.AuthenticatorHost;
import com.garrino.examen.OnStandInServer;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.garrino.examen.presentation.ui.activities.MatterContentActivity;
import com.garrino.examen.presentation.ui.activities.PremiumActivity;
import com.garrino.examen.presentation.ui.activities.QuestionResultDetailsListActivity;
import com.garrino.examen.presentation.ui.activities.QuizActivity;
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.ConnectedAccessDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.ImageZoomDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.NoInternetDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.PremiumAccessDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.WaitDialogFragment;
import com.garrino.examen.presentation.ui.fragments.home.tabs.QuizListFragment;
import com.garrino.examen.presentation.ui.view.answer.AnswerFreeText;
import com.garrino.examen.presentation.ui.view.answer.AnswerMissingText;
import com.garrino.examen.presentation.ui.view.answer.AnswerSelectableView;
import com.garrino.oss.authentication.androidAccount.ui.AuthenticationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Taking a quiz (J9), its result and review (J10) and the gates before a quiz (J24), as a user of
 * terminale without an account: Philosophie › La conscience holds a quiz of one question of each
 * type, Mathématiques › Probabilités a quiz marked "Payant".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AuthenticatorHost.class)
public class QuizTest extends OnStandInServer {

    /**
     * The chapter screen the last openChapter built. Tests restart and resume it to make the quiz
     * list show a score or progress, and quizList and row look up its fragments.
     */
    private ActivityController<MatterContentActivity> chapter;
    /**
     * The quiz screen the last openQuiz reached. The rotation test replaces it with the recreated
     * activity so that later lookups reach the live instance.
     */
    private QuizActivity quiz;

    /**
     * Each test starts from TestSupport's returning user; the tests that need an account or a paid
     * role set that up themselves.
     */
    @Before
    public void terminale() {
        TestSupport.returningUser();
    }

    @Test
    public void theResultScoresTheRightAnswersAndTheReviewShowsTheWrongOnesBesideTheRightAnswer() {
        // Four questions, one of each answer type. The answers below get questions 1 and 3 right
        // and questions 2 and 4 wrong, which gives the 2/4 score checked further down.
        openQuiz(4360, "Philosophie", 4361, "La conscience", "La conscience");
        choose(quiz, "Descartes"); // single answer: right
        validate(quiz);
        // the explanation is a premium feature: a user without a paid role is offered it
        waitFor(() -> quiz.findViewById(R.id.explanation_premium).isShown()); // once the user's role is known
        nextQuestion("Question 2/4");
        // Only one of the two right answers is chosen, so question 2 counts as wrong and shows up
        // among the errors.
        choose(quiz, "La conscience de soi"); // several answers: one of the two right ones only
        validate(quiz);
        nextQuestion("Question 3/4");
        answerViews(quiz, AnswerFreeText.class).get(0).<EditText>findViewById(R.id.edit_response).setText("inconscient"); // typed: right
        validate(quiz);
        nextQuestion("Question 4/4");
        // Gap 0 takes a wrong word and gap 1 the right one; one wrong gap is enough for question 4
        // to count as wrong.
        pick(quiz, 0, "déterminé"); // missing words: the first wrong, the second right
        pick(quiz, 1, "responsable");
        validate(quiz);
        // After the last question has been validated, this button leads to the result instead of
        // to another question.
        quiz.findViewById(R.id.next_question).performClick();

        // The header is checked for null before isShown because it may not exist until the result
        // has been laid out.
        waitFor(() -> quiz.findViewById(R.id.quiz_header_container) != null && quiz.findViewById(R.id.quiz_header_container).isShown());
        // Questions 1 and 3 are right out of 4, so the score is 2/4.
        assertEquals("2/4", ((TextView) quiz.findViewById(R.id.result_value)).getText().toString());

        ViewPager tabs = quiz.findViewById(R.id.viewpager);
        assertEquals(Arrays.asList("Toutes", "Erreurs"), texts(quiz.findViewById(R.id.slide_tabs)));
        tabs.setCurrentItem(1);
        // Asks the pager's adapter for the fragment of tab 1, the errors tab, and takes the list
        // from that fragment's view.
        RecyclerView errors = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 1)).requireView().findViewById(R.id.recycler);
        // Two rows, one for each wrong question: 2 and 4.
        waitFor(() -> errors.getChildCount() == 2);
        assertEquals(Arrays.asList("Question 2", "Question 4"), texts(errors));

        click(errors, "Question 4");
        // Tapping a row opens the review screen; next returns that activity for the checks below.
        QuestionResultDetailsListActivity review = next(QuestionResultDetailsListActivity.class).get();
        // Question 4 has two gaps, so two gap views mean its page has been laid out.
        waitFor(() -> views(review.findViewById(R.id.viewpager), AnswerMissingText.class).size() == 2);
        assertEquals("Question 4", review.getSupportActionBar().getTitle().toString());
        AnswerMissingText wrongGap = views(review.findViewById(R.id.viewpager), AnswerMissingText.class).get(0);
        // The error and response texts of a gap are filled only during a draw, so this pass has to
        // come before the assertions.
        draw(wrongGap);
        assertEquals("déterminé", wrongGap.<TextView>findViewById(R.id.error).getText().toString()); // chosen, struck out
        assertEquals("libre", wrongGap.<TextView>findViewById(R.id.response).getText().toString());  // the right answer

        ((ViewPager) review.findViewById(R.id.viewpager)).setCurrentItem(0);
        // Item 0 of the review pager is question 2, the first wrong question. The test waits for
        // the title because paging changes it only later.
        waitFor(() -> "Question 2".contentEquals(review.getSupportActionBar().getTitle()));
        // At least three choices are needed, since the next three lines index 0 to 2.
        waitFor(() -> views(review.findViewById(R.id.viewpager), AnswerSelectableView.class).size() >= 3);
        List<AnswerSelectableView> choices = views(review.findViewById(R.id.viewpager), AnswerSelectableView.class);
        // stateIcon compares drawable resource ids, so each line checks which state icon the
        // choice shows.
        assertEquals(R.drawable.ic_answer_selected_right, stateIcon(choices.get(0)));     // chosen and right
        assertEquals(R.drawable.ic_answer_not_selected_right, stateIcon(choices.get(1))); // right, not chosen
        assertFalse(choices.get(2).findViewById(R.id.answer_selected_state).isShown());   // wrong, not chosen

        // back in the list: the quiz shows its score, and a user without an account is asked to sign in for another quiz
        review.finish();
        quiz.finish();
        // Restarting the chapter makes its quiz list reload after the finished quiz, so the row
        // can show the stored score.
        chapter.restart().start().resume();
        waitFor(() -> texts(quizList()).contains("Réussi : 2/4"));
        click(quizList(), "La conscience");
        // A second quiz for a user without an account leads to the sign-in dialog instead of the
        // quiz.
        View signIn = awaitDialog(chapter.get(), ConnectedAccessDialogFragment.class);
        assertTrue(texts(signIn).contains(RuntimeEnvironment.getApplication().getString(R.string.dialog_connected_access_nb_quiz)));
        signIn.findViewById(R.id.sign_in_button).performClick();
        // Tapping sign-in shows a wait dialog while the authenticator works.
        assertTrue(texts(awaitDialog(chapter.get(), WaitDialogFragment.class)).contains("Connexion en cours…"));
        // closing the sign-in form that the authenticator opened gives up: the wait ends
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        waitFor(() -> (started[0] = shadowOf(chapter.get()).getNextStartedActivity()) != null);
        // The sign-in form is built from the intent the chapter started. Its "later" button gives
        // up the sign-in.
        Robolectric.buildActivity(AuthenticationActivity.class, started[0]).setup().get()
                .findViewById(com.garrino.api.kreactiveAuth.R.id.later).performClick();
        // Looked up by tag; null means the wait dialog has been removed after the sign-in was
        // abandoned.
        waitFor(() -> chapter.get().getSupportFragmentManager().findFragmentByTag("WaitDialogFragment") == null);
    }

    @Test
    public void theResultOffersTheChaptersNextQuizAndItsButtonOpensIt() throws IOException {
        // Loads another class's content first; the subject, chapter and quiz ids below belong to
        // it.
        TestSupport.openContent(5124); // seconde: Histoire-Géographie › La Méditerranée antique holds two quizzes
        openQuiz(5128, "Histoire-Géographie", 5129, "La Méditerranée antique", "Athènes et la démocratie");
        choose(quiz, "Périclès");
        validate(quiz);
        nextQuestion("Question 2/2");
        pick(quiz, 0, "démocratie");
        validate(quiz);
        quiz.findViewById(R.id.next_question).performClick();

        // The result offers the chapter's next quiz here; the null check covers the time before
        // the result is laid out.
        waitFor(() -> quiz.findViewById(R.id.quiz_next) != null && quiz.findViewById(R.id.quiz_next).isShown());
        quiz.findViewById(R.id.quiz_next).performClick();
        // another quiz is for a user with an account: signed in, the next quiz opens
        awaitDialog(quiz, ConnectedAccessDialogFragment.class).findViewById(R.id.sign_in_button).performClick();
        // Registers a new account and signs it in through the flow the dialog's button started.
        // The next quiz then opens without another tap.
        Accounts.signIn(quiz, Accounts.register());
        QuizActivity rome = next(QuizActivity.class).get();
        // The chapter's second quiz holds a single question.
        assertEquals("Question 1/1", position(rome));
        waitFor(() -> texts(rome.findViewById(R.id.fragmentContainer)).contains("Qui devient le premier empereur romain en 27 av. J.-C. ?"));
    }

    @Test
    public void aQuizLeftHalfWayOffersToContinueOrRestart() {
        openQuiz(4360, "Philosophie", 4361, "La conscience", "La conscience");
        choose(quiz, "Descartes");
        validate(quiz);
        nextQuestion("Question 2/4");
        // Leaving at question 2, after question 1 has been answered, keeps the quiz in progress.
        quiz.onBackPressed();
        // Restarting the chapter lets its list show the "in progress" state read after the quiz
        // was left.
        chapter.restart().start().resume();

        waitFor(() -> texts(quizList()).contains("Quiz en cours"));
        click(quizList(), "La conscience");
        View offer = awaitDialog(chapter.get(), AlertDialogFragment.class);
        // The dialog's texts come in layout order: the message, then its two buttons.
        assertEquals(Arrays.asList("Tu as déjà commencé ce quiz. Veux-tu le continuer ?", "Recommencer", "Continuer"), texts(offer));
        click(offer, "Continuer");
        // Continuing resumes at question 2, where the user left.
        assertEquals("Question 2/4", position(next(QuizActivity.class).get()));

        click(quizList(), "La conscience");
        // Tapping the row again brings the same offer; restarting goes back to question 1.
        click(awaitDialog(chapter.get(), AlertDialogFragment.class), "Recommencer");
        assertEquals("Question 1/4", position(next(QuizActivity.class).get()));
    }

    @Test
    public void rotatingAQuizHalfWayKeepsItsQuestionAndPosition() {
        // The controller is kept so that the quiz can be recreated, as on a rotation.
        ActivityController<QuizActivity> controller = openQuiz(4360, "Philosophie", 4361, "La conscience", "La conscience");
        choose(quiz, "Descartes");
        validate(quiz);
        nextQuestion("Question 2/4");
        // Records the texts of question 2 before the activity is recreated.
        List<String> question = texts(quiz.findViewById(R.id.fragmentContainer));

        // The old instance is destroyed by recreate, so quiz is pointed at the new one.
        quiz = controller.recreate().get();
        assertEquals("Question 2/4", position(quiz));
        // containsAll accepts extra texts on the new screen but requires every text of the
        // question to be back.
        waitFor(() -> texts(quiz.findViewById(R.id.fragmentContainer)).containsAll(question));
    }

    @Test
    public void aPaidQuizOpensThePremiumOfferForAUserWithoutAPaidRole() {
        // Only the chapter is opened, because a paid quiz does not reach the quiz screen for this
        // user.
        chapter = openChapter(6484, "Mathématiques", 4365, "Probabilités");
        click(quizList(), "Loi binomiale");
        View offer = awaitDialog(chapter.get(), PremiumAccessDialogFragment.class);
        assertTrue(texts(offer).contains(RuntimeEnvironment.getApplication().getString(R.string.dialog_premium_access)));
        offer.findViewById(R.id.premium_button).performClick();
        // The offer's button starts the premium screen; the check reads the next activity start
        // the application recorded.
        assertEquals(PremiumActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineAQuizOpensOnlyOnceItsMediaAreDownloaded() {
        TestSupport.openContent(5124); // seconde: Mathématiques › Fonctions holds a quiz with an image
        chapter = openChapter(5125, "Mathématiques", 5126, "Fonctions");
        // setOnline keeps the first active network it sees, so that setOnline(true) can restore it
        // later.
        QuizScreens.setOnline(false);
        click(quizList(), "Les fonctions affines");
        View dialog = awaitDialog(chapter.get(), NoInternetDialogFragment.class);
        assertEquals(Arrays.asList("Hors connexion", "Ce quiz a besoin d'une connexion internet.", "OK"), texts(dialog));
        click(dialog, "OK");

        // downloading is for a user with a paid role
        QuizScreens.setOnline(true);
        // Downloading is asked for from the quiz's own row, found among the rows currently laid
        // out.
        row("Les fonctions affines").findViewById(R.id.item_quiz_button_download).performClick();
        View offer = awaitDialog(chapter.get(), PremiumAccessDialogFragment.class);
        assertTrue(texts(offer).contains("Le téléchargement des quiz est réservé aux abonnés premium."));
        click(offer, "Plus tard");
        // Swaps the application's user repository for one that answers premium.
        QuizScreens.paidUser();
        // The chapter goes through a full stop and restart after the swap, and the download button
        // is then awaited enabled.
        chapter.pause().stop().restart().start().resume();
        View download = row("Les fonctions affines").findViewById(R.id.item_quiz_button_download);
        waitFor(download::isEnabled);
        download.performClick();
        // Polls the asset manager until the download with that id reports success.
        waitFor(() -> AssetManager.getDownloadInfo(2201).blockingGet().getStatus() == DownloadStatus.SUCCESS);
        assertTrue(AssetManager.sizeMedias().blockingGet() > 0); // the question's image, at its two sizes
        // The download is done in the list once the row's progress is hidden and its button is
        // back.
        waitFor(() -> download.isShown() && !row("Les fonctions affines").findViewById(R.id.item_quiz_progress_download).isShown());

        QuizScreens.setOnline(false);
        // Offline again, the quiz now opens straight away instead of showing the offline dialog.
        click(quizList(), "Les fonctions affines");
        quiz = next(QuizActivity.class).get();
        assertEquals("Question 1/4", position(quiz));
        // the question's image, and its zoom, show the downloaded file; a user with a paid role gets the explanation
        waitFor(() -> quiz.findViewById(R.id.image_question).isShown());
        // The image must move off its placeholder, which shows that the stored file was loaded.
        awaitImage(quiz.findViewById(R.id.image_question), R.drawable.ic_placeholder_picture);
        quiz.findViewById(R.id.image_question).performClick();
        awaitDialog(quiz, ImageZoomDialogFragment.class);
        // The zoom dialog's root view is itself the ImageView, so the cast reads the image the
        // dialog shows.
        awaitImage((ImageView) QuizScreens.dialog(quiz, ImageZoomDialogFragment.class).requireView(), R.drawable.ic_placeholder_picture_fullscreen);
        answerViews(quiz, AnswerSelectableView.class).get(0).performClick();
        validate(quiz);
        // With the paid role the explanation shows and its premium prompt stays hidden.
        waitFor(() -> quiz.findViewById(R.id.explanation).isShown());
        assertFalse(quiz.findViewById(R.id.explanation_premium).isShown());
    }

    @Test
    public void aSignedInUsersChapterListStillShowsOnlyTheChaptersQuizzesAfterOneOfThem() throws IOException {
        TestSupport.openContent(5124); // seconde: Mathématiques › Fonctions and › Statistiques each hold a quiz
        // The home screen is opened from a view intent, and the test waits for its log-in button.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bacs://app/profil/parametres"))).setup().get();
        waitFor(() -> home.findViewById(R.id.log_in_btn) != null && home.findViewById(R.id.log_in_btn).isShown());
        home.findViewById(R.id.log_in_btn).performClick();
        Accounts.signIn(home, Accounts.register());
        // The account's mail shown on the home screen means the sign-in has completed.
        waitFor(() -> home.findViewById(R.id.user_mail).isShown());

        openQuiz(5125, "Mathématiques", 5126, "Fonctions", "Les fonctions affines");
        answerViews(quiz, AnswerSelectableView.class).get(0).performClick();
        validate(quiz);
        // Answering one question and leaving the quiz half-way leaves a quiz in progress.
        nextQuestion("Question 2/4");
        quiz.onBackPressed();
        chapter.restart().start().resume();

        waitFor(() -> texts(quizList()).contains("Quiz en cours"));
        // That quiz belongs to the other chapter, so it must not appear in this chapter's list.
        assertFalse(texts(quizList()).contains("Statistiques descriptives"));
    }

    // --- driving the screens

    private ActivityController<QuizActivity> openQuiz(int subjectId, String subjectName, int chapterId, String chapterName, String quizName) {
        chapter = openChapter(subjectId, subjectName, chapterId, chapterName);
        click(quizList(), quizName);
        // Pausing and stopping the chapter puts it in the background, as when the quiz comes in
        // front of it.
        chapter.pause().stop();
        ActivityController<QuizActivity> controller = next(QuizActivity.class);
        quiz = controller.get();
        // position waits for any text; startsWith makes sure the question counter has actually
        // been set.
        waitFor(() -> position(quiz).startsWith("Question"));
        // Returned so that a test can recreate the quiz; most callers ignore it.
        return controller;
    }

    /** MatterContentActivity as ChapterFragment opens it for a chapter, on its quiz tab. */
    private static ActivityController<MatterContentActivity> openChapter(int subjectId, String subjectName, int chapterId, String chapterName) {
        // The navigation carries the subject and the chapter the chapter screen loads.
        Navigation navigation = new Navigation.NavigationBuilder().setNavigationId(R.id.nav_revision)
                .setCategoryId(subjectId).setChapter(chapterId).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatterContentActivity.class)
                .putExtras(MatterContentActivity.buildBundle(navigation, subjectName, chapterName, true, true));
        // setup takes the activity through create, start and resume before the pager is moved.
        ActivityController<MatterContentActivity> controller = Robolectric.buildActivity(MatterContentActivity.class, intent).setup();
        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        return controller;
    }

    /**
     * Searches only the chapter's top-level fragments and fails the test if no quiz list is among
     * them.
     */
    private View quizList() {
        for (Fragment fragment : chapter.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuizListFragment) return fragment.requireView();
        }
        throw new AssertionError("no quiz list");
    }

    private View row(String quizName) {
        // Waits for the name, then scans only the rows laid out now; a row scrolled out of view is
        // not found.
        waitFor(() -> texts(quizList()).contains(quizName));
        RecyclerView list = quizList().findViewById(R.id.recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(quizName)) return list.getChildAt(i);
        }
        throw new AssertionError(quizName);
    }

    private void nextQuestion(String position) {
        // The same button that validates an answer moves on once the answer is validated.
        quiz.findViewById(R.id.next_question).performClick();
        // Waits for the exact label, for example "Question 2/4", so a stale counter cannot pass.
        waitFor(() -> position.equals(position(quiz)));
    }

    /** Waits for the view to show an image other than its placeholder (time goes on: Picasso hands its results over in batches). */
    private static void awaitImage(ImageView image, int placeholder) {
        waitFor(() -> {
            // Each poll moves the main looper on by 50 ms, so image results posted for later are
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() != placeholder;
        });
    }

    private static int stateIcon(AnswerSelectableView choice) {
        // The resource id the state icon's drawable was made from, compared with the expected
        // drawable ids.
        return shadowOf(((ImageView) choice.findViewById(R.id.answer_selected_state)).getDrawable()).getCreatedFromResId();
    }
}
