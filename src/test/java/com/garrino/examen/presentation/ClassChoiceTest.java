/*
 * Runs the class-choice screen for a pupil whose level content is loaded but who has made no
 * choices yet. Languages are tapped in their flexbox rows, and the speciality comes from a
 * SpecialityActivity built from the intent the screen started, its answer fed back through
 * receiveResult. The floating button saves the choices to SharedPrefUtils and starts the login
 * flow. A second case registers a preferred account through AccountManager, stops the screen while
 * its profile request is pending, and checks that the wait dialog is gone after the return.
 */
package com.garrino.examen.presentation;

import static com.garrino.examen.TestSupport.click;
import static com.garrino.examen.TestSupport.find;
import static com.garrino.examen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrino.api.digiAuth.DigiAuth;
import com.garrino.examen.Accounts;
import com.garrino.examen.BApplication;
import com.garrino.examen.OnStandInServer;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.presentation.ui.activities.ClassChoiceActivity;
import com.garrino.examen.presentation.ui.activities.SpecialityActivity;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.oss.authentication.androidAccount.utils.AccountUtils;
import com.garrino.oss.appLife.internal.AutoInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** J3: terminale's languages, a speciality and an option, saved, then the route of a user not connected. */
@RunWith(RobolectricTestRunner.class)
public class ClassChoiceTest extends OnStandInServer {

    /**
     * Level id whose content database TestSupport.openContent loads in setUp; the second case
     * loads another level over it.
     */
    private static final int TERMINALE = 4359;

    private BApplication app;

    @Before
    public void setUp() {
        // Both providers are created explicitly so that their onCreate setup has run before any
        // activity uses them.
        Robolectric.setupContentProvider(AutoInitProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        app = (BApplication) RuntimeEnvironment.getApplication();
        // J1 has chosen terminale and loaded its content database.
        TestSupport.openContent(TERMINALE);
    }

    @Test
    public void choicesAreSavedThenTheLoginFlowOpens() {
        final Activity choice = Robolectric.buildActivity(ClassChoiceActivity.class).setup().get();
        final View fab = choice.findViewById(R.id.language_and_speciality_fab);
        final ViewGroup firstLanguages = choice.findViewById(R.id.first_languages_flexbox);
        // The language chips and the speciality selector both fill in asynchronously from the
        // content database, so no tap happens until both are there.
        waitFor(() -> firstLanguages.getChildCount() > 0 && choice.findViewById(R.id.speciality_selector).getVisibility() == View.VISIBLE);

        click(firstLanguages, "Anglais");
        click(choice.findViewById(R.id.second_languages_flexbox), "Italien");
        // The chosen language looks unlike the other one: its text and its background.
        final TextView english = (TextView) find(firstLanguages, "Anglais"), italian = (TextView) find(firstLanguages, "Italien");
        assertNotEquals(italian.getCurrentTextColor(), english.getCurrentTextColor());
        assertNotEquals(italian.getBackgroundTintList().getColorForState(italian.getDrawableState(), 0),
                english.getBackgroundTintList().getColorForState(english.getDrawableState(), 0));
        // With both languages chosen but no speciality yet, the save button must still be hidden.
        assertNotEquals(View.VISIBLE, fab.getVisibility());

        // The speciality picker opens with the level's specialities and answers with the one ticked.
        choice.findViewById(R.id.speciality_value).performClick();
        final Intent pick = shadowOf(choice).getNextStartedActivityForResult().intent;
        final SpecialityActivity picker = Robolectric.buildActivity(SpecialityActivity.class, pick).setup().get();
        final ViewGroup specialities = picker.findViewById(R.id.flexbox);
        // The test waits for exactly two specialities, so a list still loading, or a level with a
        // different count, never gets tapped.
        waitFor(() -> specialities.getChildCount() == 2);
        click(specialities, "SVT");
        picker.findViewById(R.id.floatingButton).performClick();
        // The picker's own result code and intent are passed back by hand, because the two
        // activities are built separately.
        shadowOf(choice).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> fab.getVisibility() == View.VISIBLE);
        assertEquals("SVT", ((TextView) choice.findViewById(R.id.speciality_value)).getText().toString());

        click(choice.findViewById(R.id.option_flexbox), "Mathématiques expertes");
        fab.performClick();

        // The saved ids follow the order of the choices above: Anglais, Italien, SVT as a
        // one-element speciality list, then Mathématiques expertes.
        assertEquals(4370, SharedPrefUtils.getFirstLanguageId(app));
        assertEquals(4372, SharedPrefUtils.getSecondLanguageId(app));
        assertEquals(Arrays.asList(6486), SharedPrefUtils.getSpecialityListId(app));
        assertEquals(4374, SharedPrefUtils.getOptionId(app));
        assertEquals("com.garrino.examen.presentation.ui.activities.login.LoginFlowActivity", shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignedInUserLeavingWhileTheProfileLoadsFindsNoWaitDialogOnReturn() {
        // An account of the app's type, saved as the preferred account, puts this case on the
        // signed-in route, where the save button asks for the profile.
        final Account account = new Account("eleve@mail.example", app.getString(R.string.accountType));
        AccountManager.get(app).addAccountExplicitly(account, Accounts.PASSWORD, null);
        AccountUtils.savePreferredAccount(app, account.name);
        TestSupport.openContent(5124); // seconde: languages, no speciality
        final ActivityController<ClassChoiceActivity> controller = Robolectric.buildActivity(ClassChoiceActivity.class).setup();
        final ClassChoiceActivity choice = controller.get();
        final ViewGroup firstLanguages = choice.findViewById(R.id.first_languages_flexbox);
        waitFor(() -> firstLanguages.getChildCount() > 0);
        click(firstLanguages, "Anglais");
        click(choice.findViewById(R.id.second_languages_flexbox), "Espagnol");
        final View fab = choice.findViewById(R.id.language_and_speciality_fab);
        waitFor(() -> fab.getVisibility() == View.VISIBLE);

        // the tap asks for the profile; the user leaves before the main thread gets its answer (no idling)
        fab.performClick();
        controller.pause().stop();
        final Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals(choice.getString(R.string.authentication_login_dialog), ((TextView) wait.findViewById(R.id.textDialog)).getText().toString());

        controller.restart().start().resume();
        waitFor(() -> true);
        assertFalse("the cancelled request's wait dialog is gone", wait.isShowing());
        // the dropped request's token lookup still ends, before the next case signs in
        final Object[] answer = new Object[1];
        // A token and an error both end the wait, since both land in the same slot; the case only
        // needs the lookup to finish.
        DigiAuth.getToken(false).subscribe(token -> answer[0] = token, error -> answer[0] = error);
        waitFor(() -> answer[0] != null);
    }
}
