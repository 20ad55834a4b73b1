/*
 * Stand-in for Google Sign-In's SignInHubActivity (play-services-auth 17.0.0 is served, but its hub hands the
 * sign-in over to the Google Play services app of a device, which Robolectric has not). It replaces the served
 * class: javac compiles stubs/android after android-res.sh has unpacked the AARs into target/classes, so this
 * class file is written over the served one there. The served Auth.GoogleSignInApi.getSignInIntent still builds
 * the intent that opens it, and the served getSignInResultFromIntent reads its answer. It signs in the Google
 * account of this stand-in device, ACCOUNT_EMAIL (one of the stand-in server's Google accounts, see
 * stubs/server/data/youtube/accounts.json), at once, with no screen: RESULT_OK and the account, as the real hub
 * answers after the user picked the account.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInHubActivity extends FragmentActivity {

    /** The Google account signed in on this stand-in device. */
    public static final String ACCOUNT_EMAIL = "eleve.demo@gmail.example";
    private static final String ACCOUNT_NAME = "Élève Démo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            final JSONObject account = new JSONObject()
                    .put("id", Integer.toHexString(ACCOUNT_EMAIL.hashCode()))
                    .put("email", ACCOUNT_EMAIL)
                    .put("displayName", ACCOUNT_NAME)
                    .put("expirationTime", Long.toString(System.currentTimeMillis() / 1000 + 3600))
                    .put("obfuscatedIdentifier", Integer.toHexString(ACCOUNT_EMAIL.hashCode()))
                    .put("grantedScopes", new JSONArray().put("email").put("profile").put("openid"));
            final Intent data = new Intent();
            // The extras the served GoogleSignInApi.getSignInResultFromIntent reads (GoogleSignInAccount.zaa: fromJson)
            data.putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()));
            data.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
            setResult(RESULT_OK, data);
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
