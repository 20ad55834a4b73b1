/*
 * Builds the Keycloak OpenID Connect endpoint URLs for a realm from a KeycloakConfig, all derived
 * from one issuer string, and reads the authorization code out of a redirect URL.
 */
package com.garrino.oss.authentication.auth.model.keycloak;

import android.net.Uri;

import com.garrino.oss.authentication.auth.model.keycloak.client.KeycloakConfig;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;

public class KeycloakServer
{
    public static final String AUTH = "auth";
    /**
     * Issuer plus the fixed OpenID Connect path; each endpoint helper below appends its own
     * suffix, e.g. the token endpoint is the issuer followed by /protocol/openid-connect/token.
     */
    protected static String getProtocolUrl(KeycloakConfig config)
    {
        return getIssuer(config) + "/protocol/openid-connect";
    }

    /**
     * Returns null when the URL has no code query parameter.
     */
    public static String extractCode(String accessUrl)
    {
        return Uri.parse(accessUrl).getQueryParameter("code");
    }

    public static String getAuthenticationEndPointUrl(KeycloakConfig config)
    {
        return getProtocolUrl(config) + "/auth";
    }

    public static ClientParametersAuthentication getClientAuthentication(KeycloakConfig config)
    {
        return new ClientParametersAuthentication (config.getClientId(), config.getSecret());
    }

    /**
     * The realm is read straight from the field while the server URL goes through
     * getAuthServerUrl; with realm demo the result is the server URL followed by /realms/demo.
     */
    public static String getIssuer(KeycloakConfig config)
    {
        return String.format("%s/realms/%s", config.getAuthServerUrl(), config.realm);
    }

    public static String getLogoutBaseUrl(KeycloakConfig config)
    {
        return getProtocolUrl(config) + "/logout";
    }

    public static String getResponseCodeEndPointUrl(KeycloakConfig config)
    {
        return getProtocolUrl(config) + "/oauth/oob";
    }

    public static String getTokenEndPointUrl(KeycloakConfig config)
    {
        return getProtocolUrl(config) + "/token";
    }
}
