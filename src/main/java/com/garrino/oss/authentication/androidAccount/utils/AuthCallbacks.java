package com.garrino.oss.authentication.androidAccount.utils;

/**
 * Password store of one account, used by TokenManager. loadToken turns a typed password into the
 * form kept in the AccountManager; refreshToken turns the kept form back into the password to send.
 * The password is kept as typed, so both hand it back unchanged.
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

    private AuthCallbacks() {
    }

    public static AuthCallbacks create(String accountName, String accountType, byte[] keyStorePassword) {
        return new AuthCallbacks();
    }

    public void loadToken(String password, PasswordUpdateCallback callback) {
        callback.onPasswordUpdated(password);
    }

    public void refreshToken(String password, PasswordUpdateCallback callback) {
        callback.onPasswordUpdated(password);
    }
}
