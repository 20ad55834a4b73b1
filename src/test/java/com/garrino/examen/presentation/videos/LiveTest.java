/*
 * Opens the home screen's videos tab on its live page and follows a live into its chat, checking
 * the calendar hand-off, sign-in, sending, resending and channel creation. Every activity opened
 * goes through the opened list, so closeScreens destroys it after each test. A viewer is either
 * signed in through the Google sign-in activity built from the started intent, or preset by
 * storing a YouTube email in preferences before the live opens. Either way, the message field's
 * hint names the channel once the channel check finishes. Chat rows are classified by adapter view
 * type, and any type other than 0 counts as a failed message.
 */
package com.garrino.examen.presentation.videos;

import static com.garrino.examen.TestSupport.waitFor;
import static com.garrino.examen.presentation.videos.VideosTab.list;
import static com.garrino.examen.presentation.videos.VideosTab.row;
import static com.garrino.examen.presentation.videos.VideosTab.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.OnStandInServer;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.garrino.examen.presentation.ui.activities.LiveActivity;
import com.garrino.examen.presentation.ui.activities.YoutubeCreateChannelActivity;
import com.garrino.examen.presentation.ui.fragments.dialogs.CreateChannelDialogFragment;
import com.garrino.examen.presentation.ui.fragments.home.tabs.LiveFragment;
import com.garrino.examen.utils.SharedPrefUtils;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/** J20: the live tab (live now, coming, the calendar), a live's chat, and the channel check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LiveTest extends OnStandInServer {

    /**
     * Controllers opened by the current test, destroyed in order after it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void terminale() {
        TestSupport.returningUser();
    }

    @After
    public void closeScreens() {
        // stops the chat's polling
        for (ActivityController<?> controller : opened) {
            // Runs even when a test fails, because @After methods always run after the test.
            controller.destroy();
        }
    }

    @Test
    public void theLiveTabShowsTheLiveAndTheComingOneWhichGoesToTheCalendar() {
        final RecyclerView lives = liveTab();

        assertEquals("En direct | Live : dernière révision de philo", texts(row(lives, 0)));
        assertEquals(View.VISIBLE, row(lives, 0).findViewById(R.id.ic_play).getVisibility());
        // startsWith leaves the coming live's hour unchecked; only its title and day are compared.
        assertTrue(texts(row(lives, 2)).startsWith("Live : le bac de maths en une heure | mercredi 12 juin à "));

        // The calendar button hands the event to the calendar app as an ACTION_EDIT intent
        // carrying the title and the times.
        row(lives, 2).findViewById(R.id.add_calendar).performClick();
        final Intent event = shadowOf(home()).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("Live : le bac de maths en une heure", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(1907510400000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)); // 2030-06-12 16:00 UTC
        // The end is 3,600,000 ms after the start, a one-hour event.
        assertEquals(1907510400000L + 3600000, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void aSignedInViewerPostsInTheChatAndAnEmptyMessageIsNotSent() {
        final LiveActivity live = openTheLive();
        assertEquals("vLivePhilo", player(live).getVideoId());
        final RecyclerView chat = live.findViewById(R.id.chat_recycler_view);
        waitFor(() -> texts(chat).contains("Prof. Martin Bonsoir à tous, on commence !"));

        // signed out, a tap on the message field opens Google sign-in, whose answer comes back to the live
        final EditText message = live.findViewById(R.id.messageEditText);
        message.performClick();
        // Sign-in is started for a result. The SignInHubActivity built from that intent produces
        // the answer, which receiveResult then delivers to the live.
        final ShadowActivity.IntentForResult signIn = shadowOf(live).getNextStartedActivityForResult();
        final Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
        shadowOf(live).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        // the token, then the channel check: the field writes as the viewer's channel
        waitFor(() -> message.getInputType() == InputType.TYPE_CLASS_TEXT
                && "Écrire en tant que Élève Démo".equals(String.valueOf(message.getHint())));

        // Counted before sending, so the later check can show that exactly one row was added.
        final int shown = chat.getAdapter().getItemCount();
        // The empty message is sent first; it must add neither a row nor a failed row.
        send(message, "");
        send(message, "Merci pour ce live !");
        waitFor(() -> texts(chat).contains("Élève Démo Merci pour ce live !"));
        // A message that was sent clears the field.
        assertEquals("", message.getText().toString());
        // only the one message more, and no failed one: the empty message was never sent
        assertEquals(shown + 1, chat.getAdapter().getItemCount());
        assertEquals(0, failedRows(chat));
    }

    @Test
    public void aMessageThatCouldNotBeSentIsKeptAndATapSendsItAgain() throws IOException {
        // Storing a YouTube email beforehand takes the place of a sign-in, so the live opens
        // already writing as that channel.
        SharedPrefUtils.setEmailYoutube(RuntimeEnvironment.getApplication(), "camille.demo@gmail.example");
        final LiveActivity live = openTheLive();
        final RecyclerView chat = live.findViewById(R.id.chat_recycler_view);
        final EditText message = live.findViewById(R.id.messageEditText);
        waitFor(() -> "Écrire en tant que Camille".equals(String.valueOf(message.getHint())));

        // the network is down: the message stays, shown as failed
        final int port = URI.create(TestSupport.server().getBaseUrl()).getPort();
        TestSupport.server().stop();
        try {
            send(message, "Et sur Descartes ?");
            waitFor(() -> failedRows(chat) == 1);
        } finally {
            // Restarted in finally, so a timeout still brings the server back for the resend.
            TestSupport.server().start(port);
        }
        assertTrue(texts(chat).contains("Camille Et sur Descartes ?"));

        // Children are only the rows laid out on screen; the failed row must be among them to be
        // tapped.
        for (int i = 0; i < chat.getChildCount(); i++) {
            if (texts(chat.getChildAt(i)).contains("Et sur Descartes ?")) chat.getChildAt(i).performClick();
        }
        // After the resend, the failed row is gone and the message is still in the chat.
        waitFor(() -> failedRows(chat) == 0 && texts(chat).contains("Camille Et sur Descartes ?"));
    }

    @Test
    public void aMessageTheServerRefusesIsKeptAsNotSent() {
        SharedPrefUtils.setEmailYoutube(RuntimeEnvironment.getApplication(), "camille.demo@gmail.example");
        final LiveActivity live = openTheLive();
        final RecyclerView chat = live.findViewById(R.id.chat_recycler_view);
        final EditText message = live.findViewById(R.id.messageEditText);
        waitFor(() -> "Écrire en tant que Camille".equals(String.valueOf(message.getHint())));

        // the server refuses a message over 200 characters: it stays, shown as failed
        final StringBuilder text = new StringBuilder();
        while (text.length() < 201) text.append("Descartes");
        final String tooLong = text.substring(0, 201);
        send(message, tooLong);
        waitFor(() -> failedRows(chat) == 1);
        assertTrue(texts(chat).contains("Camille " + tooLong));
    }

    @Test
    public void aViewerWithoutAChannelIsOfferedToCreateOne() {
        // This account has no channel, so the check shows the create button and hides the message
        // field.
        SharedPrefUtils.setEmailYoutube(RuntimeEnvironment.getApplication(), "sans.chaine@gmail.example");
        final LiveActivity live = openTheLive();
        final View create = live.findViewById(R.id.create_channel_button);
        waitFor(() -> create.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, live.findViewById(R.id.messageEditText).getVisibility());

        create.performClick();
        waitFor(() -> live.getSupportFragmentManager().findFragmentByTag(CreateChannelDialogFragment.TAG) != null);
        final DialogFragment dialog = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag(CreateChannelDialogFragment.TAG);
        // The dialog's positive button starts channel creation for a result.
        dialog.requireDialog().findViewById(R.id.pos_button).performClick();

        final Intent started = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(YoutubeCreateChannelActivity.class.getName(), started.getComponent().getClassName());
        final Activity creation = open(Robolectric.buildActivity(YoutubeCreateChannelActivity.class, started));
        final WebView page = creation.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://m.youtube.com/create_channel"));
        // The creation screen stays open after loading its page.
        assertFalse(creation.isFinishing());
    }

    /**
     * Set by liveTab; home() throws a NullPointerException if liveTab has not been called yet.
     */
    private ActivityController<HomeActivity> home;

    private HomeActivity home() {
        return home.get();
    }

    /** Home's videos tab, its "Live" page: the list of the live now, the channel link and the coming live. */
    private RecyclerView liveTab() {
        // VideosTab.open starts home on its videos tab; the controller is registered so it is
        // destroyed after the test.
        home = VideosTab.open();
        opened.add(home);
        final TabLayout tabs = home().findViewById(R.id.videos_tabs);
        // Tab index 1 is the live page.
        tabs.getTabAt(1).select();
        final LiveFragment page = VideosTab.page(home(), LiveFragment.class);
        return list(page.requireView(), com.garrino.bac.s.R.id.recycler, 3);
    }

    /** From the live tab, a tap on the live now opens it, with the player on the proxy's key. */
    private LiveActivity openTheLive() {
        // The tap goes to the live-now frame inside the row, which is what starts LiveActivity.
        row(liveTab(), 0).findViewById(R.id.now_live_frame_layout).performClick();
        final LiveActivity live = open(Robolectric.buildActivity(LiveActivity.class, shadowOf(home()).getNextStartedActivity()));
        // The player fragment appears under its tag first and gets a video id only later, so the
        // wait checks both.
        waitFor(() -> player(live) != null && player(live).getVideoId() != null);
        return live;
    }

    /**
     * The controller is recorded before setup, so the activity is destroyed after the test even if
     * something fails after it opens.
     */
    private <T extends Activity> T open(ActivityController<T> controller) {
        opened.add(controller);
        return controller.setup().get();
    }

    /**
     * Setting the text and then firing the send action imitates the keyboard's send key.
     */
    private static void send(EditText message, String text) {
        message.setText(text);
        message.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** Rows shown with the failed-message layout (item_live_chat_error). */
    private static int failedRows(RecyclerView chat) {
        int failed = 0;
        for (int i = 0; i < chat.getAdapter().getItemCount(); i++) {
            if (chat.getAdapter().getItemViewType(i) != 0) failed++;
        }
        return failed;
    }

    private static YouTubePlayerSupportFragment player(LiveActivity live) {
        // Null until the live screen has added its player under this tag.
        return (YouTubePlayerSupportFragment) live.getSupportFragmentManager().findFragmentByTag("YOUTUBE");
    }
}
