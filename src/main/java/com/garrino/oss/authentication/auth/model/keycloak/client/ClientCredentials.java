/*
 * Holds a Keycloak client secret, filled from JSON through the @Key field and carried through a
 * Bundle under KEY_secret by asBundle and the Bundle constructor.
 */
package com.garrino.oss.authentication.auth.model.keycloak.client;

import android.os.Bundle;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class ClientCredentials implements Serializable
{
    private static final String KEY_secret = "KEY_secret";

    @Key
    private String secret;

    public ClientCredentials()
    {
    }

    public Bundle asBundle()
    {
        Bundle bundle = new Bundle();

        bundle.putString(KEY_secret, secret);

        return bundle;
    }

    public String getSecret()
    {
        return secret;
    }

    public ClientCredentials(Bundle bundle)
    {
        secret = bundle.getString(KEY_secret);
    }
}
