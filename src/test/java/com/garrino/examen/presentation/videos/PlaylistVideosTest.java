/*
 * Opens the home screen's videos tab on its playlists page. It checks the playlists listed for a
 * première content database, a playlist's replays, and the player that a replay opens. A second
 * test follows the subscribe button through Google sign-in and checks the subscription twice: on
 * the server, through the app's channel repository, and in the row's text. Screens are built with
 * Robolectric from the intents the app starts, and fragments and players are found by their tags.
 */
package com.garrino.examen.presentation.videos;

import static com.garrino.examen.TestSupport.waitFor;
import static com.garrino.examen.presentation.videos.VideosTab.list;
import static com.garrino.examen.presentation.videos.VideosTab.row;
import static com.garrino.examen.presentation.videos.VideosTab.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.bac.s.R;
import com.garrino.examen.BApplication;
import com.garrino.examen.OnStandInServer;
import com.garrino.examen.TestSupport;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.garrino.examen.presentation.ui.activities.VideoActivity;
import com.garrino.examen.presentation.ui.fragments.home.tabs.PlaylistFragment;
import com.garrino.examen.presentation.ui.fragments.home.tabs.VideoListFragment;
import com.garrino.examen.utils.SharedPrefUtils;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** J19: the videos tab's playlists, a playlist's replays, the player, and the channel subscription. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PlaylistVideosTest extends OnStandInServer {

    @Before
    public void terminale() {
        TestSupport.returningUser();
    }

    @Test
    public void playlistsShowTheirCountsAndAReplayOpensInThePlayer() {
        // The content database id is set before home opens, and it decides which section's
        // playlists are listed.
        SharedPrefUtils.setIdDataBase(RuntimeEnvironment.getApplication(), 4715); // a première student
        final ActivityController<HomeActivity> home = VideosTab.open();
        final PlaylistFragment playlists = VideosTab.page(home.get(), PlaylistFragment.class);

        // the première section's public, non-empty playlists, after the channel link
        final RecyclerView list = list(playlists.requireView(), R.id.recycler, 3);
        // Row 0 is the channel link; the playlists follow, each shown as its count, then its
        // title.
        assertEquals("4 | Maths en première", texts(row(list, 1)));
        assertEquals("1 | Bac de français", texts(row(list, 2)));

        // Tapping a playlist adds a VideoListFragment tagged with the list's id; its view exists
        // only once the fragment is created, so the wait checks both.
        row(list, 1).performClick();
        waitFor(() -> playlist(home.get()) != null && playlist(home.get()).getView() != null);
        final VideoListFragment playlist = playlist(home.get());
        // replays only (the live of the playlist is left out), newest first
        final RecyclerView videos = list(playlist.requireView(), R.id.recycler, 3);
        assertEquals("Suites numériques : l'essentiel | Publiée le 5 mai 2023", texts(row(videos, 0)));
        assertEquals("Dérivation : les exercices types | Publiée le 1 mars 2023", texts(row(videos, 1)));
        assertEquals("Le second degré sans peine | Publiée le 10 janvier 2023", texts(row(videos, 2)));

        row(videos, 0).performClick();
        final Intent started = shadowOf(home.get()).getNextStartedActivity();
        // Built from the intent that home started when the replay was tapped.
        final ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, started).setup();
        // the player is initialised with the key from the proxy's api-key, then loads the video
        waitFor(() -> player(video.get()) != null && player(video.get()).getVideoId() != null);
        assertEquals("vMathsSuites", player(video.get()).getVideoId());
        // The video plays without any further tap.
        assertTrue(player(video.get()).isPlaying());
        video.destroy();
        home.destroy();
    }

    @Test
    public void theSubscribeButtonSignsInThenSubscribesTheAccountToTheChannel() throws Exception {
        final ActivityController<HomeActivity> home = VideosTab.open();
        final PlaylistFragment playlists = VideosTab.page(home.get(), PlaylistFragment.class);
        final BApplication app = (BApplication) RuntimeEnvironment.getApplication();
        final Account account = new Account(SignInHubActivity.ACCOUNT_EMAIL, "com.google");
        // A token for the account's YouTube scope lets the test ask the repository directly;
        // blockingGet waits for the answer. Before sign-in, the account is not subscribed.
        final String token = GoogleAuthUtil.getToken(app, account, "oauth2:https://www.googleapis.com/auth/youtube.force-ssl");
        assertEquals(false, app.getChannelRepository().isSubscribeChannel(token).blockingGet());
        final RecyclerView list = list(playlists.requireView(), R.id.recycler, 3);
        // Row 0 carries both the channel link and the subscribe button.
        assertEquals("Voir la chaîne YouTube | S'abonner à la chaîne", texts(row(list, 0)));

        // no Google account yet: the button opens Google sign-in, whose answer comes back to the playlists
        row(list, 0).findViewById(R.id.youtube_subscribe).performClick();
        final Intent signIn = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        // The sign-in activity built from the started intent supplies the result intent, which is
        // delivered to home as RESULT_OK.
        final Intent signedIn = shadowOf(Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get()).getResultIntent();
        shadowOf(home.get()).receiveResult(signIn, Activity.RESULT_OK, signedIn);

        // The subscription reaches the server asynchronously, so the same check is polled until it
        // turns true.
        waitFor(() -> app.getChannelRepository().isSubscribeChannel(token).blockingGet());
        // Sign-in stores the account's email as the YouTube email.
        assertEquals(SignInHubActivity.ACCOUNT_EMAIL, SharedPrefUtils.getEmailYoutube(app));
        waitFor(() -> texts(row(list, 0)).endsWith("Abonné à la chaîne"));
        home.destroy();
    }

    private static VideoListFragment playlist(HomeActivity home) {
        // The tag is VideoListFragment.TAG followed by the playlist id, so this finds only the
        // maths playlist; it is null before the tap.
        return (VideoListFragment) home.getSupportFragmentManager().findFragmentByTag(VideoListFragment.TAG + "PLpremMaths");
    }

    private static YouTubePlayerSupportFragment player(VideoActivity activity) {
        return (YouTubePlayerSupportFragment) activity.getSupportFragmentManager().findFragmentByTag("YOUTUBE");
    }
}
