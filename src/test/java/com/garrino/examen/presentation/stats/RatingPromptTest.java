/*
 * These tests cover the home screen's rating prompt: when it appears across repeated starts, how
 * the rating link opens it at once, and where each mark leads. A low mark opens a comment dialog
 * whose send starts a mail intent. A high mark starts the store listing, or simply closes the
 * prompt when no app resolves that intent. start() and openedByTheRatingLink() both build a
 * HomeActivity and run one always-true waitFor before ratingDialog looks the prompt up by its tag.
 * The loops rely on the start count and the same-day rule carrying over from one destroyed
 * activity to the next.
 */
package com.garrino.examen.presentation.stats;

import static com.garrino.examen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garrino.examen.OnStandInServer;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J26: the rating prompt of the home screen (after its ad closes), and where its answers lead. */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest extends OnStandInServer {

    @Before
    public void returningUser() {
        TestSupport.returningUser();
    }

    /** Starts the home screen once, lets its ad close, and returns it with the rating dialog it shows (or null). */
    private static ActivityController<HomeActivity> start() {
        // The activity is set up but not destroyed here. Callers that start again tear it down
        // themselves.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // One pass of waitFor lets the ad close before the caller looks for the prompt.
        waitFor(() -> true);
        return home;
    }

    /** Starts the home screen through the rating link, which shows the prompt at once. */
    private static HomeActivity openedByTheRatingLink() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bacs://app/note"))).setup().get();
        waitFor(() -> true);
        return home;
    }

    private static DialogFragment ratingDialog(HomeActivity home) {
        // Returns null when no fragment carries the tag, which is how a start without a prompt
        // shows up.
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("RatingDialogFragment");
    }

    @Test
    public void showsAtTheTenthStartNotAgainTheSameDayAndALowMarkWritesAMail() {
        // Starts 1 to 9 each show no prompt. Each activity is paused, stopped and destroyed, so
        // the next build counts as a new start.
        for (int start = 1; start < 10; start++) {
            ActivityController<HomeActivity> home = start();
            assertNull("start " + start, ratingDialog(home.get()));
            home.pause().stop().destroy();
        }
        ActivityController<HomeActivity> tenth = start();
        DialogFragment rating = ratingDialog(tenth.get());
        assertNotNull(rating);

        // 3 stars or less: the comment dialog, whose message goes out by mail
        ((RatingBar) rating.requireView().findViewById(R.id.ratingBar)).setRating(2);
        // With 2 stars, the check button leads to the comment dialog rather than the store.
        rating.requireView().findViewById(R.id.check).performClick();
        // The comment dialog lives in the rating dialog's child fragment manager, not the
        // activity's.
        waitFor(() -> rating.getChildFragmentManager().findFragmentByTag("CommentDialogFragment") != null);
        Fragment comment = rating.getChildFragmentManager().findFragmentByTag("CommentDialogFragment");
        TextInputLayout text = comment.requireView().findViewById(R.id.comment);
        // An empty send only sets the no-comment error on the field.
        comment.requireView().findViewById(R.id.send).performClick();
        assertEquals(tenth.get().getString(R.string.report_issue_no_comment), text.getError().toString());
        text.getEditText().setText("Il manque des quiz de philosophie");
        comment.requireView().findViewById(R.id.send).performClick();
        // The activity started for a result wraps the mail intent as its EXTRA_INTENT, which is
        // unpacked here.
        Intent mail = shadowOf(tenth.get()).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().toString().startsWith("mailto:contact@mail.example?subject="));
        // The mark and comment are percent-encoded in the URI, so it is decoded before searching
        // it.
        assertTrue(Uri.decode(mail.getData().toString()).contains("Note : 2/5"));
        assertTrue(Uri.decode(mail.getData().toString()).contains("Commentaire : Il manque des quiz de philosophie"));
        tenth.pause().stop().destroy();

        // Ten more starts on the same day, past the tenth-start threshold, still show no prompt.
        for (int start = 11; start <= 20; start++) {
            ActivityController<HomeActivity> home = start();
            assertNull("start " + start + " is the same day", ratingDialog(home.get()));
            home.pause().stop().destroy();
        }
    }

    @Test
    public void aHighMarkOpensTheStoreAndThePromptNeverComesBack() {
        HomeActivity home = openedByTheRatingLink();
        DialogFragment rating = ratingDialog(home);
        ((RatingBar) rating.requireView().findViewById(R.id.ratingBar)).setRating(4);
        rating.requireView().findViewById(R.id.check).performClick();
        // A mark of 4 starts the store listing of the app instead of the comment dialog.
        assertEquals(Uri.parse("market://details?id=com.garrino.bac.s"), shadowOf(home).getNextStartedActivity().getData());
        // After a high mark, ten further starts show no prompt. The controllers here are left
        // undestroyed.
        for (int start = 1; start <= 10; start++) {
            assertNull(ratingDialog(start().get()));
        }
    }

    @Test
    public void aCommentWithAnAmpersandAndAHashReachesTheMailWhole() {
        HomeActivity home = openedByTheRatingLink();
        DialogFragment rating = ratingDialog(home);
        ((RatingBar) rating.requireView().findViewById(R.id.ratingBar)).setRating(2);
        rating.requireView().findViewById(R.id.check).performClick();
        waitFor(() -> rating.getChildFragmentManager().findFragmentByTag("CommentDialogFragment") != null);
        Fragment comment = rating.getChildFragmentManager().findFragmentByTag("CommentDialogFragment");
        ((TextInputLayout) comment.requireView().findViewById(R.id.comment)).getEditText().setText("Maths & physique #2");
        comment.requireView().findViewById(R.id.send).performClick();
        Intent mail = shadowOf(home).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the first '?' splits the mailto part from its still-encoded query. The limit of 2
        // keeps any later '?' inside the query.
        String query = mail.getData().getEncodedSchemeSpecificPart().split("\\?", 2)[1];
        // Rebuilding the query lets getQueryParameter decode body as one parameter. If '&' were
        // left unencoded, body would stop at "Maths ".
        String body = new Uri.Builder().encodedQuery(query).build().getQueryParameter("body");
        // The trailing newline checks that '#' did not cut the comment short.
        assertTrue(body, body.contains("Commentaire : Maths & physique #2\n"));
    }

    @Test
    public void aHighMarkWithNoStoreAppJustClosesThePrompt() {
        HomeActivity home = openedByTheRatingLink();
        DialogFragment rating = ratingDialog(home);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, like a device with no store app.
        shadowOf(home.getApplication()).checkActivities(true);
        ((RatingBar) rating.requireView().findViewById(R.id.ratingBar)).setRating(4);
        rating.requireView().findViewById(R.id.check).performClick();
        waitFor(() -> true);
        // The prompt is gone even though the store could not be opened.
        assertNull(ratingDialog(home));
    }
}
