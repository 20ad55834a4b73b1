package com.garrino.oss.authentication;

import android.accounts.Account;
import android.util.Log;

import com.garrino.oss.authentication.androidAccount.ui.AuthenticationType;
import com.garrino.oss.authentication.auth.model.ApiConfig;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakAccessToken;
import com.garrino.oss.authentication.internal.LibLife;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class Auth {

  public static final String TAG = Auth.class.getSimpleName();
  /**
   * One shared LibLife instance backs every static call in this class.
   */
  private static final LibLife lib = new LibLife();

  /**
   * Debug logging is on until setDebug(false) is called. Token logs include the token's string
   * form.
   */
  private static boolean debug = true;

  /**
   * Set lib debug logging.
   *
   * @param debug debug mode
   */
  public static void setDebug(boolean debug) {
    Auth.debug = debug;
  }

  /**
   * Check if lib is in debug logging mode.
   *
   * @return is in debug logging mode
   */
  public static boolean isDebug() {
    return debug;
  }

  /**
   * Check if a connection is setup.
   *
   * @return is a connection setup
   */
  public static boolean isConnected() {
    return lib.isConnected();
  }

  /**
   * Logout the user.
   */
  public static void logout() {
    lib.logout();
  }

  /**
   * Register a connection listener to monitor connection changes.
   *
   * @param listener listener to monitor connection changes
   */
  public static void registerConnectionListener(ConnectionListener listener) {
    lib.registerConnectionListener(listener);
  }

  /**
   * Unregister connection listener.
   *
   * @param listener listener
   */
  public static void unregisterConnectionListener(ConnectionListener listener) {
    lib.unregisterConnectionListener(listener);
  }

  /**
   * Fetch a token through the lib.
   *
   * @param callback callback once token is retrieved, or failed to be retrieved
   */
  private static void fetchToken(TokenCallback callback, boolean refreshToken,
      AuthenticationType authType) {
    lib.getToken(callback, refreshToken, authType);
  }

  /**
   * Invalidate and refresh token. It will force a fetch of a new token.
   *
   * @param callback callback with new token
   */
  private static void invalidateAndRefresh(final TokenCallback callback) {
    lib.invalidateAndRefreshToken(callback);
  }

  /**
   * Get api configuration that is used for this library.
   *
   * @return api config
   */
  public static ApiConfig getApiConfig() {
    return lib.getApiConfig();
  }

  /**
   * The current account set for the service.
   *
   * @return current account
   */
  public static Account getCurrentAccount() {
    return lib.getCurrentAccount();
  }

  /**
   * Adapts the library callback to an Rx emitter. A result that arrives after the subscriber
   * disposed is dropped instead of being passed to the emitter.
   */
  private static TokenCallback toCallback(final SingleEmitter<? super KeyCloakAccessToken> emitter) {
    return new TokenCallback() {
      @Override
      public void tokenRetrieved(KeyCloakAccessToken accessToken) {

        if (isDebug()) {
          Log.d(TAG, "tokenRetrieved " + accessToken);
        }
        if (!emitter.isDisposed()) {
          emitter.onSuccess(accessToken);
        }
      }

      @Override
      public void tokenNotRetrieved(Throwable error) {
        if (isDebug()) {
          Log.d(TAG, "tokenNotRetrieved", error);
        }
        if (!emitter.isDisposed()) {
          emitter.onError(error);
        }
      }
    };
  }

  /**
   * Get a single returning the access token.
   *
   * @param refreshToken refresh token
   * @param authType authType to use if/when ask for new account
   * @return token
   */
  private static Single<KeyCloakAccessToken> getTokenSingle(final boolean refreshToken,
      final AuthenticationType authType) {
    if (isDebug()) {
      Log.d(TAG, "getToken " + refreshToken + " " + authType + " " + Thread.currentThread().getName());
    }
    // The fetch is deferred until subscription, and each subscription starts a new fetch. The
    // library call is made on the main thread and results are delivered on the io scheduler.
    return Single.create(new SingleOnSubscribe<KeyCloakAccessToken>() {
      @Override
      public void subscribe(SingleEmitter<KeyCloakAccessToken> emitter) throws Exception {

        if (isDebug()) {
          Log.d(TAG, "subscribe " + Thread.currentThread().getName());
        }
        fetchToken(toCallback(emitter), refreshToken, authType);
      }
    }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io());
  }

  /**
   * Get a token. The refreshToken flag indicates if the token is to be refreshed.
   *
   * @param refreshToken refresh token
   * @return token
   */
  public static Single<KeyCloakAccessToken> getToken(boolean refreshToken) {
    if (isDebug()) {
      Log.d(TAG, "getToken " + refreshToken + " " + Thread.currentThread().getName());
    }
    // Callers of this overload always get the CONNECT authentication type if a new account has to
    // be requested.
    return getTokenSingle(refreshToken, AuthenticationType.CONNECT);
  }

  /**
   * Get a token, with the refresh flag set.
   *
   * @return single token
   */
  public static Single<KeyCloakAccessToken> getToken() {
    if (isDebug()) {
      Log.d(TAG, "getToken " + Thread.currentThread().getName());
    }
    // The no-argument form always asks for a refreshed token.
    return getToken(true);
  }

  /**
   * Invalidate the current access token and retrieve a new one.
   */
  public static Single<KeyCloakAccessToken> refreshToken() {
    // This uses the same threading as getTokenSingle: invalidation starts on the main thread and
    // the result arrives on io.
    return Single.create(new SingleOnSubscribe<KeyCloakAccessToken>() {
      @Override
      public void subscribe(SingleEmitter<KeyCloakAccessToken> emitter) throws Exception {

        invalidateAndRefresh(Auth.toCallback(emitter));
      }
    }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io());
  }

  /**
   * Get a token with an explicit authentication type.
   *
   * @return single token
   */
  public static Single<KeyCloakAccessToken> getToken(AuthenticationType authType) {
    if (isDebug()) {
      Log.d(TAG, "getToken " + authType + " " + Thread.currentThread().getName());
    }
    return getTokenSingle(true, authType);
  }

  /**
   * Check if current account has roles on the client.
   *
   * @param role role to check
   * @return true if the role is imputed
   */
  public static Single<Boolean> hasClientRole(final String role) {
    if (isDebug()) {
      Log.d(TAG, "hasClientRole  "+role+" " + Thread.currentThread().getName());
    }
    // The token is fetched without refresh and the role is checked on the io scheduler. A failed
    // token fetch surfaces as an error, never as false.
    return getToken(false).flatMap(new Function<KeyCloakAccessToken, SingleSource<Boolean>>() {
      @Override
      public SingleSource<Boolean> apply(final KeyCloakAccessToken token) {
        return Single.fromCallable(new Callable<Boolean>() {
          @Override
          public Boolean call() throws Exception {
            return token.hasClientRole(role);
          }
        }).subscribeOn(Schedulers.io());
      }
    });
  }

  /**
   * Check if current account has roles on the realm.
   *
   * @param role role to check
   * @return true if the role is imputed
   */
  public static Single<Boolean> hasRealmRole(final String role) {
    if (isDebug()) {
      Log.d(TAG, "hasRealmRole  "+role+" " + Thread.currentThread().getName());
    }
    // This works like hasClientRole but tests realm roles.
    return getToken(false).flatMap(new Function<KeyCloakAccessToken, SingleSource<Boolean>>() {
      @Override
      public SingleSource<Boolean> apply(final KeyCloakAccessToken token) {
        return Single.fromCallable(new Callable<Boolean>() {
          @Override
          public Boolean call() throws Exception {
            return token.hasRealmRole(role);
          }
        }).subscribeOn(Schedulers.io());
      }
    });
  }

}
