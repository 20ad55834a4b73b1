/*
 * Each addAccount or getAuthToken call builds one Request, which is both the future handed back to
 * the caller and the response object the authenticator answers to. start posts the authenticator
 * call to the main looper, so nothing runs until that looper is idled, for example by
 * TestSupport.waitFor. The authenticator's answer goes through onResult or onError. It ends in
 * finish, which records the outcome once, opens the latch that getResult waits on and posts the
 * caller's callback. All requests share the one authenticator bound lazily in this shadow.
 */
package com.garrino.examen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.garrino.oss.authentication.androidAccount.AuthenticatorService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The part of Android's account manager service that Robolectric leaves out: it does not bind
 * account authenticators. addAccount and getAuthToken bind the app's AuthenticatorService as the
 * system would (its authenticator declares custom tokens, so every getAuthToken reaches it), call
 * its authenticator, start the intent it answers with from the caller's activity and hand the final
 * answer to the caller's callback. Accounts, passwords, user data and tokens stay in
 * ShadowAccountManager. Use with @Config(shadows = AuthenticatorHost.class).
 */
@Implements(AccountManager.class)
public class AuthenticatorHost extends ShadowAccountManager {

    /**
     * The single point where addAccount and getAuthToken differ: which authenticator method
     * Request.start invokes.
     */
    private interface Call {
        void run(IAccountAuthenticator authenticator, IAccountAuthenticatorResponse response) throws RemoteException;
    }

    /**
     * Null until the first request binds the service; every later request reuses it.
     */
    private IAccountAuthenticator authenticator;

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures,
                                                      Bundle options, Activity activity,
                                                      AccountManagerCallback<Bundle> callback, Handler handler) {
        // The future is returned before the authenticator runs; its outcome arrives through the
        // callback or getResult.
        return new Request(activity, callback, handler).start((authenticator, response) ->
                authenticator.addAccount(response, accountType, authTokenType, requiredFeatures, options));
    }

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options, Activity activity,
                                                        AccountManagerCallback<Bundle> callback, Handler handler) {
        return new Request(activity, callback, handler).start((authenticator, response) ->
                authenticator.getAuthToken(response, account, authTokenType, options));
    }

    /** Binds the authenticator service once, as the system does for the first request. */
    private IAccountAuthenticator authenticator() {
        if (authenticator == null) {
            // The framework's authenticator transport checks that its caller holds
            // ACCOUNT_MANAGER; without the grant each call would throw a SecurityException, which
            // start turns into an AuthenticatorException.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
            final AuthenticatorService service = Robolectric.buildService(AuthenticatorService.class).create().get();
            // The binder comes from the same process, so asInterface yields the authenticator's
            // own stub rather than a proxy.
            authenticator = IAccountAuthenticator.Stub.asInterface(service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        }
        return authenticator;
    }

    /** One request: the future the caller gets, and the response the authenticator answers to. */
    private final class Request extends IAccountAuthenticatorResponse.Stub implements AccountManagerFuture<Bundle> {

        private final Activity activity;
        private final AccountManagerCallback<Bundle> callback;
        private final Handler handler;
        /**
         * Opens on the first finish; finish returns early once it is open, so the first outcome
         * always wins.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because finish writes it on the main thread while getResult may read it on
         * another.
         */
        private volatile Bundle result;
        private volatile Exception error;

        Request(Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            this.activity = activity;
            this.callback = callback;
            this.handler = handler;
        }

        /** The authenticator runs on the main thread, where the app's tasks post their results. */
        Request start(Call call) {
            // Posting lets the caller hold the future before the authenticator can answer.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    call.run(authenticator(), this);
                } catch (RemoteException | RuntimeException e) {
                    // A failed call, such as a denied permission, ends the request as an
                    // authenticator error.
                    finish(null, new AuthenticatorException(e));
                }
            });
            return this;
        }

        @Override
        public void onResult(Bundle bundle) {
            // The intent is read only from a non-null bundle.
            final Intent intent = bundle == null ? null : bundle.getParcelable(AccountManager.KEY_INTENT);
            if (bundle == null) {
                // A null bundle therefore ends as an AuthenticatorException through onError's
                // default case.
                onError(AccountManager.ERROR_CODE_INVALID_RESPONSE, "null bundle returned");
            } else if (intent != null && activity != null) {
                // The answer comes later, from the activity the intent opens.
                new Handler(Looper.getMainLooper()).post(() -> activity.startActivity(intent));
            } else if (intent == null && bundle.getInt(AccountManager.KEY_ERROR_CODE, -1) > 0) {
                // An error code above zero, such as ERROR_CODE_NETWORK_ERROR, goes through
                // onError's mapping. A bundle holding an intent but with no activity reaches the
                // last branch instead and is returned to the caller as it is.
                onError(bundle.getInt(AccountManager.KEY_ERROR_CODE), bundle.getString(AccountManager.KEY_ERROR_MESSAGE));
            } else {
                finish(bundle, null);
            }
        }

        /**
         * Nothing tracks timeouts here, so a continued request needs no bookkeeping.
         */
        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            // Maps codes to the exceptions getResult declares: canceled to
            // OperationCanceledException, network to IOException, any other to
            // AuthenticatorException.
            switch (code) {
                case AccountManager.ERROR_CODE_CANCELED:
                    finish(null, new OperationCanceledException(message));
                    break;
                case AccountManager.ERROR_CODE_NETWORK_ERROR:
                    finish(null, new IOException(message));
                    break;
                default:
                    finish(null, new AuthenticatorException(message));
            }
        }

        private void finish(Bundle bundle, Exception exception) {
            // Ignores a late cancel or a second answer after the first outcome.
            if (done.getCount() == 0) return;
            result = bundle;
            error = exception;
            done.countDown();
            // The callback runs on a later turn of its handler's looper, after getResult callers
            // can already see the outcome.
            if (callback != null) {
                (handler != null ? handler : new Handler(Looper.getMainLooper())).post(() -> callback.run(this));
            }
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            try {
                // Blocks with no limit; on the main thread this waits for work that only that
                // thread's looper can run.
                done.await();
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            return answer();
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
            try {
                // For example, getResult(5, SECONDS) with no answer by then throws here, even if
                // an answer arrives later.
                if (!done.await(timeout, unit)) throw new OperationCanceledException("timed out");
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            return answer();
        }

        /**
         * finish sets either an error or a bundle, so result is returned only when no error is
         * recorded.
         */
        private Bundle answer() throws OperationCanceledException, IOException, AuthenticatorException {
            if (error instanceof OperationCanceledException) throw (OperationCanceledException) error;
            if (error instanceof IOException) throw (IOException) error;
            if (error instanceof AuthenticatorException) throw (AuthenticatorException) error;
            return result;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Reports true even when the request is already done; finish then keeps the earlier
            // outcome.
            finish(null, new OperationCanceledException());
            return true;
        }

        @Override
        public boolean isCancelled() {
            // Also true when the authenticator itself answered ERROR_CODE_CANCELED.
            return error instanceof OperationCanceledException;
        }

        @Override
        public boolean isDone() {
            return done.getCount() == 0;
        }
    }
}
