/*
 * Holds the TokenCallbacks waiting on a token request and answers every listed callback with
 * either a token or an error, then empties the list. Adding, dispatching and clearing all take the
 * same InterruptibleLock. Callbacks bound to a dead activity are skipped but still dropped with
 * the rest.
 */
package com.garrino.oss.authentication.internal;

import com.garrino.oss.authentication.TokenCallback;
import com.garrino.oss.authentication.accounts.InterruptibleLock;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakAccessToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallbackDispatcher {
	private final List<TokenCallback> callbacks = Collections.synchronizedList(new ArrayList<TokenCallback>());

	InterruptibleLock lock = new InterruptibleLock();

	public void dispatchToken(KeyCloakAccessToken keyCloakAccessToken) {
		try {
			lock.lockInterruptibly();
			notifyCallbacks(keyCloakAccessToken, null);
			// Because the list is cleared after each dispatch, a callback is answered at most once
			// per registration and must be added again for a later request.
			callbacks.clear();
		} catch (InterruptedException ignored) {
		} finally {
			lock.unlock();
		}
	}

	public void dispatchError(Throwable throwable) {
		try {
			lock.lockInterruptibly();
			notifyCallbacks(null, throwable);
			callbacks.clear();
		} catch (InterruptedException ignored) {
		} finally {
			lock.unlock();
		}
	}

	private void notifyCallbacks(KeyCloakAccessToken keyCloakAccessToken,
								 Throwable throwable) throws InterruptedException {
		for (TokenCallback callback : callbacks) {
			if (!callback.dependsOnDeadActivity()) {
				// A non-null token selects the success call; otherwise the throwable goes to every
				// live callback, even when it is null.
				if (keyCloakAccessToken != null) {
					callback.tokenRetrievedFromManager(keyCloakAccessToken);
				} else {
					callback.tokenNotRetrievedFromManager(throwable);
				}
			}
		}
	}

	public void addCallback(TokenCallback callback) {
		this.lock.lock();
		try {
			this.callbacks.add(callback);
		} finally {
			this.lock.unlock();
		}
	}

	public void clearCallbacks() {
		lock.interruptOwner();

		this.lock.lock();
		try {
			this.callbacks.clear();
		} finally {
			this.lock.unlock();
		}
	}
}
