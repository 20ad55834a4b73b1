/*
 * Moves token work onto a dedicated looper thread. Public calls from any thread register their
 * callback, set the AuthTokenManager state under stateLock and post a numbered message; the
 * handler then maps that number to a connect, refresh or logout request. Callers that arrive while
 * a retrieval is running only add their callback, so one request answers them all. Once logout is
 * marked, getToken and invalidateAndRefreshToken return without registering anything until the
 * state returns to idle.
 */
package com.garrino.oss.authentication.internal;

import android.accounts.Account;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.garrino.oss.appLife.AppLife;
import com.garrino.oss.authentication.Auth;
import com.garrino.oss.authentication.ConnectionListener;
import com.garrino.oss.authentication.TokenCallback;
import com.garrino.oss.authentication.androidAccount.ui.AuthenticationType;
import com.garrino.oss.authentication.androidAccount.utils.AccountUtils;
import com.garrino.oss.authentication.auth.model.ApiConfig;
import com.google.api.client.json.JsonFactory;

/**
 * this class encapsulate async logic and manage the call lifes
 */
public class LibLife extends LooperThread {
	private static final String logTag = LibLife.class.getSimpleName();
	private final Object stateLock = new Object();
	private final SparseArray<SharedPreferences.OnSharedPreferenceChangeListener> connectionListeners = new SparseArray<SharedPreferences.OnSharedPreferenceChangeListener>();
	/**
	 * Package-visible and built before the thread starts; every handler case delegates to it.
	 */
	AuthTokenManager authManager;

	public LibLife() {
		super();
		Log.d(logTag, "LibLife " + Thread.currentThread().getName());
		if (Auth.isDebug()) {
			Log.d(logTag, "LibLife " + Thread.currentThread().getName());
		}
		// Built before the looper thread starts, so it always reads no handler and the account
		// answers always come on the main thread, whichever thread runs first.
		authManager = new AuthTokenManager(this);
		start();
		// The requests below send to that handler, so it must exist before the constructor returns.
		awaitHandler();
	}

	@Override
	Handler createHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (Auth.isDebug()) {
					Log.d(logTag, "handleMessage " + msg.what + " " + Thread.currentThread().getName());
				}

				// Marks the state again on the looper thread even though the public methods
				// already did. For message 5 this makes the following action-0 request count as
				// logout.
				handleStateChange(msg.what);

				// 1: retrieve, 2: retrieve and create account, 3: same with registration, 4: refresh, 5: logout
				switch (msg.what) {
					case 1: {
						authManager.connect(false);
						break;
					}
					case 2: {
						authManager.connect(true);
						break;
					}
					case 3: {
						authManager.connect(true, AuthenticationType.REGISTER);
						break;
					}
					case 4: {
						authManager.requestTokenForRefresh();
						break;
					}
					case 5: {
						authManager.requestTokenFromAuthenticator();
						break;
					}
				}
			}

			private void handleStateChange(int state) {
				switch (state) {
					case 2:
					case 1:
					case 3:
					case 4:
						authManager.markRetrievingToken();
						break;

					case 5:
						authManager.markLoggingOut();
						break;
				}
			}
		};
	}

	public ApiConfig getApiConfig() {
		return authManager.getApiConfig();
	}

	public Account getCurrentAccount() {
		return AccountUtils.getPreferredAccount(AppLife.getAppContext(), getApiConfig().getAccountType());
	}

	public JsonFactory getJsonFactory() {
		return authManager.getJsonFactory();
	}

	/**
	 * The callback is added before the state check, so a caller that finds a request in flight
	 * still receives that request's answer.
	 */
	public void getToken(TokenCallback callback, boolean createAccount, AuthenticationType authenticationType) {
		if (Auth.isDebug()) {
			Log.d(logTag, "getToken " + Thread.currentThread().getName());
		}

		if (authManager.isLoggingOut()) {
			if (Auth.isDebug()) {
				Log.d(logTag, "isInLogout " + Thread.currentThread().getName());
			}
			return;
		}

		authManager.addCallback(callback);
		// Check and mark share stateLock, so of two callers racing here only one finds the manager
		// not retrieving and posts a message.
		synchronized (stateLock) {
			if (authManager.isRetrievingToken()) {
				if (Auth.isDebug()) {
					Log.d(logTag, "isRetrievingToken " + Thread.currentThread().getName());
				}
			} else {
				authManager.markRetrievingToken();
				Message message;
				// Example: createAccount true with REGISTER posts 3, createAccount true with
				// CONNECT posts 2, and createAccount false posts 1 whatever the type.
				if (createAccount) {
					if (AuthenticationType.REGISTER == authenticationType) {
						message = handler.obtainMessage(3);
					} else {
						message = handler.obtainMessage(2);
					}
				} else {
					message = handler.obtainMessage(1);
				}
				sendMessage(message);
			}
		}
	}

	/**
	 * Follows the same join-or-send rule as getToken and posts message 4, which becomes a request
	 * with action 2.
	 */
	public void invalidateAndRefreshToken(TokenCallback callback) {
		if (authManager.isLoggingOut()) {
			return;
		}
		authManager.addCallback(callback);
		synchronized (stateLock) {
			if (authManager.isRetrievingToken()) {
				return;
			}
			authManager.markRetrievingToken();
			sendMessage(handler.obtainMessage(4));
		}
	}

	/**
	 * Connected means only that a preferred account of the configured type is stored; no token is
	 * checked.
	 */
	public boolean isConnected() {
		return AccountUtils.getPreferredAccount(AppLife.getAppContext(), authManager.getApiConfig().getAccountType()) != null;
	}

	/**
	 * Callbacks are cleared before logout is marked, so pending requests get no answer. Message 5
	 * then sends the action-0 request, which clears the preferred account when one exists.
	 */
	public void logout() {
		if (authManager.isLoggingOut()) {
			return;
		}
		synchronized (stateLock) {
			authManager.clearCallbacks();
			authManager.markLoggingOut();
			sendMessage(handler.obtainMessage(5));
		}
	}

	public void registerConnectionListener(ConnectionListener listener) {
		AccountUtils.registerConnectionListener(connectionListeners, listener);
	}

	public void unregisterConnectionListener(ConnectionListener listener) {
		AccountUtils.unregisterConnectionListener(connectionListeners, listener);
	}

	private void sendMessage(Message message) {
		handler.sendMessage(message);
	}

}
