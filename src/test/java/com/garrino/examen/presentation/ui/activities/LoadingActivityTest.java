/*
 * Drives the launcher activity against the test server through its start-up dialogs and into the
 * class choice. The helpers build on each other: start launches the activity, dialog waits for a
 * tagged dialog, and levelCards dismisses the deprecated-app prompt with "later" so the level
 * choice appears. The tests then check the downloaded content database, a required update that
 * cannot be dismissed, and a fallback to the saved database when the server cannot be reached.
 */
package com.garrino.examen.presentation.ui.activities;

import static com.garrino.examen.TestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garrino.examen.OnStandInServer;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.DeprecatedAppDialogFragment;
import com.garrino.examen.utils.ServerUrl;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.stubs.server.UpdateApplications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start-up (J1, J2): the launcher from the manifest, the deprecated-app and update prompts, the content database. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest extends OnStandInServer {

    private static FragmentActivity start() throws Exception {
        TestSupport.server();
        // setup() takes the launched activity through create, start and resume before it is
        // returned.
        return (FragmentActivity) TestSupport.launch().setup().get();
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Start-up dialogs appear after background work, so this waits for the tag; the cast
        // assumes the tag belongs to a DialogFragment.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static FragmentActivity levelCards() throws Exception {
        final FragmentActivity activity = start();
        final DialogFragment deprecated = dialog(activity, DeprecatedAppDialogFragment.TAG);
        assertTrue(deprecated.getDialog().isShowing());
        // The level choice stays hidden while the deprecated-app prompt is up.
        assertEquals(View.GONE, activity.findViewById(R.id.view_choice).getVisibility());
        deprecated.getDialog().findViewById(R.id.later_button).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.view_choice).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void terminaleDownloadsItsDatabaseThenClassChoice() throws Exception {
        final FragmentActivity activity = levelCards();
        activity.findViewById(R.id.button_terminale).performClick();
        assertEquals(ClassChoiceActivity.class.getName(), nextScreen(activity));
        // The file name is read from preferences, so this also checks that a name was saved with
        // the download.
        final String path = activity.getDatabasePath(SharedPrefUtils.getDataBase(activity)).getPath();
        // Resources close in reverse order, the cursor before the database; category 4359 must
        // exist with the expected name.
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor root = database.rawQuery("SELECT name FROM category WHERE id = ?", new String[]{"4359"})) {
            assertTrue(root.moveToFirst());
            assertEquals("Terminale générale", root.getString(0));
        }
    }

    @Test
    public void requiredUpdateCannotBeCancelledAndOpensTheStore() throws Exception {
        TestSupport.server().setUpdateType(UpdateApplications.Type.REQUIRED);
        try {
            final FragmentActivity activity = start();
            dialog(activity, DeprecatedAppDialogFragment.TAG).dismiss();
            final DialogFragment update = dialog(activity, AlertDialogFragment.TAG);
            // A required update is not cancelable, so back leaves it showing and the level choice
            // hidden.
            assertFalse(update.isCancelable());
            update.getDialog().onBackPressed();
            assertTrue(update.getDialog().isShowing());
            assertEquals(View.GONE, activity.findViewById(R.id.view_choice).getVisibility());
            // its one button, OK, opens the store's page of the app
            assertEquals(activity.getString(android.R.string.ok),
                    ((TextView) update.requireView().findViewById(R.id.button_positive)).getText().toString());
            assertFalse(update.requireView().findViewById(R.id.button_negative).isShown());
            update.requireView().findViewById(R.id.button_positive).performClick();
            assertEquals("https://play.google.com/store/apps/details?id=com.garrino.bac.s",
                    shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            // Reset in finally, so a failed assertion still restores the server's default update
            // type.
            TestSupport.server().setUpdateType(null);
        }
    }

    @Test
    public void serverDownFallsBackToTheSavedDatabase() throws Exception {
        final FragmentActivity first = levelCards();
        first.findViewById(R.id.button_terminale).performClick();
        nextScreen(first);
        // The database name saved by the first run, which the second run must keep.
        final String saved = SharedPrefUtils.getDataBase(first);

        // Kept so the previous server address can be restored in finally.
        final String server = System.getProperty(ServerUrl.SERVER_PROPERTY);
        // An unreachable address makes every request of the second start fail.
        System.setProperty(ServerUrl.SERVER_PROPERTY, "http://127.0.0.1:9/");
        try {
            final FragmentActivity again = start();
            dialog(again, DeprecatedAppDialogFragment.TAG).dismiss();
            // With no server, start-up still goes on to the class choice on the database saved
            // earlier.
            assertEquals(ClassChoiceActivity.class.getName(), nextScreen(again));
            assertEquals(saved, SharedPrefUtils.getDataBase(again));
        } finally {
            System.setProperty(ServerUrl.SERVER_PROPERTY, server);
        }
    }
}
