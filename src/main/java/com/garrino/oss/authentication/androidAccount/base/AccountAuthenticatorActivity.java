package com.garrino.oss.authentication.androidAccount.base;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class for an Activity that is used to help implement an
 * AbstractAccountAuthenticator. The authenticator response is answered only
 * once: with the result bundle if set, otherwise with a cancel error.
 */
public class AccountAuthenticatorActivity extends AppCompatActivity {
		/**
		 * Set in finish() so that onDestroy() does not send a second answer for the same request.
		 */
		private boolean resultSent;
		private AccountAuthenticatorResponse accountAuthenticatorResponse = null;
		private Bundle authenticatorResult = null;

		@Override
		public void finish() {
				resultSent = true;
				if (accountAuthenticatorResponse != null) {
						// send the result bundle back if set, otherwise send an error.
						if (authenticatorResult != null) {
								accountAuthenticatorResponse.onResult(authenticatorResult);
						} else {
								accountAuthenticatorResponse.onError(
									AccountManager.ERROR_CODE_CANCELED,
									"canceled"
								);
						}
						// Cleared so a second finish() call sends nothing more, because the
						// response is answered at most once.
						accountAuthenticatorResponse = null;
				}
				super.finish();
		}

		/**
		 * Set the result that is to be sent as the result of the request that
		 * caused this Activity to be launched. If result is null or this method is never
		 * called then the request will be canceled.
		 *
		 * @param result this is returned as the result of the AbstractAccountAuthenticator
		 * request
		 */
		public final void setAccountAuthenticatorResult(Bundle result) {
				authenticatorResult = result;
		}

		@Override
		protected void onCreate(Bundle icicle) {
				super.onCreate(icicle);
				Intent intent = getIntent();
				accountAuthenticatorResponse = intent.getParcelableExtra(
					AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
				if (accountAuthenticatorResponse != null) {
						// Tells the caller that this screen is still handling the request.
						accountAuthenticatorResponse.onRequestContinued();
				}
		}

		@Override
		protected void onDestroy() {
				// Sends a cancel only when the activity is really going away and finish() never
				// ran, so a configuration change sends nothing.
				if (this.isFinishing() && !resultSent) {
						// if the response has not been set then send the cancel
						// if there is an accountAuthenticatorResponse
						if (accountAuthenticatorResponse != null) {
								accountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
						}
				}
				super.onDestroy();
		}
}
