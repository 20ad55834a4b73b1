/*
 * Keeps Keycloak tokens in the Android AccountManager and checks them. The access token is stored
 * as the account's auth token under the configured token type, while the refresh token and
 * creation time go into user data under keys derived from that same type, so saveToken, clearToken
 * and the key helpers must agree on the format. verifyToken does not touch storage.
 */
package com.garrino.oss.authentication.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.garrino.oss.authentication.auth.model.ApiConfig;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakAccessToken;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakTokenVerifier;

import java.security.GeneralSecurityException;

public class TokenStorage {

  public static String refreshTokenKey(ApiConfig apiConfig) {
    // A token type of x gives the key x:KEY_REFRESH_TOKEN, so different token types on one account
    // keep separate entries.
    return apiConfig.getAuthTokenType() + ":KEY_REFRESH_TOKEN";
  }

  public static String createTimeKey(ApiConfig apiConfig) {
    return apiConfig.getAuthTokenType() + ":KEY_CREATE_TIME";
  }

  public static void saveToken(Context context, Account account, ApiConfig apiConfig, KeyCloakAccessToken token) {
    AccountManager amngr = AccountManager.get(context);
    amngr.setAuthToken(account, apiConfig.getAuthTokenType(), token.getAccessTokenString());
    amngr.setUserData(account, TokenStorage.refreshTokenKey(apiConfig), token.getRefreshTokenString());
    // User data holds only strings, so the creation time is stored as its decimal text.
    amngr.setUserData(account, TokenStorage.createTimeKey(apiConfig), String.valueOf(token.getCreateTime()));
  }

  public static void clearToken(Context context, Account account, ApiConfig apiConfig) {
    AccountManager amngr = AccountManager.get(context);
    final String auth_token = amngr.peekAuthToken(account, apiConfig.getAuthTokenType());
    // With no cached auth token nothing is cleared, and the refresh token and creation time stay
    // in user data.
    if (!TextUtils.isEmpty(auth_token)) {
      amngr.invalidateAuthToken(apiConfig.getAccountType(), auth_token);
      // A null value removes the user data entry.
      amngr.setUserData(account, TokenStorage.refreshTokenKey(apiConfig), null);
      amngr.setUserData(account, TokenStorage.createTimeKey(apiConfig), null);
    }
  }

  /**
   * Verify a token if its not null.
   *
   * @param accessToken  access token
   * @param verifier verifier
   * @return is token ok
   */
  public static boolean verifyToken(KeyCloakAccessToken accessToken, KeyCloakTokenVerifier verifier) {
    // Both a null token and a GeneralSecurityException from verify yield false.
    boolean useToken = false;
    if (accessToken != null) {
      try {
        useToken = accessToken.verify(verifier);
      } catch (GeneralSecurityException exception) {
        // treated as not verified
      }
    }
    return useToken;
  }

}
