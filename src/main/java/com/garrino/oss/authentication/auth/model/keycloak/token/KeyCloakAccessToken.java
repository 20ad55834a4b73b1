/*
 * Wraps a parsed Keycloak access token: the signed JWT header, payload and bytes from the library,
 * plus the raw access and refresh token strings and a locally set creation time. parse splits the
 * token with a shared static parser and Payload as the claim class. The role checks read the
 * realm_access and resource_access claims. The verify methods test issuer, audience and time,
 * correcting time by the offset between createTime and the token's issued-at claim, and
 * KeyCloakTokenVerifier calls them before checking the signature.
 */
package com.garrino.oss.authentication.auth.model.keycloak.token;

import android.text.TextUtils;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.webtoken.JsonWebSignature;
import com.google.api.client.json.webtoken.JsonWebToken;
import com.google.api.client.util.ArrayMap;
import com.google.api.client.util.Key;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class KeyCloakAccessToken extends JsonWebSignature
{
    /**
     * Shared by every parse call and built once; the JsonFactory passed on the first call is the
     * one kept.
     */
    private static Parser parser;
    /**
     * Milliseconds on the local clock; the time checks subtract the iat claim from it, so it must
     * be set through setCreateTime before verification.
     */
    private long createTime;
    private String accessTokenString;
    private String refreshTokenString;

    public KeyCloakAccessToken(String accessTokenString, String refreshTokenString, Header header, Payload payload, byte[] signatureBytes, byte[] signedContentBytes)
    {
        super(header, payload, signatureBytes, signedContentBytes);

        this.accessTokenString = accessTokenString;
        this.refreshTokenString = refreshTokenString;
    }

    private static void initParser(JsonFactory factory)
    {
        if (parser == null)
        {
            parser = JsonWebSignature.parser(factory);
        }
    }

    /**
     * Parses without a refresh token string.
     */
    public static KeyCloakAccessToken parse(JsonFactory jsonFactory, String tokenString) throws IOException
    {
        return parse(jsonFactory, tokenString, null);
    }

    /**
     * Value for an HTTP Authorization header: the word Bearer, a space, then the raw access token.
     */
    public String buildBearer()
    {
        return "Bearer " + getAccessTokenString();
    }

    public String getAccessTokenString()
    {
        return accessTokenString;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public String getRefreshTokenString()
    {
        return refreshTokenString;
    }

    /**
     * The argument is looked up in the roles list of the resource_access entry whose key equals
     * the token's audience claim; returns false when that claim or that entry is absent.
     */
    public boolean hasClientRole(String clientId)
    {
        Payload payload = getPayload();

        if (payload.containsKey(Payload.resourceAccessKey))
        {
            ArrayMap<String, ArrayMap<String, ArrayList<String>>> resourceAccess = (ArrayMap)payload.get(Payload.resourceAccessKey);

            if (resourceAccess.containsKey(payload.getAudience()))
            {
                return containsRole(clientId, resourceAccess.get(payload.getAudience()));
            }
        }

        return false;
    }

    /**
     * Looks for the role in realm_access.roles; returns false when the token has no realm_access
     * claim.
     */
    public boolean hasRealmRole(String role)
    {
        Payload payload = getPayload();

        if (payload.containsKey(Payload.realmAccessKey))
        {
            ArrayMap<String, ArrayList<String>> realmAccess = (ArrayMap)payload.get(Payload.realmAccessKey);

            return containsRole(role, realmAccess);
        }

        return false;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    public boolean verify(KeyCloakTokenVerifier verifier) throws GeneralSecurityException
    {
        return verifier.verifyToken(this);
    }

    public static KeyCloakAccessToken parse(JsonFactory jsonFactory, String tokenString, String refreshToken) throws IOException
    {
        initParser(jsonFactory);
        // setPayloadClass is applied on each parse so the claims deserialize into Payload,
        // including its extra @Key fields.
        JsonWebSignature jws  = parser.setPayloadClass(KeyCloakAccessToken.Payload.class).parse(tokenString);

        return new KeyCloakAccessToken(
                tokenString,
                refreshToken,
                jws.getHeader(),
                (KeyCloakAccessToken.Payload)jws.getPayload(),
                jws.getSignatureBytes(),
                jws.getSignedContentBytes()
        );
    }


    @Override
    public Payload getPayload()
    {
        return (Payload) super.getPayload();
    }

    /**
     * Compares with TextUtils.equals, so a null entry matches only a null argument.
     */
    private boolean containsRole(String clientId, ArrayMap<String, ArrayList<String>> realmAccess)
    {
        ArrayList<String> roles2 = realmAccess.get(Payload.rolesKey);

        for(String role2 : roles2)
        {
            if (TextUtils.equals(role2, clientId))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Every audience in the token must be among the accepted ones: accepted [app] with token
     * audience [app, account] gives false.
     */
    public final boolean verifyAudience(Collection<String> audience) {
        List<String> tokenAudience = getPayload().getAudienceAsList();
        return audience.containsAll(tokenAudience);
    }

    // The current time is shifted by the offset between the local creation time and the server's issued-at time.
    public final boolean verifyExpirationTime(long now, long acceptableTimeSkewSeconds) {
        // Example: iat 1000 s and createTime 1,005,000 ms give an offset of 5,000 ms; at now
        // 1,065,000 ms the server-side time is 1,060,000 ms, which is within exp 1100 s plus skew
        // 60 s (1,160,000 ms), so the result is true.
        return now - (this.createTime - (long)getPayload().getIssuedAtTimeSeconds() * 1000L) <= (getPayload().getExpirationTimeSeconds() + acceptableTimeSkewSeconds) * 1000L;
    }

    public final boolean verifyIssuedAtTime(long now, long acceptableTimeSkewSeconds) {
            // Same offset correction; passes when the corrected time is no earlier than iat minus
            // the skew, in the example above 1,060,000 ms against 940,000 ms.
            return now - (this.createTime - (long)getPayload().getIssuedAtTimeSeconds() * 1000L) >= (getPayload().getIssuedAtTimeSeconds() - acceptableTimeSkewSeconds) * 1000L;
    }

    public final boolean verifyIssuer(String issuerToMatch) {
        return verifyIssuer(Collections.singleton(issuerToMatch));
    }

    /**
     * Exact match of the iss claim against the accepted set.
     */
    public final boolean verifyIssuer(Collection<String> issuersToMatch) {
        String payloadIssuer = getPayload().getIssuer();
        return issuersToMatch.contains(payloadIssuer);
    }

    /**
     * Both expiry and issued-at must pass; the not-before claim is not consulted.
     */
    public final boolean verifyTime(long now, long acceptableTimeSkewSeconds) {
        return this.verifyExpirationTime(now, acceptableTimeSkewSeconds) && this.verifyIssuedAtTime(now, acceptableTimeSkewSeconds);
    }


    /**
     * Access token claims: the standard JWT fields from the library plus email, name parts,
     * preferred username and session state, and the claim names the role checks read.
     */
    public static class Payload extends JsonWebToken.Payload
    {
        /**
         * Claim names read by hasRealmRole, hasClientRole and containsRole.
         */
        protected static  String rolesKey       = "roles";
        protected static  String realmAccessKey = "realm_access";
        protected static  String resourceAccessKey = "resource_access";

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

        public String getEmail()
        {
            return email;
        }

        public String getFamilyName()
        {
            return familyName;
        }

        public String getGivenName()
        {
            return givenName;
        }

        public String getPreferredUsername()
        {
            return preferredUsername;
        }

        public String getSessionState()
        {
            return sessionState;
        }

        /**
         * Only setEmail returns the payload for chaining; the other setters declared here return
         * void.
         */
        public Payload setEmail(String email)
        {
            this.email = email;
            return this;
        }

        public void setFamilyName(String familyName)
        {
            this.familyName = familyName;
        }

        public void setGivenName(String givenName)
        {
            this.givenName = givenName;
        }

        public void setPreferredUsername(String preferredUsername)
        {
            this.preferredUsername = preferredUsername;
        }

        public void setSessionState(String sessionState)
        {
            this.sessionState = sessionState;
        }


        /**
         * These overrides return Payload instead of the library type, so chained setter calls keep
         * the subclass.
         */
        @Override
        public Payload setAudience(Object audience)
        {
            return (Payload) super.setAudience(audience);
        }

        @Override
        public Payload setExpirationTimeSeconds(Long expirationTimeSeconds)
        {
            return (Payload) super.setExpirationTimeSeconds(expirationTimeSeconds);
        }

        @Override
        public Payload setIssuedAtTimeSeconds(Long issuedAtTimeSeconds)
        {
            return (Payload) super.setIssuedAtTimeSeconds(issuedAtTimeSeconds);
        }

        @Override
        public Payload setIssuer(String issuer)
        {
            return (Payload) super.setIssuer(issuer);
        }

        @Override
        public Payload setJwtId(String jwtId)
        {
            return (Payload) super.setJwtId(jwtId);
        }

        @Override
        public Payload setNotBeforeTimeSeconds(Long notBeforeTimeSeconds)
        {
            return (Payload) super.setNotBeforeTimeSeconds(notBeforeTimeSeconds);
        }

        @Override
        public Payload setSubject(String subject)
        {
            return (Payload) super.setSubject(subject);
        }

        @Override
        public Payload setType(String type)
        {
            return (Payload) super.setType(type);
        }

        @Override
        public Payload set(String fieldName, Object value)
        {
            return (Payload) super.set(fieldName, value);
        }

        @Override
        public Payload clone()
        {
            return (Payload) super.clone();
        }
    }
}
