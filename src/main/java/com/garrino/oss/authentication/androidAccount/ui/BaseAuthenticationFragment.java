/*
 * Handles token request results for the sign-in screen. A retrieved token is turned into an
 * Account, which is added to AccountManager if absent. The token is then verified, stored through
 * TokenStorage and passed to AuthenticationActivity.finish; a token that fails verification ends
 * the activity through finishBadly instead. If the token arrives while the fragment has no context
 * or activity, it is kept in pendingToken and the same steps run in onResume. Failures are shown
 * to the user as a Snackbar.
 */
package com.garrino.oss.authentication.androidAccount.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garrino.oss.authentication.R;
import com.garrino.oss.authentication.accounts.TokenStorage;
import com.garrino.oss.authentication.androidAccount.utils.AccountUtils;
import com.garrino.oss.authentication.androidAccount.utils.TokenRequestTask;
import com.garrino.oss.authentication.auth.model.ApiConfig;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakAccessToken;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakTokenVerifier;
import com.google.android.material.snackbar.Snackbar;
import com.google.api.client.auth.oauth2.TokenErrorResponse;

public class BaseAuthenticationFragment extends Fragment implements TokenRequestTask.ResponseListener {
		private KeyCloakTokenVerifier tokenClient;

		protected ApiConfig apiConfig;

		/**
		 * Token that arrived while the fragment was detached; setRetainInstance keeps it across
		 * activity recreation so onResume can complete the sign-in.
		 */
		private KeyCloakAccessToken pendingToken;

		private void finishWithToken(AuthenticationActivity authActivity, KeyCloakAccessToken authToken, Account connectedAccount) {
				// The token is saved only after it passes verification; a failing token is never
				// stored and the request ends as cancelled.
				if (TokenStorage.verifyToken(authToken, tokenClient)) {
						TokenStorage.saveToken(authActivity, connectedAccount, apiConfig, authToken);

						authActivity.finish(connectedAccount, authToken);
				} else {
						authActivity.finishBadly();
				}
		}

		/**
		 * Called when the account was confirmed and retrieved.
		 *
		 * @param accountManager  The Android account manager.
		 * @param account         The Android account.
		 */
		protected void onAccountRetrieved(final AccountManager accountManager, final Account account) {
				// Adds the account only when it is missing, so signing in again to the same
				// account does not add it twice. Overrides call super first.
				if (!AccountUtils.hasAccount(account, accountManager)) {
						accountManager.addAccountExplicitly(account, null, null);
				}
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				// Keeps this instance, including apiConfig and pendingToken, when the activity is
				// recreated.
				setRetainInstance(true);
				apiConfig = new ApiConfig(getArguments());
				tokenClient = new KeyCloakTokenVerifier(apiConfig);
		}

		@Override
		public void onResume() {
				super.onResume();

				if (pendingToken != null) {
						Account acc = AccountUtils.accountFromToken(pendingToken, apiConfig);
						onAccountRetrieved(AccountManager.get(getContext()), acc);
						finishWithToken((AuthenticationActivity) getActivity(), pendingToken, acc);
				}
		}

		@Override
		public void onTokenFailed(TokenErrorResponse errorResponse) {
				final View view = getView();
				if (view != null && errorResponse != null) {
						final String errorMessage;

						// invalid_grant shows the app's no-account message. Other errors show the
						// server description, or the raw error code when the description is empty.
						// With no view or no response, nothing is shown.
						if (TextUtils.equals(errorResponse.getError(), "invalid_grant")) {
								errorMessage = getString(R.string.errorMsg_noAccount);
						} else {
								errorMessage = errorResponse.getErrorDescription();
						}

						Snackbar
							.make(view, TextUtils.isEmpty(errorMessage) ? errorResponse.getError() : errorMessage, Snackbar.LENGTH_LONG)
							.show();
				}
		}

		@Override
		public void onTokenRetrieved(KeyCloakAccessToken accessToken) {
				final Account connectedAccount = AccountUtils.accountFromToken(accessToken, apiConfig);
				if (getContext() == null) {
						// With no context attached, the account is added and finishing is done in
						// onResume.
						pendingToken = accessToken;
						return;
				}
				final AccountManager accountManager = AccountManager.get(getContext());

				onAccountRetrieved(accountManager, connectedAccount);
				final FragmentActivity activity = getActivity();
				if (activity != null) {
						// Cleared before finishing so that onResume does not run the flow again.
						pendingToken = null;
						finishWithToken((AuthenticationActivity) activity, accessToken, connectedAccount);
				} else {
						pendingToken = accessToken;
				}
		}
}
