/*
 * Email and password sign-in form that requests a token from the Keycloak token endpoint using an
 * OAuth2 password grant. onViewCreated wires the button and fields, tints them with the config's
 * primary color and prefills the email from the arguments. A button click or keyboard action calls
 * attemptSignIn, which validates the input, shows a progress icon on the button and starts a
 * TokenRequestTask. Results go back through the base class: a failure removes the progress icon
 * and shows a message. A success registers the account and, in this class, also stores the
 * password via TokenManager. Protected members let subclasses change the fields, buttons or
 * request.
 */
package com.garrino.oss.authentication.androidAccount.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.garrino.oss.appLife.AppLife;
import com.garrino.oss.authentication.R;
import com.garrino.oss.authentication.androidAccount.utils.AuthCallbacks;
import com.garrino.oss.authentication.androidAccount.utils.TokenManager;
import com.garrino.oss.authentication.androidAccount.utils.TokenRequestTask;
import com.garrino.oss.authentication.auth.model.keycloak.KeycloakServer;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakAccessToken;
import com.google.android.material.textfield.TextInputLayout;
import com.google.api.client.auth.oauth2.PasswordTokenRequest;
import com.google.api.client.auth.oauth2.TokenErrorResponse;
import com.google.api.client.auth.oauth2.TokenRequest;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.util.regex.Pattern;

public class NativeAuthenticationFragment extends BaseAuthenticationFragment {
		/**
		 * The Field with email username.
		 */
		public TextInputLayout email;
		/**
		 * The Field with password.
		 */
		protected TextInputLayout password;
		/**
		 * The Network communication transport object.
		 */
		protected HttpTransport httpTransport;
		/**
		 * The JSON object factory for Network communication.
		 */
		protected JsonFactory jsonFactory;
		/**
		 * The Validation button.
		 */
		protected Button validationButton;
		/**
		 * The progress drawable during network operations.
		 */
		protected Drawable progressDrawable;

		/**
		 * The transport and JSON factory are created once per instance and reused for every
		 * sign-in attempt made from this fragment.
		 */
		public NativeAuthenticationFragment() {
				super();
				httpTransport = new NetHttpTransport();
				jsonFactory = JacksonFactory.getDefaultInstance();
		}

		/**
		 * Puts a tinted icon at the start of the field, using the primary color while focused and
		 * the theme's colorControlNormal otherwise. ColorStateList uses the first matching spec,
		 * and {-state_focused} matches any unfocused state.
		 */
		private void applyIconTint(TextView input, int drawable) {
				final TypedValue typedValue = new TypedValue();
				getContext().getTheme().resolveAttribute(R.attr.colorControlNormal, typedValue, true);
				final int dummyColor = ContextCompat.getColor(getContext(), typedValue.resourceId);

				int[][] states = new int[][]{
					new int[]{android.R.attr.state_focused},
					new int[]{-android.R.attr.state_focused}
				};

				int[] colors = new int[]{
					apiConfig.getPrimaryColor(),
					dummyColor
				};

				ColorStateList iconTint = new ColorStateList(states, colors);

				Drawable icon = AppCompatDrawableManager.get().getDrawable(getContext(), drawable);
				// Bounds are set by hand because setCompoundDrawables, unlike its intrinsic-bounds
				// variant, draws the drawable at whatever bounds it already has.
				icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
				DrawableCompat.setTintList(icon, iconTint);
				input.setCompoundDrawables(icon, null, null, null);
		}

		/**
		 * Apply color entry to the given field depending on current state.
		 *
		 * @param inputLayout The field.
		 */
		private void applyHintColor(TextInputLayout inputLayout) {
				final TypedValue typedValue = new TypedValue();
				getContext().getTheme().resolveAttribute(R.attr.colorControlNormal, typedValue, true);
				final int dummyColor = ContextCompat.getColor(getContext(), typedValue.resourceId);

				int[][] states = new int[][]{
					new int[]{android.R.attr.state_focused},
					new int[]{-android.R.attr.state_focused}
				};

				int[] colors = new int[]{
					apiConfig.getPrimaryColor(),
					dummyColor
				};

				ColorStateList tintList = new ColorStateList(states, colors);
				// Only on API 21 and up; older devices keep the default hint color.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						inputLayout.setDefaultHintTextColor(tintList);
				}
		}

		/**
		 * Sign in with email & password credentials if validation pass.
		 */
		protected void attemptSignIn() {
				final String emailValue = email.getEditText().getText().toString();
				final String passwordValue = password.getEditText().getText().toString();

				// checkPassword is false, so sign-in only needs a non-empty password and a
				// valid-looking email; the strength rule is not applied.
				if (verify(emailValue, passwordValue, false)) {
						// The progress icon is shown before the request starts; onTokenFailed
						// removes it again.
						updateUiForBackgroundTask();
						signIn(emailValue, passwordValue);
				}
		}

		/**
		 * Get a click listener for validation button.
		 *
		 * @return The click listener.
		 */
		protected View.OnClickListener getValidationButtonClickListener() {
				return new View.OnClickListener() {
						@Override
						public void onClick(View view) {
								attemptSignIn();
						}
				};
		}

		/**
		 * Hide the keyboard if the it is visible.
		 */
		protected void hideKeyboard() {
				View focusedView = getActivity().getCurrentFocus();
				if (focusedView != null) {
						InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
				}
		}

		/**
		 * Init button views.
		 *
		 * @param view The Fragment root view.
		 */
		protected void initButtons(View view) {
				validationButton = view.findViewById(R.id.validation);
				validationButton.setOnClickListener(getValidationButtonClickListener());

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// The button background takes the config's primary color on API 21 and up
						// only.
						validationButton.setBackgroundTintList(ColorStateList.valueOf(apiConfig.getPrimaryColor()));
				}
		}

		/**
		 * Init the fields.
		 *
		 * @param view The Fragment root view.
		 */
		protected void initFields(View view) {
				email = view.findViewById(R.id.email);
				applyHintColor(email);
				applyIconTint(email.getEditText(), R.drawable.ic_mail_24dp);
				clearErrorOnTextChange(email);

				password = view.findViewById(R.id.password);
				applyHintColor(password);
				applyIconTint(password.getEditText(), R.drawable.ic_lock_24dp);
				clearErrorOnTextChange(password);

				// The custom action label uses R.id.validation as its action id. onIMEAction
				// accepts that id along with IME_ACTION_DONE and IME_NULL, so the keyboard action
				// and the Enter key both sign in.
				password.getEditText().setImeActionLabel(getString(R.string.actionShortSignIn), R.id.validation);
				password.getEditText().setImeOptions(EditorInfo.IME_NULL);
				password.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView view, int id, KeyEvent event) {
								return onIMEAction(view, id, event);
						}
				});
		}

		@Override
		protected void onAccountRetrieved(final AccountManager accountManager, final Account account) {
				super.onAccountRetrieved(accountManager, account);
				// Reads the password still typed in the form; an empty field skips storing
				// anything. If TokenManager reports a new password, that one is stored; on error
				// the typed password is stored instead.
				final String passwordValue = password.getEditText().getText().toString();
				if (!TextUtils.isEmpty(passwordValue)) {

						TokenManager.loadToken(account, passwordValue, new AuthCallbacks.PasswordUpdateCallback() {
								@Override
								public void onPasswordUpdated(String newPassword) {
										accountManager.setPassword(account, newPassword);
								}

								@Override
								public void onError(Exception e) {
										accountManager.setPassword(account, passwordValue);
								}
						});
				}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				return inflater.inflate(
					R.layout.fragment_authentication,
					container,
					false
				);
		}

		/**
		 * The action executed when on the done button is pressed on keyboard.
		 *
		 * @param view   The view.
		 * @param id     The action id.
		 * @param keyCode The KeyEvent.
		 * @return The OnEditorActionListener result.
		 */
		protected boolean onIMEAction(TextView view, int id, KeyEvent keyCode) {
				// Any other action id, such as next, returns false and is left to the system.
				if (id != R.id.validation && id != EditorInfo.IME_ACTION_DONE && id != EditorInfo.IME_NULL) {
						return false;
				}
				// A hardware Enter sends ACTION_DOWN and then ACTION_UP. Only the down event signs
				// in; the up event is consumed so that sign-in does not start twice.
				if (keyCode != null && keyCode.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
				}
				attemptSignIn();
				return true;
		}

		@Override
		public void onTokenFailed(TokenErrorResponse errorResponse) {
				// Removes the progress icon set by updateUiForBackgroundTask before the base class
				// shows the error.
				validationButton.setCompoundDrawables(null, null, null, null);
				super.onTokenFailed(errorResponse);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
				// initFields must run before prefillAccountName, which writes into the email field
				// and focuses the password field.
				initButtons(view);
				initFields(view);
				prefillAccountName();
				loadProgressDrawable();
		}

		/**
		 * Launch the sign-in task and set the result listeners.
		 *
		 * @param username The username.
		 * @param password The password.
		 */
		protected void signIn(String username, String password) {
				TokenRequest request = new PasswordTokenRequest(
					httpTransport,
					jsonFactory,
					new GenericUrl(KeycloakServer.getTokenEndPointUrl(apiConfig.getKeycloakConfig())),
					username,
					password
				);
				// Client credentials from the Keycloak config are attached to the token request.
				request.setClientAuthentication(KeycloakServer.getClientAuthentication(apiConfig.getKeycloakConfig()));
				new TokenRequestTask(new TokenRequestTask.ResponseListener() {
						@Override
						public void onTokenFailed(TokenErrorResponse response) {
								// Replaces the server error with a local message: a non-null
								// response gets the cannot-login text, and null gets the network
								// text. The new response has no error code, so the base class
								// skips its invalid_grant branch and shows this description.
								NativeAuthenticationFragment.this.onTokenFailed(
									response != null ? new TokenErrorResponse().setErrorDescription(AppLife.getAppContext().getString(R.string.errorMsg_cannotLogin)) : new TokenErrorResponse().setErrorDescription(AppLife.getAppContext().getString(R.string.errorMsg_network))
								);
						}

						@Override
						public void onTokenRetrieved(KeyCloakAccessToken token) {
								NativeAuthenticationFragment.this.onTokenRetrieved(token);
						}
				}).execute(request);
		}

		/**
		 * Update the view before background task execution and hide the keyboard if it is
		 * visible.
		 */
		protected void updateUiForBackgroundTask() {
				hideKeyboard();
				// Places the spinner at the button's end. If the theme provided no drawable it is
				// null and the button shows no icon.
				validationButton.setCompoundDrawables(null, null, progressDrawable, null);
		}

		/**
		 * Check the user credentials and return the error message in the corresponding field.
		 *
		 * @param emailValue     The email value.
		 * @param pwd            The password value.
		 * @param checkPassword  true when the password has to match the "strong" regex expression.
		 * @return Whether the credentials are correct or not.
		 */
		public boolean verify(String emailValue, String pwd, boolean checkPassword) {
				// The strength pattern requires an uppercase letter, a lowercase letter, a digit,
				// a character from the symbol class and at least 8 characters. For example,
				// Abcdefg1! matches, while abcdefg1! fails for lack of an uppercase letter. It
				// applies only when checkPassword is true.
				Pattern pattern = Pattern.compile("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[#?!@$%^&*-+=<>(),.\":{}|]).{8,}");
				View fieldToFocus = null;

				if (TextUtils.isEmpty(pwd)) {
						password.setError(getContext().getString(R.string.errorMsg_passwordNeeded));
						fieldToFocus = password;
				} else if (checkPassword && !pattern.matcher(pwd).matches()) {
						password.setError(getContext().getString(R.string.errorMsg_passwordRegex));
						fieldToFocus = password;
				}
				// The email is checked after the password, so when both are invalid both fields
				// show errors and focus ends on the email field.
				if (!isValidEmail(emailValue)) {
						email.setError(getContext().getString(R.string.errorMsg_notValidEmail));
						fieldToFocus = email;
				}
				if (fieldToFocus != null) {
						fieldToFocus.requestFocus();
						return false;
				}
				return true;
		}

		private void prefillAccountName() {
				// A name passed in the intent fills the email field and moves focus to the
				// password, the only field left to type.
				final String accountName = getArguments().getString(AuthenticationActivity.KEY_ACCOUNT_NAME);
				if (!TextUtils.isEmpty(accountName)) {
						email.getEditText().setText(accountName);
						password.requestFocus();
				}
		}

		private void loadProgressDrawable() {
				// Uses the indeterminate drawable from the theme's progressBarStyle, the spinner a
				// default ProgressBar would show.
				final TypedArray styledAttributes = getContext().obtainStyledAttributes(
					null,
					new int[]{android.R.attr.indeterminateDrawable},
					android.R.attr.progressBarStyle,
					0
				);

				progressDrawable = styledAttributes.getDrawable(0);
				if (progressDrawable != null) {
						// Sized to progressSize and started if animatable, because outside a
						// ProgressBar nothing else calls start(); it is then tinted with
						// colorAccent.
						final int size = getContext().getResources().getDimensionPixelSize(R.dimen.progressSize);
						progressDrawable.setBounds(0, 0, size, size);
						if (progressDrawable instanceof Animatable) {
								((android.graphics.drawable.Animatable) progressDrawable).start();
						}
						DrawableCompat.setTintList(
							progressDrawable,
							ContextCompat.getColorStateList(getContext(), R.color.colorAccent)
						);
				}
				// The TypedArray must be recycled once the drawable has been read.
				styledAttributes.recycle();
		}

		/**
		 * Clear the TextLayout error state when the text has been modified.
		 *
		 * @param inputLayout The TextLayout concerned.
		 */
		private void clearErrorOnTextChange(final TextInputLayout inputLayout) {
				inputLayout.getEditText().addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								// Any edit clears the field's error, before the new text is
								// applied.
								inputLayout.setError(null);
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
				});
		}

		private boolean isValidEmail(String email) {
				// An empty or null value is rejected first. find() then accepts an address-shaped
				// match anywhere in the text; the whole value does not have to match.
				return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).find();
		}
}
