/*
 * Delivers token results to the subclass handlers. The FromManager methods are the entry points:
 * when isActivityDependant is true they pass the handler call to runOnMainThread, otherwise they
 * call it directly on the current thread.
 */
package com.garrino.oss.authentication;

import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakAccessToken;
import com.garrino.oss.authentication.internal.ActivityBoundCallback;

public abstract class TokenCallback extends ActivityBoundCallback {


  public abstract void tokenRetrieved(KeyCloakAccessToken accessToken);

  public abstract void tokenNotRetrieved(Throwable error);

  /**
   * Final, so subclasses cannot skip the choice between runOnMainThread and a direct call.
   */
  public final void tokenRetrievedFromManager(final KeyCloakAccessToken accessToken) {
    if (isActivityDependant()) {
      runOnMainThread(new Runnable() {
        @Override
        public void run() {

          TokenCallback.this.tokenRetrieved(accessToken);
        }
      });
    } else {
      tokenRetrieved(accessToken);
    }
  }

  public final void tokenNotRetrievedFromManager(final Throwable error) {
    if (isActivityDependant()) {
      runOnMainThread(new Runnable() {
        @Override
        public void run() {
          TokenCallback.this.tokenNotRetrieved(error);
        }
      });
    } else {
      tokenNotRetrieved(error);
    }
  }
}
