/*
 * Drives Android AccountManager requests for an auth token and reports each outcome through a
 * CallbackDispatcher. A small state (IDLE, LOGOUT, RETRIEVING_TOKEN) is set by callers through
 * markRetrievingToken and markLoggingOut, or by requestTokenForRefresh. accountCallback reads that
 * state to decide what an answer means: during logout it forgets the preferred account; during
 * retrieval it parses a KeyCloakAccessToken, saves the account as preferred and dispatches the
 * token, or dispatches an error. Each request carries a bundle whose KEY_TOKEN_ACTION tells
 * requestToken and the authenticator what kind of request it is. The state returns to IDLE when a
 * request ends in a token, an error or a logout.
 */
package com.garrino.oss.authentication.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.garrino.oss.appLife.AppLife;
import com.garrino.oss.authentication.Auth;
import com.garrino.oss.authentication.R;
import com.garrino.oss.authentication.TokenCallback;
import com.garrino.oss.authentication.androidAccount.ui.AuthenticationType;
import com.garrino.oss.authentication.androidAccount.utils.AccountUtils;
import com.garrino.oss.authentication.auth.model.ApiConfig;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakAccessToken;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.IOException;

public class AuthTokenManager {
	private static final String logTag = "a";
	private final CallbackDispatcher callbackDispatcher = new CallbackDispatcher();
	private final Handler callbackHandler;
	private final JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
	private final ApiConfig apiConfig;
	/**
	 * Starts IDLE; LibLife reads it to decide whether to send a new request or let a caller share
	 * the one already in flight.
	 */
	private AuthState state = AuthState.IDLE;
	/**
	 * Runs on callbackHandler, which LibLife leaves null, so on the main thread. Results arriving
	 * in IDLE state are dropped.
	 */
	private final AccountManagerCallback<Bundle> accountCallback = new AccountManagerCallback<Bundle>() {
		@Override
		public void run(AccountManagerFuture<Bundle> accountResponse) {
			if (Auth.isDebug()) {
				Log.d(logTag, "onRequestTokenCompleted  " + Thread.currentThread().getName());
			}

			// A logout answer is never parsed: the preferred account is forgotten whatever the
			// result holds.
			if (isLoggingOut()) {
				AccountUtils.savePreferredAccount(AppLife.getAppContext(), null);
				state = AuthState.IDLE;
			} else if (isRetrievingToken()) {
				Throwable throwable = null;
				// The error depends on what the result lacks: a null bundle gives "no result from
				// authenticator", an empty account name gives the noAccount resource message, an
				// empty token gives "token is empty", and an unparsable token gives the parsing
				// error. Exceptions from getResult are wrapped as retrieving errors.
				try {
					Bundle result = getResultBundle(accountResponse);
					if (result != null) {
						String accountName = result.getString(AccountManager.KEY_ACCOUNT_NAME);
						if (!TextUtils.isEmpty(accountName)) {
							String sToken = result.getString(AccountManager.KEY_AUTHTOKEN);
							if (!TextUtils.isEmpty(sToken)) {
								try {
									KeyCloakAccessToken token = KeyCloakAccessToken.parse(jsonFactory, sToken);
									// The account becomes preferred only after its token parses,
									// and the return skips the error dispatch below.
									AccountUtils.savePreferredAccount(AppLife.getAppContext(), accountName);
									state = AuthState.IDLE;
									callbackDispatcher.dispatchToken(token);
									return;
								} catch (IOException e) {
									throwable = new Throwable(
									"Error : parsing token, not valid keycloak token", e);
								}
							} else {
								throwable = new Throwable("Error : token is empty");
							}
						}
						if (throwable == null) {
							throwable = new Throwable(AppLife.getAppContext().getString(R.string.errorMsg_noAccount));
						}
					}
					if (throwable == null) {
						throwable = new Throwable("Error : no result from authenticator");
					}
				} catch (OperationCanceledException | IOException | AuthenticatorException ex) {
					throwable = new Throwable("Error : retrieving token from authenticator ", ex);
				}
				// Reached by every failure in the retrieval branch, so callbacks get exactly one
				// error.
				state = AuthState.IDLE;
				callbackDispatcher.dispatchError(throwable);
			}
		}

	};

	/**
	 * The handler is read once, so a handler that LibLife creates later does not change where
	 * answers arrive.
	 */
	public AuthTokenManager(LibLife libLife) {
		this.callbackHandler = libLife.getHandler();
		apiConfig = new ApiConfig(AppLife.getAppContext());
	}

	public boolean isRetrievingToken() {
		if (Auth.isDebug()) {
			Log.d(logTag, "status  " + state + " " + Thread.currentThread().getName());
		}
		return state == AuthState.RETRIEVING_TOKEN;
	}

	/**
	 * Sends action 0 without touching the state. LibLife calls this only after markLoggingOut, so
	 * its answer takes the logout branch of accountCallback.
	 */
	public void requestTokenFromAuthenticator() {
		requestToken(createRequestBundle(0));
	}

	public void markLoggingOut() {
		this.state = AuthState.LOGOUT;
	}

	public void markRetrievingToken() {
		this.state = AuthState.RETRIEVING_TOKEN;
	}

	public ApiConfig getApiConfig() {
		return apiConfig;
	}

	public JsonFactory getJsonFactory() {
		return jsonFactory;
	}

	/**
	 * Unlike connect, this sets RETRIEVING_TOKEN itself, and it sends action 2 although LibLife
	 * posts it as message 4.
	 */
	public void requestTokenForRefresh() {
		state = AuthState.RETRIEVING_TOKEN;
		requestToken(createRequestBundle(2));
	}

	public boolean isLoggingOut() {
		return state == AuthState.LOGOUT;
	}

	public void connect(boolean createAccountIfNoAccountFound) {
		connect(createAccountIfNoAccountFound, AuthenticationType.CONNECT);
	}

	/**
	 * Action 3 may add an account and, with REGISTER, sets KEY_GO_TO_REGISTER; action 1 works only
	 * with an existing account. LibLife messages 2 and 3 both end here as action 3.
	 */
	public void connect(boolean createAccountIfNoAccountFound, AuthenticationType authenticationType) {
		if (createAccountIfNoAccountFound) {
			requestToken(createRequestBundle(3, authenticationType));
		} else {
			requestToken(createRequestBundle(1));
		}
	}

	/**
	 * With a preferred account, this asks AccountManager for its token and passes the top activity
	 * for any prompt the authenticator shows. Without one, only action 3 outside logout goes on to
	 * addAccount.
	 */
	private void requestToken(final Bundle bundle) {
		if (Auth.isDebug()) {
			Log.d(logTag, "requestToken " + Thread.currentThread().getName());
		}
		final Context context = AppLife.getAppContext();
		AccountManager manager = AccountManager.get(context);
		final Account preferredAccount = AccountUtils.getPreferredAccount(context, apiConfig.getAccountType());
		if (preferredAccount != null) {
			if (Auth.isDebug()) {
				Log.d(logTag, "preferredAccount " + AppLife.tryGetTopActivity() + " " + Thread.currentThread().getName());
			}
			// The preferred account's name travels in the options bundle for the authenticator to
			// read.
			bundle.putString("KEY_PREFERRED_ACCOUNT_NAME", preferredAccount.name);
			manager.getAuthToken(preferredAccount, apiConfig.getAuthTokenType(), bundle, AppLife.tryGetTopActivity(),
			accountCallback, callbackHandler);
		} else {
			if (Auth.isDebug()) {
				Log.d(logTag, "isInLogout() " + isLoggingOut() + " " + Thread.currentThread().getName());
			}
			// only the "connect and create account" action may add a new account
			if (isLoggingOut() || bundle.getInt("KEY_TOKEN_ACTION") != 3) {
				// Example: a refresh (action 2) with no preferred account only resets the state.
				// Only action 1 tells callbacks, with "No selected account", so for actions 0 and
				// 2 registered callbacks stay listed without an answer.
				state = AuthState.IDLE;
				if (bundle.getInt("KEY_TOKEN_ACTION") == 1) {
					callbackDispatcher.dispatchError(new Throwable("No selected account"));
				}
			} else {
				// The added account's name and type build the Account for a second getAuthToken
				// that reuses the same bundle and accountCallback, so its answer is handled like
				// any other retrieval.
				manager.addAccount(apiConfig.getAccountType(), apiConfig.getAuthTokenType(), apiConfig.getFeatures(),
				bundle, AppLife.tryGetTopActivity(), new AccountManagerCallback<Bundle>() {
					@Override
					public void run(AccountManagerFuture<Bundle> future) {
						String name = null;
						String accountType = null;
						try {
							final Bundle bnd = future.getResult();
							AccountManager manager = AccountManager.get(AppLife.getAppContext());
							name = bnd.getString(AccountManager.KEY_ACCOUNT_NAME);
							accountType = bnd.getString(AccountManager.KEY_ACCOUNT_TYPE);
							// An empty name or type means account selection ended without an
							// account.
							if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(accountType)) {
								final Account account = new Account(name, accountType);
								bundle.putString("KEY_PREFERRED_ACCOUNT_NAME", name);
								manager.getAuthToken(account, apiConfig.getAuthTokenType(),
									bundle, AppLife.tryGetTopActivity(),
									accountCallback, callbackHandler);
							} else {
								state = AuthState.IDLE;
								callbackDispatcher.dispatchError(new Throwable("Ended account selection"));
							}
						} catch (OperationCanceledException | IOException | AuthenticatorException e) {
							state = AuthState.IDLE;
							callbackDispatcher.dispatchError(new Throwable("Ended account selection", e));
						}
					}

				}, callbackHandler);
			}
		}

	}

	/**
	 * A null future yields null, which the caller reports as "no result from authenticator".
	 */
	private Bundle getResultBundle(AccountManagerFuture<Bundle> future) throws AuthenticatorException, OperationCanceledException,
	IOException {
		Bundle result = null;
		if (future != null) {
			result = future.getResult();
		}
		return result;
	}

	private Bundle createRequestBundle(int action) {
		return createRequestBundle(action, AuthenticationType.CONNECT);
	}

	/**
	 * The API config is nested as its own bundle, with KEY_GO_TO_REGISTER true only for REGISTER.
	 */
	private Bundle createRequestBundle(int action, AuthenticationType authenticationType) {
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_TOKEN_ACTION", action);
		Bundle apiConfigBundle = apiConfig.asBundle();
		apiConfigBundle.putBoolean("KEY_GO_TO_REGISTER", authenticationType == AuthenticationType.REGISTER);
		bundle.putBundle("KEY_API_CONFIG", apiConfigBundle);
		bundle.putInt("KEY_APP_LIB_VERSION_CODE", 12);
		return bundle;
	}

	private enum AuthState {
		IDLE,
		LOGOUT,
		RETRIEVING_TOKEN
	}

	/**
	 * A callback added here is answered by the next dispatch and then removed.
	 */
	public void addCallback(TokenCallback callback) {
		callbackDispatcher.addCallback(callback);
	}

	/**
	 * LibLife calls this on logout, so callbacks still waiting never receive an answer.
	 */
	public void clearCallbacks() {
		callbackDispatcher.clearCallbacks();
	}
}
