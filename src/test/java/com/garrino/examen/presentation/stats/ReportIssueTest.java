/*
 * This test files a report from a quiz question's menu and checks what reaches the report server.
 * reportsOnServer fetches the server's reports list as a JSON array. Counting it before and after
 * isolates the report this test sends. select moves the reason spinner to the entry with a given
 * id. The flow opens quiz 4201, waits for its question fragment to resume, opens the report
 * dialog, tries two invalid sends, then sends a valid one.
 */
package com.garrino.examen.presentation.stats;

import static com.garrino.examen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garrino.examen.OnStandInServer;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.domain.report.ReportContentReason;
import com.garrino.examen.presentation.ui.activities.QuizActivity;
import com.garrino.examen.presentation.ui.fragments.dialogs.ReportIssueDialogFragment;
import com.garrino.examen.presentation.ui.fragments.quiz.answer.QuestionAnswerFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J25: a report on a quiz question, its reason picked from the report server's list, reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ReportIssueTest extends OnStandInServer {

    private static JsonArray reportsOnServer() throws IOException {
        // try-with-resources closes the stream. The body is read as UTF-8 so accented titles
        // compare correctly.
        try (InputStreamReader reader = new InputStreamReader(
                new URL(TestSupport.server().getBaseUrl() + "reports").openStream(), StandardCharsets.UTF_8)) {
            // getAsJsonArray throws if the body is not an array.
            return JsonParser.parseReader(reader).getAsJsonArray();
        }
    }

    private static void select(Spinner spinner, String reasonId) {
        // Every item is cast to ReportContentReason. The loop visits all positions, so the last
        // match wins, and no match leaves the selection as it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((ReportContentReason) spinner.getItemAtPosition(i)).getId().equals(reasonId)) spinner.setSelection(i);
        }
    }

    @Test
    public void aReportOnAQuestionReachesTheServerWithItsReasonAndComment() throws IOException {
        TestSupport.returningUser();
        // The count is taken first because the server may already hold reports.
        int before = reportsOnServer().size();
        // the first question of "La conscience", reported from its menu
        AppCompatActivity quiz = Robolectric.buildActivity(QuizActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtras(QuizActivity.buildBundle(4201, "La conscience", "Philosophie"))).setup().get();
        waitFor(() -> quiz.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof QuestionAnswerFragment);
        Fragment question = quiz.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The fragment is waited on to resume before the menu click. The dialog then appears in
        // its child fragment manager.
        waitFor(() -> question.isResumed());
        shadowOf(quiz).clickMenuItem(R.id.action_report_issue);
        waitFor(() -> question.getChildFragmentManager().findFragmentByTag(ReportIssueDialogFragment.TAG) != null);
        DialogFragment dialog = (DialogFragment) question.getChildFragmentManager().findFragmentByTag(ReportIssueDialogFragment.TAG);
        // The form is used only once it is visible, since the reasons it offers come from the
        // report server.
        waitFor(() -> dialog.requireView().findViewById(R.id.form_scroll_view).getVisibility() == View.VISIBLE);
        View form = dialog.requireView();
        Spinner reasons = form.findViewById(R.id.reportIssueReason);
        TextInputLayout comment = form.findViewById(R.id.reportIssueComment);

        // no reason picked: the spinner shows the error entry and nothing is sent
        form.findViewById(R.id.sendIssue).performClick();
        // With no reason chosen, the selected entry is the placeholder named by
        // report_issue_no_reason.
        assertEquals(quiz.getString(R.string.report_issue_no_reason), ((ReportContentReason) reasons.getSelectedItem()).getName());
        // "other" asks for a comment
        select(reasons, "other");
        form.findViewById(R.id.sendIssue).performClick();
        // The "other" reason with an empty comment sets the no-comment error.
        assertEquals(quiz.getString(R.string.report_issue_no_comment), comment.getError().toString());
        waitFor(() -> true);
        // After one waitFor pass the server count is unchanged, so neither invalid send posted
        // anything.
        assertEquals(before, reportsOnServer().size());

        select(reasons, "typo");
        comment.getEditText().setText("Il manque un accent");
        form.findViewById(R.id.sendIssue).performClick();
        // A valid send closes the dialog. This is awaited before the server is read.
        waitFor(() -> dialog.getDialog() == null);
        JsonArray reports = reportsOnServer();
        assertEquals(before + 1, reports.size());
        // The new report is taken as the last element of the array.
        JsonObject report = reports.get(reports.size() - 1).getAsJsonObject();
        assertEquals("typo", report.get("reasonSlug").getAsString());
        assertEquals("quiz", report.get("contentType").getAsString());
        assertEquals("4201", report.get("contentId").getAsString());
        assertEquals("La conscience", report.get("contentTitle").getAsString());
        // The comment sent holds the question's position, 1, ahead of the user's text.
        assertTrue(report.get("comment").getAsString().contains("Question : 1\nCommentaire : Il manque un accent"));
    }
}
