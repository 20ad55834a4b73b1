/*
 * Checks Keycloak access tokens against the realm's RSA public key and the expected issuer,
 * audience and clock skew, building on the library's IdTokenVerifier settings. The ApiConfig
 * constructor feeds the builder the realm issuer URL, the client id as the single audience and the
 * configured skew, and the builder decodes the realm public key. verifyToken runs the claim and
 * time checks first and checks the signature only when they pass. setFullVerification switches the
 * time check between expiry plus issued-at and issued-at alone.
 */
package com.garrino.oss.authentication.auth.model.keycloak.token;

import android.util.Base64;

import com.garrino.oss.authentication.auth.model.ApiConfig;
import com.garrino.oss.authentication.auth.model.keycloak.KeycloakServer;
import com.garrino.oss.authentication.auth.model.keycloak.client.KeycloakConfig;
import com.google.api.client.auth.openidconnect.IdTokenVerifier;
import com.google.api.client.util.Clock;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class KeyCloakTokenVerifier extends IdTokenVerifier
{
    private final PublicKey publicKey;
    /**
     * True by default; when false, expiry is not checked.
     */
    private boolean fullVerification = true;

    public KeyCloakTokenVerifier(KeyCloakTokenVerifierBuilder builder)
    {
        super(builder);
        this.publicKey = builder.publicKey;
    }

    public KeyCloakTokenVerifier(ApiConfig apiConfig)
    {
        this(new KeyCloakTokenVerifierBuilder(apiConfig)
                .setIssuer(KeycloakServer.getIssuer(apiConfig.getKeycloakConfig()))
                .setAudience(Collections.singletonList(apiConfig.getAuthTokenType()))
                .setAcceptableTimeSkewSeconds(apiConfig.getSkewTime()));
    }

    /**
     * A null issuer or audience collection skips that check; the clock and skew come from the
     * builder settings.
     */
    private boolean verifyClaimsAndTime(KeyCloakAccessToken token)
    {
        Collection<String> issuers = getIssuers();
        Collection<String> audience = getAudience();

        if ((issuers == null || token.verifyIssuer(issuers)) && (audience == null || token.verifyAudience(audience)))
        {
            if (fullVerification)
            {
                return token.verifyTime(getClock().currentTimeMillis(), getAcceptableTimeSkewSeconds());
            }

            return token.verifyIssuedAtTime(getClock().currentTimeMillis(), getAcceptableTimeSkewSeconds());
        }

        return false;
    }

    public void setFullVerification(boolean fullVerification)
    {
        this.fullVerification = fullVerification;
    }

    /**
     * Claims and time are checked before the signature, so a token that fails them returns false
     * without a signature check.
     */
    public boolean verifyToken(KeyCloakAccessToken keyCloakAccessToken) throws GeneralSecurityException
    {
        if (verifyClaimsAndTime(keyCloakAccessToken))
        {
            return keyCloakAccessToken.verifySignature(publicKey);
        }

        return false;
    }

    public static class KeyCloakTokenVerifierBuilder extends IdTokenVerifier.Builder
    {
        /**
         * Package-private so the verifier's constructor can read it from the builder.
         */
        PublicKey publicKey;

        public KeyCloakTokenVerifierBuilder(ApiConfig apiConfig)
        {
            KeycloakConfig keycloakConfig = apiConfig.getKeycloakConfig();
            // The key is decoded when the builder is created, so a malformed key fails at
            // construction time.
            publicKey = decodePublicKey(keycloakConfig.realmPublicKey);
        }

        private PublicKey decodePublicKey(String key)
        {
            try
            {
                // Flag 0 is Base64.DEFAULT; the decoded bytes must form a DER-encoded X.509
                // SubjectPublicKeyInfo for an RSA key.
                byte[] byteKey = Base64.decode(key, 0);
                KeyFactory X509publicKey = KeyFactory.getInstance("RSA");
                X509EncodedKeySpec x509priblicKeySpec = new X509EncodedKeySpec(byteKey);
                return X509publicKey.generatePublic(x509priblicKeySpec);
            }
            catch (NoSuchAlgorithmException e)
            {
                // Missing RSA support becomes an unchecked exception, and a key that does not
                // parse becomes an IllegalArgumentException below.
                throw new RuntimeException(e);
            }
            catch (InvalidKeySpecException e)
            {
                throw new IllegalArgumentException(e);
            }
        }

        /**
         * Returns the subclass so the Keycloak-specific checks are the ones used.
         */
        @Override
        public KeyCloakTokenVerifier build()
        {
            return new KeyCloakTokenVerifier(this);
        }

        @Override
        public KeyCloakTokenVerifierBuilder setAcceptableTimeSkewSeconds(long acceptableTimeSkewSeconds)
        {
            return (KeyCloakTokenVerifierBuilder) super.setAcceptableTimeSkewSeconds(acceptableTimeSkewSeconds);
        }

        @Override
        public KeyCloakTokenVerifierBuilder setAudience(Collection<String> audience)
        {
            return (KeyCloakTokenVerifierBuilder) super.setAudience(audience);
        }

        @Override
        public KeyCloakTokenVerifierBuilder setClock(Clock clock)
        {
            return (KeyCloakTokenVerifierBuilder) super.setClock(clock);
        }

        @Override
        public KeyCloakTokenVerifierBuilder setIssuer(String issuer)
        {
            return (KeyCloakTokenVerifierBuilder) super.setIssuer(issuer);
        }

        @Override
        public KeyCloakTokenVerifierBuilder setIssuers(Collection<String> issuers)
        {
            return (KeyCloakTokenVerifierBuilder) super.setIssuers(issuers);
        }
    }
}
