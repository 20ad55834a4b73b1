package com.garrino.oss.authentication.androidAccount.utils;

import android.accounts.Account;

public class TokenManager {

    /**
     * One store per process: created on the first load or refresh call and reused for every later
     * call, whatever account is passed.
     */
    private static AuthCallbacks store;


    /**
     * Initializes the shared store for the account if needed, then loads the token.
     * @param account The account the store is created for
     * @param password The password passed to the store
     */
    public static void loadToken(Account account, String password, AuthCallbacks.PasswordUpdateCallback callback) {
        initStore(account);

        store.loadToken(password, callback);
    }

    /**
     * Initializes the shared store for the account if needed, then refreshes the token.
     * @param account The account the store is created for
     * @param password The password passed to the store
     */
    public static void refreshToken(Account account, String password, AuthCallbacks.PasswordUpdateCallback callback) {
        initStore(account);

        store.refreshToken(password, callback);
    }

    private static void initStore(Account account) {
        if (store == null) {
            byte[] keyStorePasswd = getStoreKey();
            store = AuthCallbacks.create(account.name, account.type, keyStorePasswd);
        }
    }

    private static byte[] getStoreKey() {
        // Placeholder key
        return new byte[16];
    }

}
