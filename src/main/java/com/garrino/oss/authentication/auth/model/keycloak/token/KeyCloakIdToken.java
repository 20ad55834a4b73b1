/*
 * Parses a Keycloak ID token into the library's IdToken type, using IdTokenPayload so the JWT
 * claims deserialize into a subclass that also declares Keycloak's user claims. parseToken builds
 * a fresh parser on each call and copies the header, payload and signature bytes into a new
 * KeyCloakIdToken, and getPayload narrows the payload back to IdTokenPayload.
 * KeyCloakTokenResponse.parseIdToken is the caller shown here.
 */
package com.garrino.oss.authentication.auth.model.keycloak.token;

import com.google.api.client.auth.openidconnect.IdToken;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.webtoken.JsonWebSignature;
import com.google.api.client.util.Key;

import java.io.IOException;
import java.util.List;

public class KeyCloakIdToken extends IdToken
{
    /**
     * The superclass receives the header, payload, signature bytes and signed content bytes, which
     * its signature verification works on.
     */
    public KeyCloakIdToken(String tokenString, String refreshTokenString, Header header, IdTokenPayload payload, byte[] signatureBytes, byte[] signedContentBytes)
    {
        super(header, payload, signatureBytes, signedContentBytes);
    }

    public static KeyCloakIdToken parseToken(JsonFactory jsonFactory, String tokenString, String refreshToken) throws IOException
    {
        // A new parser on each call, unlike the shared one in KeyCloakAccessToken, so
        // setPayloadClass here affects only this parse.
        Parser parser = JsonWebSignature.parser(jsonFactory);

        JsonWebSignature jws  = parser.setPayloadClass(IdTokenPayload.class).parse(tokenString);

        // The payload cast holds because setPayloadClass above made the parser create
        // IdTokenPayload instances.
        return new KeyCloakIdToken(
                tokenString,
                refreshToken,
                jws.getHeader(),
                (KeyCloakIdToken.IdTokenPayload)jws.getPayload(),
                jws.getSignatureBytes(),
                jws.getSignedContentBytes()
        );
    }

    @Override
    public IdTokenPayload getPayload()
    {
        // The cast relies on the constructor's parameter type, which admits only an
        // IdTokenPayload.
        return (IdTokenPayload) super.getPayload();
    }

    public static class IdTokenPayload extends Payload
    {
        @Key("email")
        private String email;

        @Key("family_name")
        private String familyName;

        @Key("given_name")
        private String givenName;

        @Key("preferred_username")
        private String preferredUsername;

        @Key("session_state")
        private String sessionState;

        /**
         * Each setter override narrows the return type to IdTokenPayload so chained setters keep
         * the subclass, while the superclass stores the value.
         */
        @Override
        public IdTokenPayload setAccessTokenHash(String accessTokenHash)
        {
            return (IdTokenPayload) super.setAccessTokenHash(accessTokenHash);
        }

        @Override
        public IdTokenPayload setAuthorizationTimeSeconds(Long authorizationTimeSeconds)
        {
            return (IdTokenPayload) super.setAuthorizationTimeSeconds(authorizationTimeSeconds);
        }

        @Override
        public IdTokenPayload setAuthorizedParty(String authorizedParty)
        {
            return (IdTokenPayload) super.setAuthorizedParty(authorizedParty);
        }

        @Override
        public IdTokenPayload setClassReference(String classReference)
        {
            return (IdTokenPayload) super.setClassReference(classReference);
        }

        @Override
        public IdTokenPayload setMethodsReferences(List<String> methodsReferences)
        {
            return (IdTokenPayload) super.setMethodsReferences(methodsReferences);
        }

        @Override
        public IdTokenPayload setNonce(String nonce)
        {
            return (IdTokenPayload) super.setNonce(nonce);
        }

        @Override
        public IdTokenPayload setAudience(Object audience)
        {
            return (IdTokenPayload) super.setAudience(audience);
        }

        @Override
        public IdTokenPayload setExpirationTimeSeconds(Long expirationTimeSeconds)
        {
            return (IdTokenPayload) super.setExpirationTimeSeconds(expirationTimeSeconds);
        }

        @Override
        public IdTokenPayload setIssuedAtTimeSeconds(Long issuedAtTimeSeconds)
        {
            return (IdTokenPayload) super.setIssuedAtTimeSeconds(issuedAtTimeSeconds);
        }

        @Override
        public IdTokenPayload setIssuer(String issuer)
        {
            return (IdTokenPayload) super.setIssuer(issuer);
        }

        @Override
        public IdTokenPayload setJwtId(String jwtId)
        {
            return (IdTokenPayload) super.setJwtId(jwtId);
        }

        @Override
        public IdTokenPayload setNotBeforeTimeSeconds(Long notBeforeTimeSeconds)
        {
            return (IdTokenPayload) super.setNotBeforeTimeSeconds(notBeforeTimeSeconds);
        }

        @Override
        public IdTokenPayload setSubject(String subject)
        {
            return (IdTokenPayload) super.setSubject(subject);
        }

        @Override
        public IdTokenPayload setType(String type)
        {
            return (IdTokenPayload) super.setType(type);
        }

        @Override
        public IdTokenPayload set(String fieldName, Object value)
        {
            return (IdTokenPayload) super.set(fieldName, value);
        }

        /**
         * Narrows the library clone to IdTokenPayload so copies keep the subclass type.
         */
        @Override
        public IdTokenPayload clone()
        {
            return (IdTokenPayload) super.clone();
        }
    }
}
