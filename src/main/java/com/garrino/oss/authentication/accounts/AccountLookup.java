/*
 * Returns the accounts of the configured account type that have a stored password, dropping any
 * whose password is null or empty.
 */
package com.garrino.oss.authentication.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.garrino.oss.authentication.auth.model.ApiConfig;

import java.util.ArrayList;

/**
 * Lookup account, make some filtering based on account type, confirmation of password presence.
 */
public class AccountLookup {

  public static Account[] getAccounts(Context context, ApiConfig apiConfig) {

    Account[] accounts = AccountManager.get(context).getAccountsByType(apiConfig.getAccountType());
    // A null result from the manager is passed on as null, not as an empty array, so callers must
    // handle both.
    if (accounts != null) {
      ArrayList<Account> myListOfAccounts = new ArrayList<>();

      AccountManager amanager = AccountManager.get(context);
      for (Account account: accounts) {
        String password = amanager.getPassword(account);

        // make sure the password exists
        if (!TextUtils.isEmpty(password)) {
          myListOfAccounts.add(account);
        }
      }

      // If no account has a password, the result is an empty array, not null.
      return myListOfAccounts.toArray(new Account[myListOfAccounts.size()]);
    } else {
      return null;
    }
  }
}
