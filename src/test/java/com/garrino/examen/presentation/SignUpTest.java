/*
 * Runs the account flows of LoginFlowActivity end to end against the test server: sign-up,
 * sign-in, the password helper, refused passwords and e-mails, and leaving the form part-way. Each
 * test opens the login screen, takes the authentication form it starts through Accounts.form, then
 * fills and submits it. It then checks the next screen, DigiAuth's connection and token, or the
 * snackbar and field errors the form shows. Sign-ups use a fresh random e-mail, while tests that
 * need an existing account first create one with Accounts.register. setUp has to run first so the
 * server and the content providers exist before any activity is built.
 */
package com.garrino.examen.presentation;

import static com.garrino.examen.Accounts.fill;
import static com.garrino.examen.TestSupport.await;
import static com.garrino.examen.TestSupport.nextScreen;
import static com.garrino.examen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.garrino.api.digiAuth.DigiAuth;
import com.garrino.examen.Accounts;
import com.garrino.examen.AuthenticatorHost;
import com.garrino.examen.BApplication;
import com.garrino.examen.OnStandInServer;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.domain.user.Role;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.garrino.examen.presentation.ui.activities.UserProfileActivity;
import com.garrino.examen.presentation.ui.activities.login.LoginFlowActivity;
import com.garrino.oss.authentication.androidAccount.ui.AccountChooserDialog;
import com.garrino.oss.authentication.androidAccount.ui.AuthenticationActivity;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakAccessToken;
import com.garrino.oss.appLife.internal.AutoInitProvider;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;


/** J4: sign up and sign in through LoginFlowActivity, the account authenticator and the stand-in Keycloak. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AuthenticatorHost.class)
public class SignUpTest extends OnStandInServer {

    /**
     * Taken from Accounts, so the password typed here is the one that Accounts.register registers.
     */
    private static final String PASSWORD = Accounts.PASSWORD;

    @Before
    public void setUp() {
        // Called for its effect before any screen is built; saveProfile later reads this same
        // server's base URL.
        TestSupport.server();
        // Robolectric does not create the manifest's providers, which the app's process would start with.
        Robolectric.setupContentProvider(AutoInitProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void signUpThenSignOutAndInAgain() throws Exception {
        // A random UUID makes the e-mail unknown to the server, so the sign-up cannot be refused
        // as an existing account.
        final String email = "eleve-" + UUID.randomUUID() + "@mail.example";
        final Activity login = Robolectric.buildActivity(LoginFlowActivity.class).setup().get();

        login.findViewById(R.id.signup_button).performClick();
        final AuthenticationActivity form = Accounts.form(login);
        fill(form, email, PASSWORD);
        submit(form);
        // The form finishes only once the account is created and signed in, and only then is the
        // next screen checked.
        waitFor(form::isFinishing);
        // A new account has no profile yet: the login flow goes on to the profile form.
        assertEquals(UserProfileActivity.class.getName(), nextScreen(login));
        assertTrue(DigiAuth.isConnected());
        // await turns DigiAuth's asynchronous token call into a value so its payload can be
        // compared.
        final KeyCloakAccessToken token = await(DigiAuth.getToken(false));
        assertEquals(email, token.getPayload().getEmail());
        // An account that has just been created has no role yet, so the user repository reports
        // Role.NONE.
        assertEquals(Role.NONE, await(((BApplication) login.getApplication()).getUserRepository().getRole()));
        // A refresh goes through the stand-in's refresh grant.
        final KeyCloakAccessToken refreshed = await(DigiAuth.refreshToken());
        // A refresh keeps the same subject but must issue a different access-token string.
        assertEquals(token.getPayload().getSubject(), refreshed.getPayload().getSubject());
        assertNotEquals(token.getAccessTokenString(), refreshed.getAccessTokenString());

        // The profile the chat saves (UserProfileTest), here straight at the server for this account.
        saveProfile(refreshed.getAccessTokenString());

        // The wait covers the logout completing asynchronously.
        DigiAuth.logout();
        waitFor(() -> !DigiAuth.isConnected());

        // Signing in again, the authenticator offers the account kept on the device: pick it.
        final Activity loginAgain = Robolectric.buildActivity(LoginFlowActivity.class).setup().get();
        // This time it is sign-in, so the form offers a chooser of the accounts kept in the
        // account manager.
        loginAgain.findViewById(R.id.signin_button).performClick();
        final AuthenticationActivity chooser = Accounts.form(loginAgain);
        // The chooser is a DialogFragment found by its tag, and its AlertDialog's list holds one
        // row per kept account.
        final ListView accounts = ((AlertDialog) ((DialogFragment) chooser.getSupportFragmentManager()
                .findFragmentByTag(AccountChooserDialog.TAG)).getDialog()).getListView();
        assertEquals(email, accounts.getAdapter().getItem(0).toString());
        // Calling performItemClick with the view of the row at position 0 acts as a tap on that
        // account.
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        // The same profile is found again: it is complete, so home opens.
        assertEquals(HomeActivity.class.getName(), nextScreen(loginAgain));
        assertEquals(email, await(DigiAuth.getToken(false)).getPayload().getEmail());
        // The first name that saveProfile wrote shows that the same server-side profile is read
        // back.
        assertEquals("Léa", await(((BApplication) loginAgain.getApplication()).getUserProfileRepository().getUserProfile()).getFirstName());
    }

    /**
     * Patches the profile directly at the server, with the refreshed token as bearer. A complete
     * profile sends the second sign-in to home rather than to the profile form. Any answer outside
     * 2xx fails the test.
     */
    private static void saveProfile(String accessToken) throws Exception {
        final Request request = new Request.Builder().url(TestSupport.server().getBaseUrl() + "api.example/users/me")
                .header("Authorization", "Bearer " + accessToken)
                .patch(RequestBody.create(MediaType.get("application/json"), "{\"firstName\":\"Léa\","
                        + "\"newsletters\":{\"garriNo\":false,\"partners\":false},\"situation\":{\"status\":\"high-school\"}}"))
                .build();
        // try-with-resources closes the response, and with it the body and its connection.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.isSuccessful());
        }
    }

    @Test
    public void signUpWithTheEnterKeyRegistersOnceWithoutAnAccountExistsError() throws Exception {
        final String email = "eleve-" + UUID.randomUUID() + "@mail.example";
        final Activity login = Robolectric.buildActivity(LoginFlowActivity.class).setup().get();
        login.findViewById(R.id.signup_button).performClick();
        final AuthenticationActivity form = Accounts.form(login);
        fill(form, email, PASSWORD);

        // The hardware Enter key in the password field: one press, a key down then a key up.
        final EditText password = ((TextInputLayout) form.findViewById(com.garrino.api.kreactiveAuth.R.id.password)).getEditText();
        // The EditText is taken from its TextInputLayout before it gets focus and the key events.
        password.requestFocus();
        // Both halves of one press are sent, so the test checks that together they submit only
        // once.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(form::isFinishing);
        assertEquals(UserProfileActivity.class.getName(), nextScreen(login));
        assertEquals(email, await(DigiAuth.getToken(false)).getPayload().getEmail());
        // A second registration of the same e-mail would be refused, shown as "account exists".
        final TextView snackbar = form.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Passes only when no snackbar view is present. If one is there, its text appears in the
        // failure message.
        assertNull(snackbar == null ? null : snackbar.getText().toString());
    }

    @Test
    public void signUpRefusesAWeakPasswordAndAKnownEmail() throws Exception {
        // Accounts.register creates an account first, so this e-mail is already known to the
        // server.
        final String email = Accounts.register();
        final Activity login = Robolectric.buildActivity(LoginFlowActivity.class).setup().get();
        login.findViewById(R.id.signup_button).performClick();
        final AuthenticationActivity form = Accounts.form(login);

        // The password helper first offers to reset a forgotten password.
        fill(form, email, "");
        // With an empty password, the helper acts as the forgotten-password link and a reset mail
        // is sent for the known address.
        form.findViewById(com.garrino.api.kreactiveAuth.R.id.passwordHelper).performClick();
        waitForSnackbar(form, form.getString(com.garrino.api.kreactiveAuth.R.string.resetPassword_emailWasSent, email));

        // The password rule is checked on the form: the error is read right after submit, with no
        // wait.
        fill(form, email, "revise2024");
        submit(form);
        assertEquals(form.getString(com.garrino.api.kreactiveAuth.R.string.errorMsg_passwordRegex),
                String.valueOf(((TextInputLayout) form.findViewById(com.garrino.api.kreactiveAuth.R.id.password)).getError()));

        fill(form, email, PASSWORD);
        submit(form);
        // The valid password reaches the server, which refuses the known e-mail. The form stays
        // open and nothing is connected.
        waitForSnackbar(form, form.getString(com.garrino.api.kreactiveAuth.R.string.errorMsg_accountExit));
        assertFalse(form.isFinishing());
        assertFalse(DigiAuth.isConnected());

        // Closing the form gives up: the login flow stops waiting, still not connected.
        closeForm(form, login);
        assertFalse(DigiAuth.isConnected());
    }

    @Test
    public void switchedToRegisterTheKeyboardActionRegisters() throws Exception {
        final String email = "eleve-" + UUID.randomUUID() + "@mail.example";
        final Activity login = Robolectric.buildActivity(LoginFlowActivity.class).setup().get();
        // This test starts from sign-in; the toggle then switches the same form to registration.
        login.findViewById(R.id.signin_button).performClick();
        final AuthenticationActivity form = Accounts.form(login);
        fill(form, email, PASSWORD);

        form.findViewById(com.garrino.api.kreactiveAuth.R.id.notYetRegisteredToggle).performClick();
        assertEquals(form.getString(com.garrino.api.kreactiveAuth.R.string.titleRegisterGarrino),
                ((TextView) form.findViewById(com.garrino.api.kreactiveAuth.R.id.titleGarrino)).getText().toString());
        final EditText password = ((TextInputLayout) form.findViewById(com.garrino.api.kreactiveAuth.R.id.password)).getEditText();
        // After the switch, the keyboard action is labelled as register. Firing that action's id
        // submits a registration for the new e-mail.
        assertEquals(form.getString(com.garrino.api.kreactiveAuth.R.string.actionShortRegister), password.getImeActionLabel().toString());
        password.onEditorAction(password.getImeActionId());
        waitFor(form::isFinishing);
        assertEquals(UserProfileActivity.class.getName(), nextScreen(login));
        assertEquals(email, await(DigiAuth.getToken(false)).getPayload().getEmail());
    }

    @Test
    public void thePasswordHelperCannotResetAnUnknownEmailAndShowsTheTypedPassword() {
        final Activity login = Robolectric.buildActivity(LoginFlowActivity.class).setup().get();
        login.findViewById(R.id.signin_button).performClick();
        final AuthenticationActivity form = Accounts.form(login);
        // A random, unregistered e-mail, so the reset request is refused.
        fill(form, "inconnu-" + UUID.randomUUID() + "@mail.example", "");
        final TextView helper = form.findViewById(com.garrino.api.kreactiveAuth.R.id.passwordHelper);
        helper.performClick(); // "forgotten"
        waitForSnackbar(form, form.getString(com.garrino.api.kreactiveAuth.R.string.errorMsg_cannotResetPassword));

        final EditText password = ((TextInputLayout) form.findViewById(com.garrino.api.kreactiveAuth.R.id.password)).getEditText();
        password.requestFocus();
        // Once a password is typed, the same helper acts as a show toggle instead of the reset
        // link.
        password.setText(PASSWORD);
        helper.performClick(); // "show": the password is in view, and the keyboard still types text
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Masking with TYPE_MASK_CLASS keeps only the input class, which must stay plain text once
        // the password is shown.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
        closeForm(form, login);
    }

    @Test
    public void leavingTheAppDuringSignInLeavesNoWaitDialogOnReturn() {
        final ActivityController<LoginFlowActivity> login = Robolectric.buildActivity(LoginFlowActivity.class).setup();
        login.get().findViewById(R.id.signin_button).performClick();
        final AuthenticationActivity form = Accounts.form(login.get());
        // The latest dialog is the login flow's wait dialog, which shows while the form is open.
        final Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());

        login.pause().stop(); // the user leaves the app, then comes back and closes the form
        form.findViewById(com.garrino.api.kreactiveAuth.R.id.later).performClick();
        // Resuming after the form was closed during the stop must have dismissed the wait dialog
        // of the cancelled sign-in.
        login.restart().start().resume();
        waitFor(() -> true);
        assertFalse("the cancelled sign-in's wait dialog is gone", wait.isShowing());
        login.get().findViewById(R.id.signin_button).performClick(); // signing in opens the form again
        closeForm(Accounts.form(login.get()), login.get());
    }

    /** Closes the sign-in form without signing in, and waits for the login flow to stop waiting. */
    private static void closeForm(Activity form, Activity login) {
        form.findViewById(com.garrino.api.kreactiveAuth.R.id.later).performClick();
        // The login flow's support fragment manager is searched for the wait dialog fragment by
        // its tag; null means the flow has stopped waiting.
        waitFor(() -> ((AppCompatActivity) login).getSupportFragmentManager().findFragmentByTag("WaitDialogFragment") == null);
    }

    @Test
    public void signInRefusesAWrongPasswordThenKeepsTheRightOneEncrypted() throws Exception {
        final String email = Accounts.register();
        final Activity login = Robolectric.buildActivity(LoginFlowActivity.class).setup().get();
        login.findViewById(R.id.signin_button).performClick();
        final AuthenticationActivity form = Accounts.form(login);
        // A password other than the registered one: the server refuses it and the form shows the
        // cannot-login snackbar.
        fill(form, email, "Oublie#2024");
        submit(form);
        waitForSnackbar(form, form.getString(com.garrino.api.kreactiveAuth.R.string.errorMsg_cannotLogin));
        assertFalse(DigiAuth.isConnected());

        fill(form, email, PASSWORD);
        submit(form);
        waitFor(form::isFinishing);
        assertEquals(UserProfileActivity.class.getName(), nextScreen(login));
        assertTrue(DigiAuth.isConnected());
        // The account manager keeps the password encrypted, not as typed (signing in again with the
        // account kept on the device turns it back: signUpThenSignOutAndInAgain).
        assertNotEquals(PASSWORD, AccountManager.get(form).getPassword(DigiAuth.getCurrentAccount()));
    }

    /**
     * Polls the window for the Material snackbar's text view and passes only on an exact match, so
     * a snackbar with other text keeps the wait going.
     */
    private static void waitForSnackbar(Activity activity, String text) {
        waitFor(() -> {
            final TextView snackbar = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
            return snackbar != null && text.equals(snackbar.getText().toString());
        });
    }

    @Test
    public void leavingTheSignInFormWhileItsTokenIsOnTheWayDoesNotCrash() throws Exception {
        final String email = Accounts.register();
        final Activity login = Robolectric.buildActivity(LoginFlowActivity.class).setup().get();
        login.findViewById(R.id.signin_button).performClick();
        // The controller, not just the activity, is needed to drive the form's destroy below.
        final ActivityController<AuthenticationActivity> form = Accounts.formController(login);
        fill(form.get(), email, PASSWORD);

        // The token request runs at the tap; its answer reaches the main thread once the form is gone.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With AsyncTask work running inline, the token request completes during this click, and
        // only its answer stays queued for the main thread.
        submit(form.get());
        // Passing null restores the default executor so that later tasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        form.get().finish(); // Back
        // The form is destroyed before the main looper runs, so the queued answer arrives for a
        // destroyed activity.
        form.pause().stop().destroy();
        // Idling the main looper delivers that answer; the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the form's validation button, used here both to sign in and to register.
     */
    private static void submit(Activity form) {
        form.findViewById(com.garrino.api.kreactiveAuth.R.id.validation).performClick();
    }
}
