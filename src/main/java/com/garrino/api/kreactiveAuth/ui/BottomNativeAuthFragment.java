/*
 * Sign-in and registration screen built on NativeAuthenticationFragment, where a toggle switches
 * the title, button text, keyboard action label and password-rule checklist between the two modes.
 * A helper label beside the password field moves through the FORGOT, SHOW and HIDE states. Focus
 * and text changes drive that state, PasswordHelperClickListener changes it on taps, and it is
 * saved and restored as an enum ordinal. Registration first fetches the server's locales in the
 * background and picks a preferred language through a LanguageDependentAction. It then posts the
 * registration body with RegistrationTask and, on success, signs in with the same credentials.
 * Errors from every step are turned into a TokenErrorResponse and passed to onTokenFailed.
 * registerToggle is assigned in initButtons and must exist before onViewCreated and
 * onViewStateRestored use it.
 */
package com.garrino.api.kreactiveAuth.ui;

import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrino.api.kreactiveAuth.R;
import com.garrino.api.kreactiveAuth.registration.RegistrationBody;
import com.garrino.api.kreactiveAuth.registration.RegistrationTask;
import com.garrino.api.kreactiveAuth.auth.model.Languages;
import com.garrino.api.kreactiveAuth.auth.model.WSError;
import com.garrino.api.kreactiveAuth.ui.loader.InfiniteLoader;
import com.garrino.api.kreactiveAuth.ui.view.RuleView;
import com.garrino.api.kreactiveAuth.urls.UrlFactory;
import com.garrino.oss.appLife.AppLife;
import com.garrino.oss.authentication.androidAccount.ui.NativeAuthenticationFragment;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakAccessToken;
import com.google.android.material.snackbar.Snackbar;
import com.google.api.client.auth.oauth2.TokenErrorResponse;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseInterceptor;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.JsonObjectParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class BottomNativeAuthFragment extends NativeAuthenticationFragment {

    /**
     * Each rule view shows whether the current password meets one rule; they are only refreshed
     * while register mode is on.
     */
    private RuleView minCharacterRule;
    private RuleView uppercaseRule;
    private RuleView lowercaseRule;
    private RuleView numberRule;
    private RuleView specialRule;

    /**
     * Created in onCreate, bound to the activity in onViewStateRestored, and hidden whenever a
     * token result or failure arrives.
     */
    private InfiniteLoader touchTracker;

    /**
     * Package-visible because PasswordHelperClickListener reads and writes it directly; starts at
     * FORGOT and is persisted by ordinal in onSaveInstanceState.
     */
    PasswordHelperMode passwordHelperState = PasswordHelperMode.FORGOT;
    /**
     * Holds a reference back to this fragment so the listener can change passwordHelperState and
     * call updatePasswordHelper.
     */
    private final View.OnClickListener passwordHelperClickListener = new PasswordHelperClickListener(this);

    private final TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only edits made while the password field has focus change the helper; text set while
            // it is unfocused leaves the state as it is.
            if (password.hasFocus()) {
                if (s.length() > 0) {
                    // Typing into an empty field turns FORGOT into SHOW, but a HIDE the user
                    // picked is kept; clearing the field always returns to FORGOT. Example: from
                    // FORGOT type "a" to get SHOW, tap to get HIDE, type "b" and it stays HIDE,
                    // delete everything and it becomes FORGOT.
                    if (passwordHelperState == PasswordHelperMode.FORGOT) {
                        passwordHelperState = PasswordHelperMode.SHOW;
                    }
                } else {
                    passwordHelperState = PasswordHelperMode.FORGOT;
                }
                // The rule checklist is hidden in sign-in mode, so it is only recomputed while
                // register mode is on.
                if(registerToggle.isChecked()) {
                    updateRules(s.toString());
                }
                updatePasswordHelper();
            }
        }
    };

    private TextView passwordHelperView;
    private ViewGroup passwordCheckContainer;

    private ToggleButton registerToggle;
    private TextView titleView;

    public BottomNativeAuthFragment() {
        // This touch listener is built but never registered on any view.
        new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                touchTracker.recordTouch(event);
                return false;
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getBoolean("KEY_GO_TO_REGISTER", false);
        }
        // Must exist before onViewStateRestored binds it and before any token callback calls hide
        // on it.
        touchTracker = new InfiniteLoader();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.true_content, container, false);
    }

    @Override
    protected void initButtons(View root) {
        super.initButtons(root);
        // Assigned here rather than in onViewCreated; the later lifecycle methods dereference it,
        // so this method has to run first.
        registerToggle = root.findViewById(R.id.notYetRegisteredToggle);
        // Background tint lists need API 21; below that the toggle keeps its layout colors, text
        // color included, since both calls sit inside this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerToggle.setBackgroundTintList(ColorStateList.valueOf(apiConfig.getPrimaryColor()));
            registerToggle.setTextColor(ColorStateList.valueOf(apiConfig.getPrimaryColor()));
        }



        // Both "later" controls close the activity the same way, with a fade-out.
        root.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithAnimation();
            }
        });
        root.findViewById(R.id.laterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithAnimation();
            }
        });

        passwordHelperView = root.findViewById(R.id.passwordHelper);
        // One shared listener instance, which keeps its reference to this fragment.
        passwordHelperView.setOnClickListener(passwordHelperClickListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.titleGarrino);
        passwordCheckContainer = view.findViewById(R.id.container_check_password);
        minCharacterRule = view.findViewById(R.id.min_character);
        uppercaseRule = view.findViewById(R.id.uppercase);
        lowercaseRule = view.findViewById(R.id.lowercase);
        numberRule = view.findViewById(R.id.number);
        specialRule = view.findViewById(R.id.special);


        // The KEY_GO_TO_REGISTER argument chooses the starting mode. The change listener is not
        // installed yet, so this setChecked triggers nothing and the mode UI is applied by hand in
        // onViewStateRestored.
        boolean goToRegister = false;
        if (getArguments() != null) {
            goToRegister = getArguments().getBoolean("KEY_GO_TO_REGISTER", false);
        }
        registerToggle.setChecked(goToRegister);

        //Color
        view.findViewById(R.id.container).setBackgroundColor(apiConfig.getPrimaryColor());

        // The five rule views share the configured primary color with the container background.
        minCharacterRule.setColorPrimary(apiConfig.getPrimaryColor());
        uppercaseRule.setColorPrimary(apiConfig.getPrimaryColor());
        lowercaseRule.setColorPrimary(apiConfig.getPrimaryColor());
        numberRule.setColorPrimary(apiConfig.getPrimaryColor());
        specialRule.setColorPrimary(apiConfig.getPrimaryColor());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Receives both the activity and the saved state, so it can only run once the fragment is
        // attached and restoring.
        touchTracker.bind(getActivity(), savedInstanceState);

        // Switching mode clears both field errors so messages from the other mode do not linger,
        // and sets the title and the keyboard action of the new mode.
        // Entering register mode re-checks the current password against the rules.
        registerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                passwordCheckContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked) {
                    updateRules(password.getEditText().getText().toString());
                }
                validationButton.setText(isChecked ? R.string.actionRegister : R.string.actionSignIn);
                titleView.setText(isChecked ? R.string.titleRegisterGarrino : R.string.titleConnectGarrino);
                password.getEditText().setImeActionLabel(getString(isChecked ? R.string.actionShortRegister : R.string.actionShortSignIn),
                        isChecked ? R.id.register : R.id.signIn);
                email.setError(null);
                password.setError(null);
            }
        });

        // The listener above is installed after onViewCreated set the checked state and after
        // super restored the views, so neither change fired it. The mode-dependent visibility,
        // button text, keyboard label and title are therefore set here from the current checked
        // state.
        passwordCheckContainer.setVisibility(registerToggle.isChecked() ? View.VISIBLE : View.GONE);
        validationButton.setText(registerToggle.isChecked() ? R.string.actionRegister : R.string.actionSignIn);


        // One-shot pre-draw listener. Once the helper label has been measured, the password
        // field's right padding is set to the label's width so the typed text stays clear of the
        // label. It removes itself first so it does not run on every frame, and it returns true so
        // the pending draw goes ahead.
        passwordHelperView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                passwordHelperView.getViewTreeObserver().removeOnPreDrawListener(this);
                password.setPadding(
                        password.getPaddingLeft(),
                        password.getPaddingTop(),
                        passwordHelperView.getMeasuredWidth(),
                        password.getPaddingBottom()
                );
                return true;
            }
        });
        // Losing focus always resets the helper to FORGOT, which masks the password again.
        // Regaining focus with text present shows SHOW, so a previous HIDE is not kept across a
        // focus change.
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    passwordHelperState = PasswordHelperMode.FORGOT;
                } else if (password.getEditText().getText().length() > 0) {
                    passwordHelperState = PasswordHelperMode.SHOW;
                }
                updatePasswordHelper();
            }
        });
        // Added after the focus listener and before the saved helper state is restored; the
        // watcher ignores changes while the field is unfocused.
        password.getEditText().addTextChangedListener(passwordTextWatcher);
        if (registerToggle.isChecked()) {
            password.getEditText().setImeActionLabel(getString(R.string.actionShortRegister), R.id.register);
        } else {
            password.getEditText().setImeActionLabel(getString(R.string.actionShortSignIn), R.id.signIn);
        }

        // Restoring falls back to FORGOT when there is no bundle. updatePasswordHelper then
        // applies the label, the padding and the input type for whichever state resulted.
        restorePasswordHelperState(savedInstanceState);
        updatePasswordHelper();

        titleView.setText(registerToggle.isChecked() ? R.string.titleRegisterGarrino : R.string.titleConnectGarrino);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored as an ordinal that restorePasswordHelperState uses as an index into values(), so
        // reordering the enum constants changes what saved values mean.
        outState.putInt("KEY_PASSWORD_HELPER", passwordHelperState.ordinal());
    }

    private void finishWithAnimation() {
        // The transition override is issued right after finish so it applies to this exit: no
        // enter animation (0) and a fade-out for the closing activity.
        requireActivity().finish();
        requireActivity().overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * Called from this fragment and from PasswordHelperClickListener. A new label can change the
     * label's width, so the padding listener is registered again and measures it before the next
     * draw.
     */
    final void updatePasswordHelper() {
        passwordHelperView.setText(passwordHelperState.getLabelResId());
        passwordHelperView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                passwordHelperView.getViewTreeObserver().removeOnPreDrawListener(this);
                password.setPadding(
                        password.getPaddingLeft(),
                        password.getPaddingTop(),
                        passwordHelperView.getMeasuredWidth(),
                        password.getPaddingBottom()
                );
                return true;
            }
        });
        // The input type follows the new state before the cursor is placed.
        updatePasswordVisibility();

        // Move the cursor to the end of the input
        final int length = password.getEditText().getText().length();
        password.getEditText().setSelection(length);
    }

    private void updatePasswordVisibility() {
        // HIDE is the state in which the password is visible, and its label offers to hide it.
        // SHOW and FORGOT both keep the text masked.
        switch (passwordHelperState) {
            case HIDE:
                password.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case SHOW:
            case FORGOT:
                password.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
    }

    /**
     * The patterns are compiled on every call, and each rule uses find(), so one matching
     * character anywhere is enough. The length rule needs 8 consecutive characters other than line
     * breaks. Example: "Abc12345" passes length, uppercase, lowercase and number but not special;
     * an empty string fails all five.
     */
    private void updateRules(String s) {
        final Pattern minCharacterPattern = Pattern.compile(".{8,}");
        final Pattern uppercasePattern = Pattern.compile("[A-Z]");
        final Pattern lowercasePattern = Pattern.compile("[a-z]");
        final Pattern numberPattern = Pattern.compile("[0-9]");
        final Pattern specialPattern = Pattern.compile("[#?!@$%^&*-+=<>(),.\":{}|]");

        minCharacterRule.setChecked(minCharacterPattern.matcher(s).find());
        uppercaseRule.setChecked(uppercasePattern.matcher(s).find());
        lowercaseRule.setChecked(lowercasePattern.matcher(s).find());
        numberRule.setChecked(numberPattern.matcher(s).find());
        specialRule.setChecked(specialPattern.matcher(s).find());
    }

    @Override
    protected View.OnClickListener getValidationButtonClickListener() {
        // The validation button does the same as the keyboard's DONE action: register or sign in,
        // depending on the toggle.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefillAccountName();
            }
        };
    }

    @Override
    public boolean onIMEAction(TextView textView, int actionId, KeyEvent event) {
        // An Enter key press reports IME_NULL on key down and again on key up; only the down acts.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        // R.id.signIn and R.id.register are the custom action ids set on the password field. DONE
        // and IME_NULL (hardware Enter) fall back to the toggle's mode. The keyboard is only
        // hidden when the action was handled; returning false leaves any other action to the
        // system.
        boolean handled = false;
        if (actionId == R.id.signIn) {
            attemptSignIn();
            handled = true;
        } else if (actionId == R.id.register) {
            loadProgressDrawable();
            handled = true;
        } else if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            prefillAccountName();
            handled = true;
        }


        if (handled) {
            hideKeyboard();
        }
        return handled;
    }

    /**
     * Posts a password-reset request for the address, with null password and language in the body.
     * The interceptor shows the "email sent" snackbar when the server accepts the request, and the
     * error snackbar when it refuses it or the request cannot be built.
     */
    void isValidEmail(final String emailStr) {
        hideKeyboard();
        try {
            // The address is the only field filled in the reset body; password and language are
            // null.
            HttpRequest request = buildResetPasswordRequest(new RegistrationBody(emailStr, null, null));
            request.setResponseInterceptor(new HttpResponseInterceptor() {
                @Override
                public void interceptResponse(HttpResponse response) throws IOException {
                    View view = BottomNativeAuthFragment.this.getView();
                    if (response.isSuccessStatusCode()) {
                        Snackbar.make(view, getString(R.string.resetPassword_emailWasSent, emailStr), Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(view, R.string.errorMsg_cannotResetPassword, Snackbar.LENGTH_LONG).show();
                    }
                }
            }).executeAsync();
        } catch (IOException e) {
            // Only a failure while building the request ends up here; errors during the
            // asynchronous execution do not reach this catch.
            View view = BottomNativeAuthFragment.this.getView();
            Snackbar.make(view, R.string.errorMsg_cannotResetPassword, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTokenFailed(TokenErrorResponse error) {
        // The tracker is hidden before the parent's handling, on both the failure and the success
        // path.
        touchTracker.hide();
        super.onTokenFailed(error);
    }

    @Override
    public void onTokenRetrieved(KeyCloakAccessToken token) {
        touchTracker.hide();
        super.onTokenRetrieved(token);
    }

    /**
     * A failure while building the request is reported through the same callback's onError, so it
     * reaches the user the same way as a server-side refusal.
     */
    final void registerAccount(final RegistrationBody preferredLanguage) {
        final RegistrationTask.RegistrationListener callback = createRegistrationCallback(preferredLanguage);

        try {
            final HttpRequest request = buildRegisterRequest(preferredLanguage);
            RegistrationTask registrationTask = new RegistrationTask(callback);
            registrationTask.execute(request);
        } catch (IOException e) {
            // The message is read through AppLife's application context rather than this
            // fragment's resources.
            callback.onError(new WSError(AppLife.getAppContext().getString(R.string.errorMsg_cannotRegister)));
        }
    }

    private HttpRequest buildResetPasswordRequest(RegistrationBody preferredLanguage) throws IOException {
        // The body is serialized as JSON and posted to the reset-password URL built from the
        // Keycloak config; buildRegisterRequest differs only in the URL.
        HttpContent content = new JsonHttpContent(jsonFactory, preferredLanguage);
        HttpRequestFactory factory = httpTransport.createRequestFactory();
        return factory.buildPostRequest(UrlFactory.resetPasswordUrl(apiConfig.getKeycloakConfig()), content);
    }

    private HttpRequest buildRegisterRequest(final RegistrationBody preferredLanguage) throws IOException {
        // Same JSON POST as the reset request, sent to the registration URL from the Keycloak
        // config.
        HttpContent content = new JsonHttpContent(jsonFactory, preferredLanguage);
        HttpRequestFactory factory = httpTransport.createRequestFactory();
        return factory.buildPostRequest(UrlFactory.userPassUrl(apiConfig.getKeycloakConfig()), content);
    }

    private RegistrationTask.RegistrationListener createRegistrationCallback(final RegistrationBody preferredLanguage) {
        return new RegistrationTask.RegistrationListener() {
            @Override
            public void onSuccess() {
                // After a successful registration the user is signed in straight away with the
                // mail and password that were just registered.
                signIn(preferredLanguage.getMail(), preferredLanguage.getPassword());
            }

            @Override
            public void onError(WSError error) {
                // Registration errors are wrapped as a token error description so they follow the
                // same onTokenFailed path as sign-in errors, which hides the tracker first.
                TokenErrorResponse tokenError = new TokenErrorResponse().setErrorDescription(error.getMessage());
                BottomNativeAuthFragment.this.onTokenFailed(tokenError);
            }
        };
    }

    private void prefillAccountName() {
        // Chooses the flow by the toggle: registration when it is checked, sign-in otherwise.
        if (registerToggle.isChecked()) {
            loadProgressDrawable();
        } else {
            attemptSignIn();
        }
    }

    private void loadProgressDrawable() {
        final String mail = email.getEditText().getText().toString();
        // The local password shadows the field, hence this.password for the input view.
        final String password = this.password.getEditText().getText().toString();
        // verify is called with true as its third argument, unlike the reset path, which passes
        // false. The UI only switches to its background-task state, and languages are only
        // fetched, when verify passes.
        if (verify(mail, password, true)) {
            updateUiForBackgroundTask();
            // RegisterAction captures mail and password now, so edits made while the locales load
            // do not change what gets registered.
            loadAvailableLanguages(new RegisterAction(this, mail, password));
        }
    }

    private void loadAvailableLanguages(final LanguageDependentAction action) {
        AsyncTask<Object, Void, WSError> task = new AsyncTask<Object, Void, WSError>() {
            @Override
            protected WSError doInBackground(Object... params) {
                try {
                    // Runs off the main thread. A success response fills the action's language
                    // list and returns null. Any other response is parsed as a WSError. Any
                    // IOException becomes a fixed message.
                    HttpRequest request = httpTransport.createRequestFactory()
                            .buildGetRequest(UrlFactory.localesUrl(apiConfig.getKeycloakConfig()))
                            .setParser(new JsonObjectParser(jsonFactory));
                    HttpResponse response = request.execute();
                    if (response.isSuccessStatusCode()) {
                        // Must happen before action.execute, because getPreferredLanguage throws
                        // while the list is still null.
                        action.setAvailableLanguages(response.parseAs(Languages.class).languages);
                        return null;
                    }
                    return response.parseAs(WSError.class);
                } catch (IOException e) {
                    return new WSError("Error while retrieving data from servers");
                }
            }

            @Override
            protected void onPostExecute(WSError error) {
                // Runs on the main thread: an error goes down the token-failure path, and
                // otherwise the action runs with its languages already set.
                if (error != null) {
                    onTokenFailed(new TokenErrorResponse().setErrorDescription(error.getMessage()));
                } else {
                    action.execute();
                }
            }
        };
        task.execute();
    }

    private void restorePasswordHelperState(Bundle savedInstanceState) {
        // A missing bundle or missing key gives 0, which is FORGOT; the stored ordinal indexes
        // values() directly.
        final int number = savedInstanceState != null ? savedInstanceState.getInt("KEY_PASSWORD_HELPER", 0) : 0;
        passwordHelperState = PasswordHelperMode.values()[number];
    }

    /**
     * An inner, non-static class, so it can reach isAdded and getResources on the enclosing
     * fragment; subclasses supply the enclosing instance through fragment.super().
     */
    abstract class LanguageDependentAction {

        ArrayList<String> availableLanguages;

        public void setAvailableLanguages(ArrayList<String> languages) {
            this.availableLanguages = languages;
        }

        /**
         * Falls back to "en" unless the fragment is attached and the device language is one of the
         * server's languages. Example: device "fr" with ["en","fr"] gives "fr"; device "de" gives
         * "en"; a detached fragment gives "en" without reading resources.
         */
        String getPreferredLanguage() {
            if (availableLanguages == null) {
                throw new RuntimeException("you must call getAvailableLanguages first");
            }
            String language = "en";
            if (isAdded()) {
                String localeLanguage = getResources().getConfiguration().locale.getLanguage();
                if (availableLanguages.contains(localeLanguage)) {
                    language = localeLanguage;
                }
            }
            return language;
        }

        abstract void execute();
    }

    /**
     * The declaration order is the saved ordinal, so FORGOT must stay first to remain the default
     * for 0.
     */
    enum PasswordHelperMode {
        FORGOT, HIDE, SHOW;

        public int getLabelResId() {
            switch (this) {
                case HIDE:
                    return R.string.passwordHelperHide;
                case SHOW:
                    return R.string.passwordHelperShow;
                // default sits just above FORGOT, so any constant without its own case also gets
                // the forgot label.
                default:
                case FORGOT:
                    return R.string.passwordHelperForgot;
            }
        }
    }
}
