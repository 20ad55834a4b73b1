/*
 * Hosts the sign-in screen that the account authenticator launches. Static factories build its
 * intent from the authenticator response and the caller's extras. onCreate reads flags from those
 * extras and shows one of three things: an incompatible-version dialog, an account chooser dialog,
 * or a login fragment. The login fragment is either a native fragment named in the config or
 * KeycloakLoginFragment, chosen from an ApiConfig built from the same extras. Fragments end the
 * flow in one of two ways: finish(Account, token) hands the account and token to the base class so
 * the response gets a result, and finishBadly leaves the result unset so the base class reports
 * cancellation.
 */
package com.garrino.oss.authentication.androidAccount.ui;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrino.oss.authentication.R;
import com.garrino.oss.authentication.androidAccount.base.AccountAuthenticatorActivity;
import com.garrino.oss.authentication.auth.model.ApiConfig;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakAccessToken;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

/**
 * The Authenticator activity.
 * <pr/>
 * Called by the Authenticator and in charge of identifing the user. it sends back to the
 * Authenticator the result.
 */
public class AuthenticationActivity extends AccountAuthenticatorActivity {
		/**
		 * Name of the account to prefill.
		 */
		public static final String KEY_ACCOUNT_NAME = "KEY_ACCOUNT_NAME";

		/**
		 * When the login page should switch to register state.
		 */
		public static final String KEY_GO_TO_REGISTER = "KEY_GO_TO_REGISTER";

		/**
		 * Built from the extras in initApiConfig. When those extras fail validation it keeps its
		 * previous value, which is null unless an earlier call succeeded; showInitialFragment
		 * relies on that null to show nothing.
		 */
		private ApiConfig apiConfig;

		/**
		 * Same as a new-account intent plus KEY_CHOOSE_ACCOUNT, which makes onCreate open
		 * AccountChooserDialog with the extras as its arguments instead of a login fragment.
		 */
		public static Intent createChooseAccountIntent(
			Context context,
			AccountAuthenticatorResponse response,
			Bundle extras
		) {
				final Intent intent = createNewAccountIntent(context, response, extras);
				intent.putExtra("KEY_CHOOSE_ACCOUNT", true);
				return intent;
		}

		public static Intent createConfirmAccountIntent(
			Context context,
			AccountAuthenticatorResponse response,
			Bundle extras,
			String accountName
		) {
				final Intent intent = createNewAccountIntent(context, response, extras);

				// An empty or null name is left out, so the login form starts with an empty email
				// field.
				if (!TextUtils.isEmpty(accountName)) {
						intent.putExtra(KEY_ACCOUNT_NAME, accountName);
				}
				return intent;
		}

		public static Intent createNewAccountIntent(
			Context context,
			AccountAuthenticatorResponse response,
			Bundle extras
		) {
				// The response is stored under the AccountManager key that the base activity's
				// onCreate reads back, so it gets answered when this activity finishes. The
				// caller's extras are merged in and later feed ApiConfig and the fragment
				// arguments.
				final Intent intent = new Intent(context, AuthenticationActivity.class);
				intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
				intent.putExtras(extras);
				return intent;
		}

		public static Intent incompatibleVersionIntent(
			Context context,
			AccountAuthenticatorResponse response,
			Bundle extras
		) {
				final Intent intent = createNewAccountIntent(context, response, extras);
				// onCreate checks this flag before KEY_CHOOSE_ACCOUNT, so it takes precedence if
				// both are present.
				intent.putExtra("KEY_INCOMPATIBLE_VERSION", true);
				return intent;
		}

		/**
		 * Finish the activity when account is identified.
		 *
		 * @param account The user account.
		 * @param token   The accessToken.
		 */
		public void finish(Account account, KeyCloakAccessToken token) {
				final Intent intent = new Intent();
				intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type);
				intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
				if (token != null) {
						intent.putExtra(AccountManager.KEY_AUTHTOKEN, token.getAccessTokenString());
				}
				// These extras become the authenticator result, so the base finish() calls
				// onResult with the account type, the name and, when a token was given, the access
				// token string.
				setAccountAuthenticatorResult(intent.getExtras());
				setResult(RESULT_OK, intent);
				finish();
		}

		/**
		 * Failure to finish. Called when an error prevents the authenticator from working at
		 * all.
		 */
		public void finishBadly() {
				// No authenticator result is set, so the base finish() answers the response with
				// ERROR_CODE_CANCELED.
				finish();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);

				try {
						// Asks Google Play services to update the security provider; on failure
						// the error is only logged and the screen is still shown.
						ProviderInstaller.installIfNeeded(getApplicationContext());
				} catch (GooglePlayServicesRepairableException e) {
						// Indicates that Google Play services is out of date, disabled, etc.
						e.printStackTrace();
				} catch (GooglePlayServicesNotAvailableException e) {
						// Indicates a non-recoverable error; the ProviderInstaller is not able
						// to install an up-to-date Provider.
						e.printStackTrace();
				}

				setContentView(R.layout.activity_authentication);
				final Bundle extras = getIntent().getExtras();

				// After recreation the fragment manager restores the dialog or fragment already
				// shown, so they are added only on a fresh start; adding them again would create
				// duplicates.
				if (savedInstanceState == null) {
						if (extras.getBoolean("KEY_INCOMPATIBLE_VERSION", false)) {
								IncompatibleAppDialog dialog = new IncompatibleAppDialog();
								dialog.show(getSupportFragmentManager(), IncompatibleAppDialog.TAG);
						} else if (extras.getBoolean("KEY_CHOOSE_ACCOUNT", false)) {
								AppCompatDialogFragment accountChooserDialog = new AccountChooserDialog();
								accountChooserDialog.setArguments(extras);
								accountChooserDialog.show(getSupportFragmentManager(), AccountChooserDialog.TAG);
						} else {
								showInitialFragment(extras);
						}
				}
				setupBackStackListener();
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
				switch (item.getItemId()) {
						// The action bar Up arrow acts like the back button.
						case android.R.id.home:
								onBackPressed();
								return true;
				}
				return super.onOptionsItemSelected(item);
		}

		/**
		 * Switch to register page.
		 */
		public void switchToAddAccount() {
				// The flag is written into the activity's own intent, so it persists there and
				// reaches the new fragment in its arguments.
				getIntent().putExtra(KEY_GO_TO_REGISTER, true);
				showInitialFragment(getIntent().getExtras());
		}

		/**
		 * Switch to login page.
		 */
		public void switchToConnect() {
				getIntent().putExtra(KEY_GO_TO_REGISTER, false);
				showInitialFragment(getIntent().getExtras());
		}

		/**
		 * Initialize ApiConfig from given extras.
		 *
		 * @param extras Extras.
		 */
		private void initApiConfig(Bundle extras) {
				if (ApiConfig.isValidExtras(extras)) {
						apiConfig = new ApiConfig(extras);
				} else {
						// Leaves the authenticator result unset, so the response is cancelled.
						finishBadly();
				}
		}

		private void setupBackStackListener() {
				updateHomeButtonState();
				getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
						@Override
						public void onBackStackChanged() {
								updateHomeButtonState();
						}
				});
		}

		private void replaceFragment(Fragment fragment) {
				// Not added to the back stack, so the new fragment simply takes the container's
				// place.
				getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
					.replace(R.id.fragmentContainer, fragment)
					.commit();
		}

		private Fragment createAuthFragment() {
				// The native fragment class name comes from the config and is created through
				// Fragment.instantiate; showInitialFragment then gives it the extras as arguments.
				if (apiConfig.getUseNativeAuthentication()) {
						return Fragment.instantiate(
							this,
							apiConfig.getNativeAuthenticationFragmentClass()
						);
				}
				return new KeycloakLoginFragment();
		}

		/**
		 * Set the fragment home button state according to back stack count.
		 */
		private void updateHomeButtonState() {
				final ActionBar actionBar = getSupportActionBar();
				if (actionBar != null) {
						// The Up arrow shows only while the back stack has entries: with 0 entries
						// it is hidden, with 1 it is shown.
						actionBar.setDisplayHomeAsUpEnabled(
							getSupportFragmentManager().getBackStackEntryCount() != 0
						);
				}
		}

		private void showInitialFragment(Bundle extras) {
				// Must run before createAuthFragment, which reads apiConfig.
				initApiConfig(extras);
				if (apiConfig == null) {
						return;
				}
				final Fragment authFragment = createAuthFragment();
				authFragment.setArguments(extras);
				replaceFragment(authFragment);
		}
}
