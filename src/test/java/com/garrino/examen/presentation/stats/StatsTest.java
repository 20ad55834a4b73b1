/*
 * Checks the stats page end to end, from a deep link into the home screen, after three quiz
 * results are written straight into the per-quiz databases. The goal card is set by driving the
 * goal screen and handing its result back to home. The chart is read by replaying the view's
 * drawing into a recording canvas. The failed-quiz list is followed through the sign-in gate and
 * the restart dialog into a running quiz. Each step waits on the one before, since the progress,
 * the chart and the list all fill in asynchronously.
 */
package com.garrino.examen.presentation.stats;

import static com.garrino.examen.TestSupport.texts;
import static com.garrino.examen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrino.examen.Accounts;
import com.garrino.examen.AuthenticatorHost;
import com.garrino.examen.BApplication;
import com.garrino.examen.OnStandInServer;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.garrino.examen.presentation.ui.activities.ModifyGoalActivity;
import com.garrino.examen.presentation.ui.activities.QuizActivity;
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.ConnectedAccessDialogFragment;
import com.garrino.examen.presentation.ui.fragments.stats.QuizFailedListFragment;
import com.garrino.learning.core.data.QuizDataBase;
import com.garrino.learning.core.data.common.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J21: the stats page after finished quizzes: goal progress, average score per subject, failed quizzes replayed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AuthenticatorHost.class)
public class StatsTest extends OnStandInServer {

    /** What a view draws: its texts and the rectangles of one colour (the chart's bars). */
    private static final class Drawing extends Canvas {
        /**
         * Every string the view draws, in drawing order; the label lookup below relies on that
         * order.
         */
        final List<String> texts = new ArrayList<>();
        /**
         * Rectangles painted in the bar colour, copied at the moment they are drawn.
         */
        final List<RectF> bars = new ArrayList<>();
        private final int barColor;

        /**
         * Draws the view once into a bitmap of the view's current size. Bitmap.createBitmap
         * rejects a zero width or height, so the view must already be laid out.
         */
        Drawing(View view, int barColor) {
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            this.barColor = barColor;
            view.draw(this);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            texts.add(text.subSequence(start, end).toString());
        }

        /**
         * Only this drawRect overload is recorded; shapes drawn through other overloads or paths
         * are not collected. Filtering on colour keeps other rectangles out, and the copy stops a
         * rectangle the view reuses between calls from changing what was recorded.
         */
        @Override
        public void drawRect(RectF rect, Paint paint) {
            if (paint.getColor() == barColor) bars.add(new RectF(rect));
        }
    }

    /**
     * A tap is a down and an up at the same point and time, dispatched straight to the view rather
     * than through the window.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Before
    public void returningUser() {
        TestSupport.returningUser();
    }

    @Test
    public void theStatsPageShowsTheGoalTheAveragesAndTheFailedQuizzesWhichReplay() throws Exception {
        String email = Accounts.register();
        // three quizzes finished, as the quiz screen ends them: a score kept and the quiz ended
        BApplication app = (BApplication) RuntimeEnvironment.getApplication();
        int user = app.getUserExamenId();
        // With pass marks 2, 1, 1, the scores 1, 1, 0 give failed, passed, failed; the failed list
        // below shows the first and third quizzes and not the second.
        int[][] finished = {{4201, 1}, {4202, 1}, {4205, 0}}; // pass marks 2, 1, 1: the first and the last are failed
        for (int[] quiz : finished) {
            // The score is written before the status, in the same order the quiz screen uses.
            new QuizDataBase(quiz[0]).addScore(user, quiz[1]);
            new QuizDataBase(quiz[0]).setStatus(user, Status.END);
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bacs://app/profil/mes_stats"))).setup().get();
        // Polls until the goal card's button is on screen; clicking earlier would hit a null view.
        waitFor(() -> home.findViewById(R.id.define_goal_btn) != null && home.findViewById(R.id.define_goal_btn).isShown());

        // the goal: 7 series a week, picked on the goal screen; 3 of 7 done
        home.findViewById(R.id.define_goal_btn).performClick();
        // The goal screen is started for a result, so it is built by hand from the recorded
        // intent, and its result is fed back with receiveResult.
        Intent pick = shadowOf(home).getNextStartedActivity();
        ModifyGoalActivity goalScreen = Robolectric.buildActivity(ModifyGoalActivity.class, pick).setup().get();
        // "Valider" with no goal picked asks for one and stays
        goalScreen.findViewById(R.id.go_button).performClick();
        assertEquals("Choisis un objectif avant de valider.", ShadowToast.getTextOfLatestToast());
        assertFalse(goalScreen.isFinishing());
        goalScreen.findViewById(R.id.card_one).performClick();
        goalScreen.findViewById(R.id.go_button).performClick();
        assertTrue(goalScreen.isFinishing());
        shadowOf(home).receiveResult(pick, shadowOf(goalScreen).getResultCode(), shadowOf(goalScreen).getResultIntent());
        // the count comes from the user database, then the percentage counts up in 0.7 s
        TextView progress = home.findViewById(R.id.goal_text_progress);
        // Each poll advances the main looper's clock by 100 ms, so the 0.7 s count-up needs about
        // seven polls. 3 of 7 is 42.86 %, and the test expects "42 %", so the shown figure drops
        // the fraction instead of rounding.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "42 %".equals(progress.getText().toString());
        });

        // one bar per subject, as high as the subject's average; a tap on a bar shows its score
        View chart = home.findViewById(R.id.chart);
        waitFor(chart::isShown);
        // Recording with the primary colour picks out the bars.
        Drawing drawing = new Drawing(chart, ContextCompat.getColor(home, R.color.colorPrimary));
        List<String> subjects = Arrays.asList("Philosophie", "Mathématiques", "Anglais");
        assertTrue(drawing.texts.toString(), drawing.texts.containsAll(subjects));
        // the x labels are drawn last, in the order of the bars
        List<String> labels = drawing.texts.subList(drawing.texts.size() - drawing.bars.size(), drawing.texts.size());
        RectF philosophy = drawing.bars.get(labels.indexOf("Philosophie"));
        RectF english = drawing.bars.get(labels.indexOf("Anglais"));
        // Philosophy and mathematics each have one quiz scored 1, so their averages and bar
        // heights match. English scored 0 and draws a flat bar.
        assertEquals(philosophy.height(), drawing.bars.get(labels.indexOf("Mathématiques")).height(), 0.01);
        assertTrue(philosophy.height() > 0);
        assertEquals(0, english.height(), 0);
        tap(chart, philosophy.centerX(), philosophy.top);
        // This second recording uses colour 0 only to collect texts; the tapped bar's score
        // appears among them as "1/10".
        assertTrue(new Drawing(chart, 0).texts.contains("1/10"));

        // the failed quizzes; one replays once signed in (the access gate of a pupil who has finished a quiz)
        View failedList = home.findViewById(R.id.failed_quiz_series_btn);
        // findFragment walks up from the button's view to the fragment that owns it.
        QuizFailedListFragment failed = FragmentManager.findFragment(failedList);
        waitFor(() -> texts(failed.requireView()).containsAll(Arrays.asList("La conscience", "The passive voice")));
        // The passed mathematics quiz must not be listed as failed.
        assertTrue(!texts(failed.requireView()).contains("Limites"));
        ViewGroup rows = failed.requireView().findViewById(com.garrino.bac.s.R.id.recycler);
        // Only attached rows are children of the recycler, so the wanted row has to be laid out;
        // every matching row gets a click.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("La conscience")) rows.getChildAt(i).performClick();
        }
        // The dialogs are added to the list fragment's child manager, not to the activity's
        // manager.
        waitFor(() -> failed.getChildFragmentManager().findFragmentByTag(ConnectedAccessDialogFragment.TAG) != null);
        ((DialogFragment) failed.getChildFragmentManager().findFragmentByTag(ConnectedAccessDialogFragment.TAG))
                .requireView().findViewById(R.id.sign_in_button).performClick();
        // Signs in with the account registered at the start, which the gate needs before the quiz
        // can open.
        Accounts.signIn(home, email);
        // the quiz was ended: restart it
        waitFor(() -> failed.getChildFragmentManager().findFragmentByTag(AlertDialogFragment.TAG) != null);
        ((DialogFragment) failed.getChildFragmentManager().findFragmentByTag(AlertDialogFragment.TAG))
                .requireView().findViewById(R.id.button_negative).performClick();
        // The restart dialog's negative button starts QuizActivity; the quiz is built from that
        // intent and waited on until its first text shows.
        Intent replay = shadowOf(home).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), replay.getComponent().getClassName());
        Activity quiz = Robolectric.buildActivity(QuizActivity.class, replay).setup().get();
        waitFor(() -> texts(quiz.getWindow().getDecorView()).toString().contains("Je pense, donc je suis"));
    }
}
