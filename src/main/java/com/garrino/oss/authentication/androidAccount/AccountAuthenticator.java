/*
 * Answers Android AccountManager requests for Keycloak OAuth2 tokens. addAccount and getAuthToken
 * read an ApiConfig bundle and a numeric token action from the options. Depending on these they
 * return a cached token, an intent for the authentication activity, or a logout or error bundle,
 * or they start an asynchronous refresh-token or password-grant request. The asynchronous paths
 * call onRequestContinued and return null, and the result arrives later through response.onResult
 * once onTokenVerified has saved the token via TokenStorage. The apiConfig and tokenVerifier
 * fields are set from the latest valid request and are read by the helper methods and network
 * callbacks.
 */
package com.garrino.oss.authentication.androidAccount;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.garrino.oss.authentication.Auth;
import com.garrino.oss.authentication.accounts.AccountLookup;
import com.garrino.oss.authentication.accounts.TokenStorage;
import com.garrino.oss.authentication.androidAccount.ui.AuthenticationActivity;
import com.garrino.oss.authentication.androidAccount.utils.AuthCallbacks;
import com.garrino.oss.authentication.androidAccount.utils.TokenManager;
import com.garrino.oss.authentication.androidAccount.utils.TokenRequestTask;
import com.garrino.oss.authentication.auth.model.ApiConfig;
import com.garrino.oss.authentication.auth.model.keycloak.KeycloakServer;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakAccessToken;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakTokenVerifier;
import com.google.api.client.auth.oauth2.PasswordTokenRequest;
import com.google.api.client.auth.oauth2.RefreshTokenRequest;
import com.google.api.client.auth.oauth2.TokenErrorResponse;
import com.google.api.client.auth.oauth2.TokenRequest;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.IOException;

public class AccountAuthenticator extends AbstractAccountAuthenticator {
    private static final String TAG = AccountAuthenticator.class.getSimpleName();

    final Context context;
    /**
     * Assigned from the request's extras in addAccount and getAuthToken, and read by every helper
     * and callback. A callback that finishes after a newer request has replaced this field sees
     * the newer config.
     */
    ApiConfig apiConfig;
    /**
     * Created only in getAuthToken. Its full-verification flag is switched on in
     * fetchTokenForAccount and off in onTokenVerified before each check.
     */
    private KeyCloakTokenVerifier tokenVerifier;
    /**
     * One shared JSON factory, used both to parse cached tokens and to build every token request.
     */
    private final JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();


    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response,
                             String accountType,
                             String authTokenType,
                             String[] requiredFeatures,
                             Bundle options) throws NetworkErrorException {

        // The version check runs before anything reads options, so a mismatched caller gets the
        // incompatible-version intent instead of a token flow.
        if (!isCompatibleVersion(options)) {
            return intentBundle(AuthenticationActivity.incompatibleVersionIntent(context, response, options));
        }

        Bundle extras = options.getBundle("KEY_API_CONFIG");
        int tokenAction = options.getInt("KEY_TOKEN_ACTION");
        Intent intent;

        // Action 0 passes a null account, so finishWithAccount clears nothing and just reports
        // logout. With a valid config the user chooses an existing account when AccountLookup
        // finds at least one for this config, and otherwise creates a new one.
        if (tokenAction == 0){
            return finishWithAccount(null);
        }else if (ApiConfig.isValidExtras(extras)) {
            apiConfig = new ApiConfig(extras);
            intent = AccountLookup.getAccounts(context, apiConfig).length > 0
                    ? AuthenticationActivity.createChooseAccountIntent(context, response, extras)
                    : AuthenticationActivity.createNewAccountIntent(context, response, extras);
        }else {
            // Error code 7 is the configuration and action failure code used throughout this
            // class.
            return errorBundle(7, "Bad configuration");
        }

        return intentBundle(intent);
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                     Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options) throws NetworkErrorException {

        if (!isCompatibleVersion(options)) {
            return intentBundle(AuthenticationActivity.incompatibleVersionIntent(context, response, options));
        }

        // Without valid config extras the request skips the action switch entirely and goes to the
        // cached-token fallback below.
        Bundle extras = options.getBundle("KEY_API_CONFIG");
        if (ApiConfig.isValidExtras(extras)) {
            apiConfig = new ApiConfig(extras);
            tokenVerifier = new KeyCloakTokenVerifier(apiConfig);
            int tokenAction = options.getInt("KEY_TOKEN_ACTION");
            // Action 0 clears this account's stored token and answers with the logout bundle.
            if(tokenAction != 0) {
                switch (tokenAction) {
                    // Action 2 forces a network refresh even when a cached token exists.
                    case 2:
                        return refreshStoredToken(response, account);
                    // Actions 1 and 3 share account selection, and only 3 sets fullVerify. For
                    // example, action 1 returns the cached token unchecked, while action 3 parses
                    // and verifies it first.
                    case 1:
                    case 3:
                        String preferredAccountName = options.getString("KEY_PREFERRED_ACCOUNT_NAME");
                        return selectTokenAction(response, preferredAccountName, account, authTokenType, tokenAction == 3);
                    default:
                        return errorBundle(7, "Bad action for request");
                }
            }else {
                return finishWithAccount(account);
            }
        }else{
            // This fallback serves whatever token AccountManager already caches for this type and
            // needs no config. If that cache is empty, the call fails with error 7.
            String peekAuthToken = AccountManager.get(context).peekAuthToken(account, authTokenType);
            if (!TextUtils.isEmpty(peekAuthToken)){
                return tokenBundle(account, peekAuthToken);
            }else{
                return errorBundle(7, "Bad configuration");
            }
        }
    }


    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                              String[] features) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }


    /**
     * Logout reaches the caller as an error bundle with code 4, not as a success result.
     */
    private Bundle logout() {
        return errorBundle(4, "LOGOUT");
    }

    /**
     * Builds a password grant with the account name as username, and creates a new HTTP transport
     * for each request. Client authentication is not set here; requestWithPassword adds it.
     */
    final PasswordTokenRequest buildPasswordRequest(Account account, String password) {
        final NetHttpTransport httpTransport = new NetHttpTransport();
        return new PasswordTokenRequest(httpTransport, jsonFactory,
                new GenericUrl(KeycloakServer.getTokenEndPointUrl(apiConfig.getKeycloakConfig())),
                account.name, password);
    }

    /**
     * Treated as compatible when options are absent, when no version key is sent, or when the sent
     * version equals 12. For example, a caller sending 11 gets the incompatible-version intent.
     */
    private boolean isCompatibleVersion(Bundle options) {
        return options == null || !options.containsKey("KEY_APP_LIB_VERSION_CODE")
                || options.getInt("KEY_APP_LIB_VERSION_CODE") == 12;
    }

    /**
     * A missing or unnamed account leads to the new-account intent. A name equal to a non-empty
     * preferred name fetches a token. Any other case asks the user to confirm: with preferred
     * "bob" and account "alice", the confirm intent names alice.
     */
    private Bundle selectTokenAction(AccountAuthenticatorResponse response, String preferredAccountName,
                                     Account account, String authTokenType, boolean fullVerify) {
        if (account == null || TextUtils.isEmpty(account.name)){
            return intentBundle(AuthenticationActivity.createNewAccountIntent(context, response, apiConfig.asBundle()));
        } else if (!TextUtils.isEmpty(preferredAccountName)
                && TextUtils.equals(account.name, preferredAccountName)) {
            return fetchTokenForAccount(response, account, authTokenType, fullVerify);
        } else {
            return intentBundle(AuthenticationActivity.createConfirmAccountIntent(context, response, apiConfig.asBundle(), account.name));
        }
    }

    /**
     * With fullVerify, a cached token is returned only if it parses and passes full verification.
     * A parse IOException or a failed check falls through to resolveToken with the stored refresh
     * token. Without fullVerify, the peeked token is returned as is and may be null.
     */
    private Bundle fetchTokenForAccount(AccountAuthenticatorResponse response, Account account, String authTokenType, boolean fullVerify) {
        AccountManager am = AccountManager.get(context);
        final String peekAuthToken = am.peekAuthToken(account, authTokenType);
        if (fullVerify) {
            if (!TextUtils.isEmpty(peekAuthToken)) {
                try {
                    //verify Token validity
                    KeyCloakAccessToken token = KeyCloakAccessToken.parse(jsonFactory, peekAuthToken);
                    tokenVerifier.setFullVerification(true);
                    // The creation time lives in separate user data under a config-specific key.
                    // It is copied onto the parsed token only when present, before verification
                    // runs.
                    String userData = am.getUserData(account, TokenStorage.createTimeKey(apiConfig));
                    if (!TextUtils.isEmpty(userData)) {
                        token.setCreateTime(Long.parseLong(userData));
                    }
                    if (TokenStorage.verifyToken(token, tokenVerifier)) {
                        return tokenBundle(account, peekAuthToken);
                    }
                } catch (IOException ignored) {
                }
            }
            return resolveToken(am, response, account, am.getUserData(account, TokenStorage.refreshTokenKey(apiConfig)));
        } else {
            return tokenBundle(account, peekAuthToken);
        }
    }

    private Bundle refreshStoredToken(AccountAuthenticatorResponse response, Account account) {
        AccountManager am = AccountManager.get(context);
        // The refresh token is read before clearToken runs, so the value passed on is the one
        // stored before clearing.
        String token = am.getUserData(account, TokenStorage.refreshTokenKey(apiConfig));
        TokenStorage.clearToken(context, account, apiConfig);
        return resolveToken(am, response, account, token);
    }

    private Bundle finishWithAccount(Account account) {
        if (account != null) {
            // addAccount calls this with a null account, which skips the clearing. clearToken also
            // needs apiConfig, which the caller has set just before.
            TokenStorage.clearToken(context, account, apiConfig);
        }
        return logout();
    }

    private Bundle intentBundle(Intent intent) {
        Bundle bundle = new Bundle();
        // A KEY_INTENT result tells AccountManager to launch this activity rather than return a
        // token.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    private Bundle tokenBundle(Account account, String token) {
        Bundle bundle = new Bundle();
        // Account name, type and token are the three keys AccountManager expects in a successful
        // getAuthToken result.
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        bundle.putString(AccountManager.KEY_AUTHTOKEN, token);
        return bundle;
    }

    private Bundle errorBundle(int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt(AccountManager.KEY_ERROR_CODE, code);
        bundle.putString(AccountManager.KEY_ERROR_MESSAGE, message);
        return bundle;
    }

    /**
     * Tries three ways in turn: a refresh-token request, then a password grant with the saved
     * password, then an intent to confirm the account. The first two return null because their
     * result is delivered asynchronously.
     */
    private Bundle resolveToken(AccountManager am, AccountAuthenticatorResponse response, Account account, String token) {
        TokenRequest refreshRequest = buildRefreshRequest(am, account, token);
        if (refreshRequest != null) {
            return executeTokenRequest(refreshRequest, response, account);
        } else {
            String password = am.getPassword(account);
            if (!TextUtils.isEmpty(password)) {
                return requestPasswordToken(response, account, password);
            } else {
                Intent intent = AuthenticationActivity.createConfirmAccountIntent(context, response, apiConfig.asBundle(), account.name);
                return intentBundle(intent);
            }
        }
    }

    private Bundle executeTokenRequest(TokenRequest refreshRequest, final AccountAuthenticatorResponse response, final Account account) {
        // onRequestContinued tells AccountManager to wait, and the null returned below means the
        // real result is sent later via response.onResult.
        response.onRequestContinued();

        new TokenRequestTask(new TokenRequestTask.ResponseListener() {
            @Override
            public void onTokenRetrieved(KeyCloakAccessToken token) {
                if (Auth.isDebug()) {
                    Log.d(TAG, "onTokenRetrieved " + token);
                }
                onTokenVerified(response, account, token);
            }

            @Override
            public void onTokenFailed(TokenErrorResponse errorResponse) {
                // When the refresh fails, the stored refresh token is removed so a later call does
                // not retry it. The flow then tries the saved password, or else asks the user to
                // confirm the account.
                AccountManager am = AccountManager.get(context);
                if (context != null)
                    am.setUserData(account, TokenStorage.refreshTokenKey(apiConfig), null);
                String password = am.getPassword(account);
                if (!TextUtils.isEmpty(password)) {
                    requestPasswordToken(response, account, password);
                } else {
                    Intent i = AuthenticationActivity.createConfirmAccountIntent(context, response, apiConfig.asBundle(), account.name);
                    response.onResult(intentBundle(i));
                }
            }
        }).execute(refreshRequest);

        return null;
    }

    /**
     * Returns null when either the account or the token is null. When only the token is null, the
     * stored refresh-token entry is also cleared, which sends resolveToken to the password path.
     */
    private TokenRequest buildRefreshRequest(AccountManager am, Account account, String token) {
        if (account != null) {
            if (token != null) {
                return new RefreshTokenRequest(new NetHttpTransport(), jsonFactory,
                        new GenericUrl(KeycloakServer.getTokenEndPointUrl(apiConfig.getKeycloakConfig())),
                        token).setClientAuthentication(KeycloakServer.getClientAuthentication(apiConfig.getKeycloakConfig()));
            } else {
                am.setUserData(account, TokenStorage.refreshTokenKey(apiConfig), null);
            }
        }
        return null;
    }

    private Bundle requestPasswordToken(final AccountAuthenticatorResponse response, final Account account, final String password) {
        response.onRequestContinued();

        // TokenManager may supply an updated password. If it reports an error, the original
        // password is used instead, so a password grant is always attempted.
        TokenManager.refreshToken(account, password, new AuthCallbacks.PasswordUpdateCallback() {
            @Override
            public void onPasswordUpdated(String newPassword) {
                requestWithPassword(newPassword);
            }

            @Override
            public void onError(Exception e) {
                requestWithPassword(password);
            }

            private void requestWithPassword(String newPassword) {
                final PasswordTokenRequest request = buildPasswordRequest(account, newPassword);
                request.setClientAuthentication(KeycloakServer.getClientAuthentication(apiConfig.getKeycloakConfig()));

                new TokenRequestTask(new TokenRequestTask.ResponseListener() {
                    @Override
                    public void onTokenFailed(TokenErrorResponse errorResponse) {
                        if (context != null) {
                            AccountManager am = AccountManager.get(context);
                            // Clearing the stored password after a failed grant makes getPassword
                            // return empty next time, so resolveToken goes straight to the
                            // confirm-account intent instead of retrying the same password.
                            am.clearPassword(account);
                        }
                        Intent i = AuthenticationActivity.createConfirmAccountIntent(context, response, apiConfig.asBundle(), account.name);
                        response.onResult(intentBundle(i));
                    }

                    @Override
                    public void onTokenRetrieved(KeyCloakAccessToken token) {
                        onTokenVerified(response, account, token);
                    }

                }).execute(request);
            }
        });
        return null;
    }

    private void onTokenVerified(AccountAuthenticatorResponse response, Account account, KeyCloakAccessToken token) {
        // Tokens that were just issued are checked without full verification, unlike cached ones
        // in fetchTokenForAccount. A token that passes is saved, and its access-token string is
        // returned; one that fails gets error code 5.
        tokenVerifier.setFullVerification(false);
        if (TokenStorage.verifyToken(token, tokenVerifier)) {
            if (context != null) {
                TokenStorage.saveToken(context, account, apiConfig, token);
                Bundle bundle = tokenBundle(account, token.getAccessTokenString());
                response.onResult(bundle);
            }
        } else {
            response.onResult(errorBundle(5, "Token not verified"));
        }
    }


}
