package com.garrino.oss.authentication.androidAccount.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password store of one account, used by TokenManager. loadToken turns a typed password into the
 * form kept in the AccountManager: encrypted with the store's key (AES-GCM, a random IV in front),
 * in Base64. refreshToken turns the kept form back into the password to send.
 */
public class AuthCallbacks {

    /**
     * Receives the password to keep or to send; onError lets the caller fall back to the password
     * it passed in.
     */
    public interface PasswordUpdateCallback {

        void onPasswordUpdated(String newPassword);

        void onError(Exception e);
    }

    private final SecretKeySpec key;

    private AuthCallbacks(byte[] keyStorePassword) {
        key = new SecretKeySpec(keyStorePassword, "AES");
    }

    public static AuthCallbacks create(String accountName, String accountType, byte[] keyStorePassword) {
        return new AuthCallbacks(keyStorePassword);
    }

    public void loadToken(String password, PasswordUpdateCallback callback) {
        final String encrypted;
        try {
            // Kept: a random 12-byte IV, then the ciphertext with GCM's 128-bit tag.
            final byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            final byte[] sealed = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            final byte[] kept = new byte[12 + sealed.length];
            System.arraycopy(iv, 0, kept, 0, 12);
            System.arraycopy(sealed, 0, kept, 12, sealed.length);
            encrypted = Base64.encodeToString(kept, Base64.NO_WRAP);
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onPasswordUpdated(encrypted);
    }

    public void refreshToken(String password, PasswordUpdateCallback callback) {
        final String decrypted;
        try {
            final byte[] kept = Base64.decode(password, Base64.NO_WRAP);
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, kept, 0, 12));
            decrypted = new String(cipher.doFinal(kept, 12, kept.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onPasswordUpdated(decrypted);
    }
}
