/*
 * Stand-in for Google Play services' GoogleAuthUtil (play-services-auth-base 17.0.0 is served, but its getToken has
 * the Google Play services app of a device issue the token, which Robolectric has not). It replaces the served
 * class: javac compiles stubs/android after android-res.sh has unpacked the AARs into target/classes, so this
 * class file is written over the served one there. Only getToken(Context, Account, String), the member the app
 * calls. It asks the stand-in server's token service (GoogleAccounts in stubs/server), at
 * ServerUrl.of("https://oauth2.example/token"), for an access token of the account and the "oauth2:" scopes; the
 * server's YouTube proxy accepts the tokens it issued. Consent is taken as given (no UserRecoverableAuthException).
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.garrino.examen.utils.ServerUrl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class GoogleAuthUtil {

    private static final String TOKEN_URL = "https://oauth2.example/token";
    private static final String OAUTH2_PREFIX = "oauth2:";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (account == null || account.name == null || account.name.isEmpty()) {
            throw new IllegalArgumentException("Account name cannot be empty");
        }
        if (scope == null || !scope.startsWith(OAUTH2_PREFIX)) {
            throw new GoogleAuthException("BadRequest: scope must start with " + OAUTH2_PREFIX);
        }
        final String form = "account=" + URLEncoder.encode(account.name, "UTF-8")
                + "&scope=" + URLEncoder.encode(scope.substring(OAUTH2_PREFIX.length()), "UTF-8");

        final HttpURLConnection connection = (HttpURLConnection) new URL(ServerUrl.of(TOKEN_URL)).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream output = connection.getOutputStream()) {
                output.write(form.getBytes(StandardCharsets.UTF_8));
            }
            final int status = connection.getResponseCode();
            final InputStream input = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            final JSONObject answer = new JSONObject(read(input));
            if (status != 200) {
                // invalid_grant (unknown account), invalid_scope: GoogleAuthUtil reports them as GoogleAuthException
                throw new GoogleAuthException(answer.optString("error", "HTTP " + status));
            }
            return answer.getString("access_token");
        } catch (JSONException e) {
            throw new IOException("Unreadable token answer", e);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream input) throws IOException {
        if (input == null) {
            return "{}";
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = input) {
            final byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, read);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
