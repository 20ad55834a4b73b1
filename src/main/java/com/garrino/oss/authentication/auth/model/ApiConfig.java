/*
 * Gathers the authenticator settings (account type, clock skew, native-login flag and fragment
 * class, Keycloak client settings and primary colour) either from app resources or from a Bundle,
 * and turns them back into a Bundle so they can travel in extras. The resource constructor is the
 * primary source. asBundle builds the Bundle once and caches it. The Bundle constructor rebuilds
 * an equal object and keeps the received Bundle as its cache, so a round trip hands back that same
 * instance. isValidExtras reports whether an extras Bundle carries the keys this class requires.
 */
package com.garrino.oss.authentication.auth.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.garrino.oss.authentication.R;
import com.garrino.oss.authentication.accounts.KeycloakConfigReader;
import com.garrino.oss.authentication.auth.model.keycloak.client.KeycloakConfig;

import java.util.Arrays;

public class ApiConfig
{
    /**
     * Bundle keys: asBundle writes these strings and the Bundle constructor reads them, so both
     * sides must stay identical or restoring loses values.
     */
    private static final String KEY_accountType = "KEY_accountType";

    private static final String KEY_serverClientSkewTime = "KEY_serverClientSkewTime";

    private static final String KEY_useNativeAuthentication = "KEY_useNativeAuthentication";

    private static final String KEY_nativeAuthenticationFragmentClass = "KEY_nativeAuthenticationFragmentClass";

    private static final String KEY_keycloakConfig = "KEY_keycloakConfig";
    private static final String KEY_primaryColor = "KEY_primaryColor";

    private final String accountType;
    private final int serverClientSkewTime;
    private final boolean useNativeAuthentication;
    /**
     * Not final because it is set conditionally; it stays null unless native authentication is
     * enabled in resources or present in the restored Bundle.
     */
    private String nativeAuthenticationFragmentClass;

    private final KeycloakConfig keycloakConfig;
    private final int primaryColor;

    /**
     * Never invalidated, which works only because every value it copies is assigned in a
     * constructor and not changed afterwards.
     */
    private Bundle cachedBundle;

    public ApiConfig(Context context)
    {
        Resources resources = context.getResources();
        accountType = resources.getString(R.string.accountType);

        useNativeAuthentication = resources.getBoolean(R.bool.useNativeAuthentication);
        // The fragment class resource is read only when native login is on, so it is not looked up
        // otherwise.
        if (useNativeAuthentication)
        {
            nativeAuthenticationFragmentClass = resources.getString(R.string.nativeAuthenticationFragmentClass);
        }

        serverClientSkewTime = resources.getInteger(R.integer.serverClientSkewTime);

        keycloakConfig = KeycloakConfigReader.readKeycloakConfig(context);
        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    /**
     * Only account type, native flag and Keycloak config are required; a missing skew or colour
     * reads back as 0 and a missing fragment class as null in the Bundle constructor.
     */
    public static boolean isValidExtras(Bundle extras)
    {
        return extras != null
            && extras.keySet().containsAll(Arrays.asList(KEY_accountType, KEY_useNativeAuthentication, KEY_keycloakConfig));
    }

    public Bundle asBundle()
    {
        if (cachedBundle == null)
        {
            cachedBundle = new Bundle();
            cachedBundle.putString(KEY_accountType, accountType);
            cachedBundle.putInt(KEY_serverClientSkewTime, serverClientSkewTime);
            cachedBundle.putBoolean(KEY_useNativeAuthentication, useNativeAuthentication);
            cachedBundle.putString(KEY_nativeAuthenticationFragmentClass, nativeAuthenticationFragmentClass);
            // Nested Bundle produced by KeycloakConfig.asBundle and read back with the
            // KeycloakConfig(Bundle) constructor.
            cachedBundle.putBundle(KEY_keycloakConfig, keycloakConfig.asBundle());
            cachedBundle.putInt(KEY_primaryColor, primaryColor);
        }

        return cachedBundle;
    }

    public String getAccountType()
    {
        return accountType;
    }

    /**
     * The auth token type is the Keycloak client id, which KeyCloakTokenVerifier also uses as its
     * expected audience.
     */
    public String getAuthTokenType()
    {
        return keycloakConfig.getClientId();
    }

    public KeycloakConfig getKeycloakConfig()
    {
        return keycloakConfig;
    }

    public String getNativeAuthenticationFragmentClass()
    {
        return nativeAuthenticationFragmentClass;
    }

    public int getPrimaryColor()
    {
        return primaryColor;
    }

    public int getSkewTime()
    {
        return serverClientSkewTime;
    }

    public boolean getUseNativeAuthentication()
    {
        return useNativeAuthentication;
    }

    @Override
    public String toString()
    {
        return "ApiConfig: " + asBundle().toString();
    }

    /**
     * Stores the given Bundle as cachedBundle, so asBundle later returns this very instance
     * instead of a fresh copy, and later changes to it elsewhere show through.
     */
    public ApiConfig(Bundle bundle)
    {
        cachedBundle = bundle;

        accountType = bundle.getString(KEY_accountType);
        serverClientSkewTime = bundle.getInt(KEY_serverClientSkewTime);
        useNativeAuthentication = bundle.getBoolean(KEY_useNativeAuthentication, false);
        nativeAuthenticationFragmentClass = bundle.getString(KEY_nativeAuthenticationFragmentClass);
        keycloakConfig = new KeycloakConfig(bundle.getBundle(KEY_keycloakConfig));
        primaryColor = bundle.getInt(KEY_primaryColor);
    }

    /**
     * Always an empty array, so no features are advertised.
     */
    public String[] getFeatures()
    {
        return new String[0];
    }
}
