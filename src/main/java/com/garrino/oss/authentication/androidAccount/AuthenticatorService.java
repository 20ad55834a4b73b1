/*
 * Bound service that gives the system the binder of an AccountAuthenticator; onBind relies on
 * onCreate having built the authenticator first.
 */
package com.garrino.oss.authentication.androidAccount;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {
  private AccountAuthenticator authenticator;

  public AuthenticatorService() {
  }

  @Override
  public void onCreate() {
    authenticator = new AccountAuthenticator(this);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return authenticator.getIBinder();
  }
}
