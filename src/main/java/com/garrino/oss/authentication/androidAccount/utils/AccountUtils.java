/*
 * Static helpers for Android accounts and the login preference. They check whether an Account
 * exists in AccountManager and save or read the preferred account name in the private
 * "AUTHENTICATION_PREFS" preferences. They also turn changes to that name into ConnectionListener
 * calls and build Account objects whose type comes from ApiConfig. Registering and unregistering a
 * ConnectionListener share a caller-owned SparseArray, keyed by the listener's hashCode, so
 * unregistering finds the exact wrapper that was registered.
 */
package com.garrino.oss.authentication.androidAccount.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.content.SharedPreferencesCompat;

import com.garrino.oss.appLife.AppLife;
import com.garrino.oss.authentication.ConnectionListener;
import com.garrino.oss.authentication.auth.model.ApiConfig;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakAccessToken;

public class AccountUtils {

    /**
     * Only accounts of the same type are fetched, and Account.equals then compares the name and
     * type.
     */
    public static boolean hasAccount(Account account, AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType(account.type);
        for (Account a : accounts) {
            if(account.equals(a)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Save the name of the preferred account.
     *
     * @param account The preferred account. Null to remove any preference.
     */
    public static void savePreferredAccount(Context context, String account) {
        // The same file and key are read by getPreferredAccount and watched by the change
        // listener. Writing here notifies registered ConnectionListeners.
        SharedPreferences.Editor prefs = context.getSharedPreferences("AUTHENTICATION_PREFS", Context.MODE_PRIVATE).edit();
        if (account != null) {
            prefs.putString("KEY_PREFERRED_ACCOUNT", account);
        } else {
            prefs.remove("KEY_PREFERRED_ACCOUNT");
        }
        // apply writes asynchronously, so a read right after may still come from the in-memory
        // copy rather than disk.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(prefs);
    }

    /**
     * Retrieve the preferred account if it still exists on the device.
     *
     * @return The preferred account or null
     */
    public static Account getPreferredAccount(Context context, String accountType) {
        SharedPreferences preferences = context.getSharedPreferences("AUTHENTICATION_PREFS", Context.MODE_PRIVATE);
        String preferredAccountName = preferences.getString("KEY_PREFERRED_ACCOUNT", null);

        // A missing or empty stored name gives null without touching AccountManager.
        if(!TextUtils.isEmpty(preferredAccountName)) {
            Account account = new Account(preferredAccountName, accountType);
            AccountManager accountManager = AccountManager.get(context);

            // A stored name whose account no longer exists on the device gives null, but the name
            // stays in the preferences.
            if(AccountUtils.hasAccount(account, accountManager)) {
                return account;
            }
        }
        return null;
    }


    public static void registerConnectionListener(SparseArray<SharedPreferences.OnSharedPreferenceChangeListener> listenerCache, final ConnectionListener listener) {
        SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = createPreferenceListener(listenerCache, listener);

        if(prefChangeListener != null) {
            // Uses the application context from AppLife, so no caller context is needed.
            // SharedPreferences keeps listeners only weakly, so the cache entry is what keeps this
            // wrapper alive.
            SharedPreferences preferences = AppLife.getAppContext().getSharedPreferences("AUTHENTICATION_PREFS", Context.MODE_PRIVATE);
            preferences.registerOnSharedPreferenceChangeListener(prefChangeListener);
        }
    }

    public static void unregisterConnectionListener(SparseArray<SharedPreferences.OnSharedPreferenceChangeListener> listenerCache, ConnectionListener listener) {
        // Looks up the wrapper by hashCode, so the listener must report the same hashCode as when
        // it was registered.
        SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = listenerCache.get(listener.hashCode());

        if(prefChangeListener != null) {
            SharedPreferences preferences = AppLife.getAppContext().getSharedPreferences("AUTHENTICATION_PREFS", Context.MODE_PRIVATE);
            preferences.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        }
    }

    private static SharedPreferences.OnSharedPreferenceChangeListener createPreferenceListener(SparseArray<SharedPreferences.OnSharedPreferenceChangeListener> listenerCache, final ConnectionListener listener) {
        SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {

                // The key match ignores case. Storing a name reports true, and removing it with
                // savePreferredAccount(null) reports false.
                if("KEY_PREFERRED_ACCOUNT".equalsIgnoreCase(key)) {
                    listener.onConnectionChanged(preferences.getString("KEY_PREFERRED_ACCOUNT", null) != null);
                }
            }
        };

        // Keyed by the listener's hashCode so unregisterConnectionListener can find this wrapper
        // again.
        listenerCache.append(listener.hashCode(), prefChangeListener);

        return prefChangeListener;
    }

    public static Account accountFromToken(KeyCloakAccessToken accessToken, ApiConfig apiConfig) {
        return buildAccount(getPreferredUsername(accessToken), apiConfig);
    }

    private static String getPreferredUsername(KeyCloakAccessToken accessToken) {
        return accessToken.getPayload().getPreferredUsername();
    }

    /**
     * The name is used as given; only the type comes from apiConfig.
     */
    public static Account buildAccount(String accountName, ApiConfig apiConfig) {
        return new Account(accountName, apiConfig.getAccountType());
    }
}
