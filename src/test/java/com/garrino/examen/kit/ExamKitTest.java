/*
 * Drives the home screen's exam-kit tab under Robolectric, with the server that the
 * OnStandInServer base sets up, for a user prepared by TestSupport.returningUser before each case.
 * Each case opens the tab through KitScreens, taps a tile, waits for server-loaded text with the
 * TestSupport wait helpers, then checks the lists, dialogs and started intents. The filter helper
 * drives FilterPastPaperActivity by hand and hands a cancelled result back to home, because that
 * activity is built separately from the home screen.
 */
package com.garrino.examen.kit;

import static com.garrino.examen.TestSupport.click;
import static com.garrino.examen.TestSupport.find;
import static com.garrino.examen.TestSupport.texts;
import static com.garrino.examen.TestSupport.waitFor;
import static com.garrino.examen.TestSupport.waitForText;
import static com.garrino.examen.kit.KitScreens.kitTab;
import static com.garrino.examen.kit.KitScreens.kitTabController;
import static com.garrino.examen.kit.KitScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.garrino.examen.OnStandInServer;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.presentation.ui.activities.FilterPastPaperActivity;
import com.garrino.examen.presentation.ui.activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The exam-kit tab of a returning terminale user: dates (J15), likely subjects (J16), past papers (J17), simulator (J18). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1500dp") // tall enough for every row of the lists
public class ExamKitTest extends OnStandInServer {

    @Before
    public void returningUser() throws ReflectiveOperationException {
        TestSupport.returningUser();
        // A new process starts with FileProvider's cache of shared folders empty; Robolectric keeps
        // the JVM's statics, which may still hold an earlier test's (temporary) folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static of FileProvider, so reading it needs reflection with
        // setAccessible. Clearing it makes this test's first shared URI read the provider's paths
        // again against this test's application directories.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void examDatesListTheServersFile() {
        HomeActivity home = kitTab();
        // The calendar tile opens the exam dates, and the section header and row titles come from
        // the server's file.
        home.findViewById(R.id.calendarExam).performClick();
        waitForText(home, "Épreuves de spécialité");
        assertTrue(texts(home).contains("Philosophie et français"));

        // A row's time slot and sub-entries appear only after its own expand button is tapped, so
        // the date text is waited for after the click.
        row(home, "Philosophie et français").findViewById(R.id.buttonExpandCollapse).performClick();
        waitForText(home, "Lundi 17 juin 8h00 - 12h00");
        assertTrue(texts(home).containsAll(Arrays.asList("Philosophie (terminale)", "Français, candidats libres")));
    }

    @Test
    public void likelySubjectsShowPerSubjectAfterAOneTimeWarning() {
        HomeActivity home = kitTab();
        home.findViewById(R.id.likelySubject).performClick();
        waitForText(home, "Mathématiques");
        // the file's subjects the user doesn't take (SVT) are not listed
        assertTrue(texts(home).contains("Philosophie"));
        assertFalse(texts(home).contains("SVT"));

        // Opening a subject brings up the one-time warning dialog over the loaded topics. The
        // topic order is checked only after its positive button has dismissed it.
        click(home, "Philosophie");
        waitForText(home, "La conscience");
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(texts(warning.getWindow().getDecorView()).contains(home.getString(R.string.warning_likely_subject)));
        warning.findViewById(R.id.button_positive).performClick();
        waitFor(() -> !warning.isShowing());
        List<String> shown = texts(home);
        // Topics are grouped under likelihood headers, and the index order proves that "La
        // conscience" comes after "Très probable" and before the "Probable" header.
        assertTrue(shown.indexOf("Très probable") < shown.indexOf("La conscience"));
        assertTrue(shown.indexOf("La conscience") < shown.indexOf("Probable"));
        assertTrue(shown.containsAll(Arrays.asList("Le travail", "La vérité", "Les notions qui reviennent le plus en philosophie.")));

        // The number of dialogs shown so far is the baseline. If opening the second subject showed
        // a new warning, the count would be one larger and the final assertion fails.
        int dialogs = ShadowDialog.getShownDialogs().size();
        home.onBackPressed();
        waitForText(home, "Mathématiques");
        click(home, "Mathématiques");
        waitForText(home, "Probabilités conditionnelles");
        assertEquals("the warning shows once", dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void likelySubjectsShowEachSubjectOnceAfterLeavingTheHomeScreenAndComingBack() {
        ActivityController<HomeActivity> controller = kitTabController();
        HomeActivity home = controller.get();
        home.findViewById(R.id.likelySubject).performClick();
        click(home, "Philosophie");
        waitForText(home, "La conscience");

        // Stopping and restarting the same activity makes the list load again on start. The
        // frequency checks of 1 catch a reload that appends rows to those already there instead of
        // replacing them.
        controller.pause().stop();
        controller.restart().start().resume(); // the list loads again on start
        waitForText(home, "La conscience");
        assertEquals(1, Collections.frequency(texts(home), "La conscience"));
        assertEquals(1, Collections.frequency(texts(home), "Le travail"));
    }

    @Test
    public void pastPapersListPerSubjectTheFilterNarrowsThemAndAPaperDownloadsForTheViewer() throws IOException {
        HomeActivity home = kitTab();
        home.findViewById(R.id.pastPaper).performClick();
        waitForText(home, "Mathématiques");
        click(home, "Philosophie");
        waitForText(home, "Philosophie - Sujet 2022");
        // newest first; the "Live" document is not a paper; the maths papers stay under their subject
        List<String> shown = texts(home);
        assertTrue(shown.indexOf("Philosophie - Corrigé 2023") < shown.indexOf("Philosophie - Sujet 2022"));
        assertTrue(shown.containsAll(Arrays.asList("Philosophie - Sujet 2023", "Énoncé - 2023", "Corrigé - 2023", "Énoncé - 2022")));
        assertFalse(shown.contains("Philosophie - Correction en direct") || shown.contains("Mathématiques - Sujet 2023"));

        // Each filter call leaves exactly the given values checked. "2022" alone removes the 2023
        // papers; then "Corrigé" alone keeps only corrections, which drops the 2022 subject and
        // brings back the 2023 correction.
        filter(home, "2022");
        waitFor(() -> !texts(home).contains("Philosophie - Sujet 2023"));
        assertTrue(texts(home).contains("Philosophie - Sujet 2022"));
        filter(home, "Corrigé");
        waitForText(home, "Philosophie - Corrigé 2023");
        assertFalse(texts(home).contains("Philosophie - Sujet 2022"));

        click(home, "Philosophie - Corrigé 2023");
        // the activities started so far (the filter screens), then the viewer's chooser once downloaded
        Intent[] chooser = new Intent[1];
        // Each poll takes one started intent off the queue, so the loop keeps going past earlier
        // intents until the chooser arrives. A null only means nothing new has been started yet.
        waitFor(() -> {
            chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return chooser[0] != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction());
        });
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Without the read-grant flag, the viewing app could not open the provider's content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri pdf = view.getData();
        assertEquals("com.garrino.bac.s.provider", pdf.getAuthority());
        // the paper's PDF from the server, in the external cache the FileProvider shares (file_paths.xml)
        assertEquals("/past_papers/annale-ts-philo-2023-corrige.pdf", pdf.getPath());
        // The file is read from the external cache under the URI's last segment. ISO-8859-1 maps
        // each byte to one char, so the binary PDF header and its ASCII text can both be searched
        // in the string.
        byte[] file = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), pdf.getLastPathSegment()).toPath());
        String text = new String(file, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-") && text.contains("Corrige (annale d'exemple)"));
    }

    @Test
    public void theGradeSimulatorOpensItsPageForTerminale() {
        HomeActivity home = kitTab();
        assertTrue(home.findViewById(R.id.simulator).isShown());
        home.findViewById(R.id.simulator).performClick();
        waitFor(() -> home.findViewById(R.id.webview) != null);
        WebView page = home.findViewById(R.id.webview);
        // The loaded URL carries the formation as a fragment parameter, which is bac_s for this
        // terminale user.
        assertEquals("https://grades.example/index.html#!/?formation=bac_s", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void leavingWhileAPastPaperDownloadsLeavesNoWaitDialogOnReturn() {
        ActivityController<HomeActivity> controller = kitTabController();
        HomeActivity home = controller.get();
        home.findViewById(R.id.pastPaper).performClick();
        click(home, "Philosophie");
        waitForText(home, "Philosophie - Sujet 2022");

        // the tap starts the download; the user leaves before the main thread gets its answer (no idling)
        find(home.getWindow().getDecorView(), "Philosophie - Sujet 2022").performClick();
        controller.pause().stop();
        Dialog wait = ShadowDialog.getLatestDialog();
        // The wait dialog is captured before the return, so the same Dialog object can be checked
        // again once the activity has resumed.
        assertEquals(home.getString(R.string.loading), ((TextView) wait.findViewById(R.id.textDialog)).getText().toString());

        controller.restart().start().resume();
        waitFor(() -> true);
        assertFalse("the cancelled download's wait dialog is gone", wait.isShowing());
    }

    /** The filter screen, as the list's filter button opens it, with exactly these values checked. */
    private static void filter(HomeActivity home, String... checked) {
        home.findViewById(R.id.fab_filter).performClick();
        // The filter button starts FilterPastPaperActivity for a result. The request intent it
        // sent is reused to build that screen with the same extras.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        FilterPastPaperActivity filter = Robolectric.buildActivity(FilterPastPaperActivity.class, request).setup().get();
        List<String> wanted = Arrays.asList(checked);
        // Only boxes whose state differs from the wanted one are toggled, so values left checked
        // by an earlier call are cleared. A value missing from the screen makes row throw an
        // AssertionError.
        for (String value : Arrays.asList("Métropole", "Polynésie", "Énoncé", "Corrigé", "2023", "2022")) {
            CheckBox box = row(filter, value).findViewById(R.id.check_center);
            if (box.isChecked() != wanted.contains(value)) box.performClick();
        }
        filter.onBackPressed();
        // Home receives RESULT_CANCELED with no data, so the narrowing the cases see afterwards
        // cannot come from a result intent.
        shadowOf(home).receiveResult(request, Activity.RESULT_CANCELED, null);
    }
}
