package com.garrino.examen;

import static com.garrino.examen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garrino.oss.authentication.androidAccount.ui.AuthenticationActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A pupil's account on the sign-in stand-in, and the sign-in form the app opens (with AuthenticatorHost). */
public final class Accounts {

    public static final String PASSWORD = "Revise#2024";

    private Accounts() {
    }

    /** Registers a new account straight at the stand-in's registration endpoint; returns its e-mail. */
    public static String register() throws IOException {
        String email = "eleve-" + UUID.randomUUID() + "@mail.example";
        HttpURLConnection connection = (HttpURLConnection) new URL(TestSupport.server().getBaseUrl() + "sso.example/admin/user/userpass").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(("{\"mail\":\"" + email + "\",\"password\":\"" + PASSWORD + "\",\"locale\":\"fr\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(201, connection.getResponseCode());
        return email;
    }

    /** Fills and sends the sign-in form that the account authenticator started from the given screen. */
    public static void signIn(Activity from, String email) {
        AuthenticationActivity form = form(from);
        fill(form, email, PASSWORD);
        form.findViewById(com.garrino.api.kreactiveAuth.R.id.validation).performClick();
        waitFor(form::isFinishing);
    }

    /** The sign-in form that the account authenticator asked the host to start from the given screen. */
    public static AuthenticationActivity form(Activity from) {
        return formController(from).get();
    }

    /** The sign-in form that the screen started, with its controller to close it. */
    public static ActivityController<AuthenticationActivity> formController(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(AuthenticationActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(AuthenticationActivity.class, started[0]).setup();
    }

    /** Types the e-mail and the password into the form, once it shows them. */
    public static void fill(Activity form, String email, String password) {
        waitFor(() -> form.findViewById(com.garrino.api.kreactiveAuth.R.id.validation) != null);
        ((TextInputLayout) form.findViewById(com.garrino.api.kreactiveAuth.R.id.email)).getEditText().setText(email);
        ((TextInputLayout) form.findViewById(com.garrino.api.kreactiveAuth.R.id.password)).getEditText().setText(password);
    }
}
