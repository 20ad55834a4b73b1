/*
 * These tests drive the settings page of the profile tab, opened by a deep link, with
 * AuthenticatorHost as a shadow. settings() builds HomeActivity on that route and waits until the
 * clean-database row is shown. confirm presses the positive button of the alert in the settings
 * fragment's child manager. loadingScreen checks that the page finished and started
 * LoadingActivity, then builds that screen and dismisses its deprecated-app dialog. The tests
 * cover signing in and out, reaching the kit tab from the profile edit screen, and clearing media,
 * changing class and cleaning the database in turn.
 */
package com.garrino.examen.presentation.stats;

import static com.garrino.examen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garrino.api.digiAuth.DigiAuth;
import com.garrino.asset.manager.AssetManager;
import com.garrino.examen.Accounts;
import com.garrino.examen.AuthenticatorHost;
import com.garrino.examen.BApplication;
import com.garrino.examen.OnStandInServer;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.domain.quiz.interactor.StartMediaDownload;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.garrino.examen.presentation.ui.activities.LoadingActivity;
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.DeprecatedAppDialogFragment;
import com.garrino.examen.presentation.ui.fragments.home.KitBacFragment;
import com.garrino.examen.presentation.ui.fragments.home.tabs.settings.UserFragment;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.asset.manager.internal.model.DownloadStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** J22: the settings page of the profile tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AuthenticatorHost.class)
public class SettingsTest extends OnStandInServer {

    @Before
    public void returningUser() {
        TestSupport.returningUser();
    }

    private static HomeActivity settings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bacs://app/profil/parametres"))).setup().get();
        // The clean-database row being shown marks the settings page as ready.
        waitFor(() -> home.findViewById(R.id.item_clean_database) != null && home.findViewById(R.id.item_clean_database).isShown());
        return home;
    }

    private static String text(FragmentActivity activity, int id) {
        // The cast throws if the view with that id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers yes to the confirmation the settings page asks. */
    private static void confirm(FragmentActivity home) {
        // FragmentManager.findFragment returns the fragment that owns the view, so the alert is
        // looked up in the settings fragment's child manager.
        Fragment settings = FragmentManager.findFragment(home.findViewById(R.id.item_clean_database));
        waitFor(() -> settings.getChildFragmentManager().findFragmentByTag(AlertDialogFragment.TAG) != null);
        ((DialogFragment) settings.getChildFragmentManager().findFragmentByTag(AlertDialogFragment.TAG))
                .requireView().findViewById(R.id.button_positive).performClick();
    }

    /** The loading screen the settings page opened, past its first dialog. */
    private static FragmentActivity loadingScreen(FragmentActivity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), intent.getComponent().getClassName());
        // Opening the loading screen also finishes the settings activity, so a test needing
        // settings again must build it anew.
        assertTrue(from.isFinishing());
        FragmentActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        // The loading screen opens with the deprecated-app dialog. It is dismissed so that later
        // checks reach the screen beneath.
        waitFor(() -> loading.getSupportFragmentManager().findFragmentByTag(DeprecatedAppDialogFragment.TAG) != null);
        ((DialogFragment) loading.getSupportFragmentManager().findFragmentByTag(DeprecatedAppDialogFragment.TAG)).dismiss();
        return loading;
    }

    @Test
    public void signInShowsTheAccountAndSignOutForgetsIt() throws Exception {
        // register returns the email of a new account, which signIn then uses.
        String email = Accounts.register();
        HomeActivity home = settings();
        // Before sign-in the account line is hidden.
        assertFalse(home.findViewById(R.id.user_mail).isShown());
        home.findViewById(R.id.log_in_btn).performClick();
        Accounts.signIn(home, email);
        waitFor(() -> home.findViewById(R.id.user_mail).isShown());
        // The line is the formatted user_mail_settings_text string with the signed-in email.
        assertEquals(home.getString(R.string.user_mail_settings_text, email), text(home, R.id.user_mail));
        // A freshly registered account is offered the become-premium title.
        assertEquals(home.getString(R.string.title_premium_become), text(home, R.id.title_premium));
        assertTrue(home.findViewById(R.id.log_out_btn).isShown());

        home.findViewById(R.id.log_out_btn).performClick();
        // Sign-out goes through the confirmation alert.
        confirm(home);
        // The session is awaited to end before the views are checked.
        waitFor(() -> !DigiAuth.isConnected());
        assertFalse(home.findViewById(R.id.user_mail).isShown());
        assertTrue(home.findViewById(R.id.log_in_btn).isShown());
    }

    @Test
    public void theKitTabOpensFromTheProfileEditScreen() throws Exception {
        String email = Accounts.register();
        HomeActivity home = settings();
        home.findViewById(R.id.log_in_btn).performClick();
        Accounts.signIn(home, email);
        // The profile edit entry is shown only after sign-in.
        waitFor(() -> home.findViewById(R.id.user_setting).isShown());
        home.findViewById(R.id.user_setting).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof UserFragment);

        // The kit item of the navigation is pressed while UserFragment fills the container.
        home.findViewById(R.id.nav_kit).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof KitBacFragment);
    }

    @Test
    public void deleteMediaThenChangeClassThenCleanTheDatabase() {
        BApplication app = (BApplication) org.robolectric.RuntimeEnvironment.getApplication();
        // a quiz with an image downloaded for offline use
        new StartMediaDownload(app.getMediaQuizRepository()).buildUseCaseSingle(4204, "download", "Génétique", new int[]{64, 40}).blockingGet();
        waitFor(() -> AssetManager.getDownloadInfo(4204).blockingGet().getStatus() == DownloadStatus.SUCCESS);

        HomeActivity home = settings();
        // The expected text for zero bytes. Before cleaning, the downloaded media makes the
        // description differ from it.
        String empty = home.getString(R.string.settings_clean_desc, AssetManager.humanReadableByteCount(0));
        // The size is filled in after the page shows, so the check waits for a non-empty
        // description.
        waitFor(() -> !text(home, R.id.cleanDescription).isEmpty());
        assertFalse(empty.equals(text(home, R.id.cleanDescription)));
        home.findViewById(R.id.itemClean).performClick();
        confirm(home);
        // After confirming, the description falls to the zero-byte text.
        waitFor(() -> empty.equals(text(home, R.id.cleanDescription)));

        // change class: the level cards again
        home.findViewById(R.id.class_choice_setting).performClick();
        // The class choice opens the loading screen, where a visible view_choice means the level
        // cards.
        FragmentActivity levels = loadingScreen(home);
        waitFor(() -> levels.findViewById(R.id.view_choice).getVisibility() == View.VISIBLE);

        // clean the database: its file is deleted, and the loading screen gets the level's database again
        HomeActivity again = settings();
        // The database file path is taken from the name kept in shared preferences, before that
        // file is deleted.
        File database = again.getDatabasePath(SharedPrefUtils.getDataBase(again));
        again.findViewById(R.id.item_clean_database).performClick();
        // Unlike media cleaning, no confirmation is awaited: the file is gone right after the
        // click.
        assertFalse(database.exists());
        FragmentActivity loading = loadingScreen(again);
        // The level cards stay hidden, because the level is kept while the database is fetched
        // again.
        assertEquals(View.GONE, loading.findViewById(R.id.view_choice).getVisibility());
        // The test ends once the file exists again and the loading screen has started its next
        // activity.
        waitFor(() -> database.exists() && shadowOf(loading).peekNextStartedActivity() != null);
    }
}
