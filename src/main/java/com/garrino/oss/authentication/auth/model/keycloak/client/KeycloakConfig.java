/*
 * Describes a Keycloak client as read from JSON, with @Key names mapping keys such as
 * auth-server-url and resource onto fields, and converts it to and from a Bundle. The optional
 * credentials are nested as a Bundle of their own. getAuthServerUrl, getClientId and getSecret are
 * the accessors used to build endpoint URLs and client authentication.
 */
package com.garrino.oss.authentication.auth.model.keycloak.client;

import android.os.Bundle;

import com.garrino.examen.utils.ServerUrl;
import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.Arrays;

public class KeycloakConfig implements Serializable
{
    private static final String KEY_authServerUrl = "KEY_authServerUrl";
    private static final String KEY_realm = "KEY_realm";
    private static final String KEY_clientId = "KEY_clientId";
    private static final String KEY_realmPublicKey = "KEY_realmPublicKey";
    private static final String KEY_credentials = "KEY_credentials";

    @Key("auth-server-url")
    private String authServerUrl;

    @Key
    public String realm;

    /**
     * The JSON key resource holds the client id.
     */
    @Key("resource")
    private String clientId;

    @Key("realm-public-key")
    public String realmPublicKey;

    @Key
    public ClientCredentials credentials;

    public KeycloakConfig()
    {
    }

    /**
     * Credentials are not among the required keys, because the Bundle constructor treats a missing
     * nested Bundle as having no credentials.
     */
    public static boolean isValidExtras(Bundle extras)
    {
        return extras.keySet().containsAll(Arrays.asList(KEY_authServerUrl, KEY_realm, KEY_clientId, KEY_realmPublicKey));
    }

    public Bundle asBundle()
    {
        Bundle bundle = new Bundle();

        bundle.putString(KEY_authServerUrl, authServerUrl);
        bundle.putString(KEY_realm, realm);
        bundle.putString(KEY_clientId, getClientId());
        bundle.putString(KEY_realmPublicKey, realmPublicKey);

        // Skipped when absent; the Bundle constructor then leaves credentials null.
        if (credentials != null)
            bundle.putBundle(KEY_credentials, credentials.asBundle());

        return bundle;
    }

    public String getAuthServerUrl()
    {
        return ServerUrl.of(authServerUrl);
    }

    public String getClientId()
    {
        return clientId;
    }

    /**
     * Null when no credentials were configured.
     */
    public String getSecret()
    {
        return credentials != null ? credentials.getSecret() : null;
    }

    public KeycloakConfig(Bundle bundle)
    {
        // A null Bundle yields an object whose fields are all null.
        if (bundle != null)
        {
            authServerUrl = bundle.getString(KEY_authServerUrl);
            realm = bundle.getString(KEY_realm);

            clientId = bundle.getString(KEY_clientId);
            realmPublicKey = bundle.getString(KEY_realmPublicKey);

            Bundle credentialsBundle = bundle.getBundle(KEY_credentials);

            if (credentialsBundle != null)
                credentials = new ClientCredentials(credentialsBundle);
        }
    }
}
