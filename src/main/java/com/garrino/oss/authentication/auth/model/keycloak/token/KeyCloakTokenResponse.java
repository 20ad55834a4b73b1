/*
 * Represents the token endpoint's JSON reply as an IdTokenResponse subclass and turns its token
 * strings into Keycloak token objects. execute sends a TokenRequest and parses the body into this
 * class. toAccessToken and parseIdToken then parse the stored access and ID tokens with the JSON
 * factory the response was parsed with.
 */
package com.garrino.oss.authentication.auth.model.keycloak.token;

import com.google.api.client.auth.oauth2.TokenRequest;
import com.google.api.client.auth.openidconnect.IdTokenResponse;

import java.io.IOException;

public class KeyCloakTokenResponse extends IdTokenResponse
{
    /**
     * executeUnparsed returns the raw HTTP response, and parseAs fills this subclass rather than
     * the plain library response type.
     */
    public static KeyCloakTokenResponse execute(TokenRequest tokenRequest) throws IOException
    {
        return tokenRequest.executeUnparsed().parseAs(KeyCloakTokenResponse.class);
    }

    public KeyCloakAccessToken toAccessToken() throws IOException
    {
        // The refresh token string travels into the access token object so it can be read back
        // from there.
        return KeyCloakAccessToken.parse(getFactory(), getAccessToken(), getRefreshToken());
    }

    @Override
    public KeyCloakIdToken parseIdToken() throws IOException
    {
        return KeyCloakIdToken.parseToken(getFactory(), getIdToken(), getRefreshToken());
    }

    /**
     * Setter overrides narrow the return type so chained calls keep this subclass.
     */
    @Override
    public KeyCloakTokenResponse setIdToken(String idToken)
    {
        return (KeyCloakTokenResponse) super.setIdToken(idToken);
    }

    @Override
    public KeyCloakTokenResponse setAccessToken(String accessToken)
    {
        return (KeyCloakTokenResponse) super.setAccessToken(accessToken);
    }

    @Override
    public KeyCloakTokenResponse setExpiresInSeconds(Long expiresInSeconds)
    {
        return (KeyCloakTokenResponse) super.setExpiresInSeconds(expiresInSeconds);
    }

    @Override
    public KeyCloakTokenResponse setRefreshToken(String refreshToken)
    {
        return (KeyCloakTokenResponse) super.setRefreshToken(refreshToken);
    }

    @Override
    public KeyCloakTokenResponse setScope(String scope)
    {
        return (KeyCloakTokenResponse) super.setScope(scope);
    }

    @Override
    public KeyCloakTokenResponse setTokenType(String tokenType)
    {
        return (KeyCloakTokenResponse) super.setTokenType(tokenType);
    }

    @Override
    public KeyCloakTokenResponse set(String fieldName, Object value)
    {
        return (KeyCloakTokenResponse) super.set(fieldName, value);
    }

    @Override
    public KeyCloakTokenResponse clone()
    {
        return (KeyCloakTokenResponse) super.clone();
    }
}
