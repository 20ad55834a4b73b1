/*
 * Shows an onboarding screen with a blurred background, a paged tutorial and three choices: sign
 * up, sign in, or go to home later. Each choice logs an analytics event first. Signing in or up
 * shows a wait dialog and runs the Authenticate use case, then IsUserProfileCompleted, on an IO
 * thread. Back on the main thread, it opens home for a completed profile and the profile screen
 * otherwise. The subscription is kept in disposableConnect so onStop can cancel it and close the
 * dialog.
 */
package com.garrino.examen.presentation.ui.activities.login;

import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.userprofile.User;
import com.garrino.examen.domain.userprofile.interactor.IsUserProfileCompleted;
import com.garrino.examen.domain.userprofile.interactors.Authenticate;
import com.garrino.examen.presentation.ui.activities.BaseActivity;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.garrino.examen.presentation.ui.activities.UserProfileActivity;
import com.garrino.examen.presentation.ui.fragments.dialogs.WaitDialogFragment;
import com.garrino.examen.utils.DataUtils;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.oss.authentication.androidAccount.ui.AuthenticationType;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class LoginFlowActivity extends BaseActivity {

    private static final String TAG = LoginFlowActivity.class.getSimpleName();

    private Button signInButton;
    private Button signUpButton;
    private TextView later;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    /**
     * Handle to the sign-in chain, set in onSubscribe; onStop disposes and clears it.
     */
    private Disposable disposableConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView inflates the layout.
        if (SharedPrefUtils.isDarkMode(this)) {
            setTheme(R.style.AppThemeNightNoActionBar);
        } else {
            setTheme(R.style.AppThemeNoActionBar);
        }

        BApplication.getAnalyticsEngine().logDisplayScreen(this, TAG, "Authentification");

        setContentView(R.layout.activity_login_flow);
        bindView();
        initButtonListener();
        fillView();
    }

    /**
     * Init Buttons listeners
     */
    private void initButtonListener() {
        // Sign up and sign in differ only in the AuthenticationType passed to sign and the event
        // logged.
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BApplication.getAnalyticsEngine().logEvent("Onboarding_clic_inscription");
                sign(AuthenticationType.REGISTER);
            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BApplication.getAnalyticsEngine().logEvent("Onboarding_clic_connexion");
                sign(AuthenticationType.CONNECT);
            }
        });

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BApplication.getAnalyticsEngine().logEvent("Onboarding_clic_plustard");
                // Skipping sign-in records the non-inscrit user property and goes straight to
                // home.
                BApplication.getAnalyticsEngine().logUserProperty("non-inscrit");

                startHomeActivity();
            }
        });
    }

    /**
     * Both forward routes fade instead of using the default animation and finish this screen, so
     * Back from the next screen does not return to onboarding.
     */
    private void startHomeActivity() {
        startActivity(new Intent(LoginFlowActivity.this, HomeActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    private void startUserProfileActivity() {
        startActivity(new Intent(LoginFlowActivity.this, UserProfileActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Init views
     */
    private void bindView() {
        AppCompatImageView bgBlurPicture = findViewById(R.id.bg_blur_picture);
        // Picasso loads the background drawable, fitted to the view and center-cropped.
        Picasso.get().load(R.drawable.background_image).fit().centerCrop(48).into(bgBlurPicture);

        viewPager = findViewById(R.id.tutos_pager);
        indicator = findViewById(R.id.indicator);

        signUpButton = findViewById(R.id.signup_button);
        signInButton = findViewById(R.id.signin_button);
        later = findViewById(R.id.later_text);
    }

    /**
     * Display ViewPager
     */
    private void fillView() {
        TutorialSlideAdapter tutorialSlideAdapter = new TutorialSlideAdapter(getSupportFragmentManager());

        // The two ids name views inside each tutorial page that the transformer moves at different
        // speeds.
        ParallaxTransformer parallaxTransformer = new ParallaxTransformer(R.id.back_illu, R.id.front_illu);

        viewPager.setAdapter(tutorialSlideAdapter);
        // The indicator is linked only when findViewById found one; the pager works without it.
        if (indicator != null) {
            indicator.setViewPager(viewPager);
        }

        // false keeps the normal page drawing order.
        viewPager.setPageTransformer(false, parallaxTransformer);
    }

    /**
     * Sign in or sign up
     *
     * @param authenticationType : choose AuthenticationType.CONNECT to sign in or AuthenticationType.REGISTER to sign up
     */
    private void sign(AuthenticationType authenticationType) {
        // The dialog is shown under the tag that dismissDialog, handleErrorSignIn and onStop look
        // up, so these strings must stay equal.
        createWaitDialog();

        // Both use cases run on Schedulers.io, and results come back on the main thread, where the
        // dialog and navigation are touched.
        new Authenticate(((BApplication) getApplication()).getUserRepository())
                .buildUseCaseSingle(authenticationType)
                .flatMap(new Function<User, SingleSource<Boolean>>() {
                    @Override
                    public SingleSource<Boolean> apply(User user) {
                        // Runs only after authentication succeeds; an authentication error skips
                        // it and reaches onError.
                        return new IsUserProfileCompleted(((BApplication) LoginFlowActivity.this.getApplication()).getUserProfileRepository())
                                .buildUseCaseSingle(DataUtils.getExamenType());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Storing the disposable is what lets onStop cancel the chain.
                        disposableConnect = disposable;
                    }

                    @Override
                    public void onSuccess(Boolean isProfileCompleted) {
                        BApplication.getAnalyticsEngine().logEvent("Onboarding_connexion_succes");
                        dismissDialog("WaitDialogFragment");

                        // true opens home; false sends the user to complete the profile first.
                        if (isProfileCompleted) {
                            startHomeActivity();
                        } else {
                            startUserProfileActivity();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        handleErrorSignIn(throwable);
                    }
                });
    }

    /**
     * Sorts failures by cause. A cause other than OperationCanceledException logs a failure event
     * with the message and shows a snackbar. A cancelled operation only logs an abandon event. A
     * throwable without a cause does neither. The dialog is dismissed in all three cases.
     */
    private void handleErrorSignIn(Throwable throwable) {
        if (throwable.getCause() != null &&
                !(throwable.getCause() instanceof OperationCanceledException)) {

            BApplication.getAnalyticsEngine().logEvent("Onboarding_connexion_echec", String.format("Onboarding_connexion_echec_%1$s", throwable.getMessage()));
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.unavailable_connection), Snackbar.LENGTH_LONG).show();

        } else if (throwable.getCause() != null &&
                throwable.getCause() instanceof OperationCanceledException) {
            BApplication.getAnalyticsEngine().logEvent("Onboarding_connexion_abandon");
        }

        dismissDialog("WaitDialogFragment");
    }

    private void createWaitDialog() {
        WaitDialogFragment.Companion.newInstance(getString(R.string.authentication_login_dialog))
                .show(getSupportFragmentManager(), "WaitDialogFragment");
    }

    @Override
    protected void onStop() {
        // Leaving the screen cancels any sign-in in progress, so its result is never delivered;
        // its wait dialog goes with it.
        if (disposableConnect != null) {
            disposableConnect.dispose();
            Fragment waitDialog = getSupportFragmentManager().findFragmentByTag("WaitDialogFragment");
            // dismissAllowingStateLoss is needed because by onStop the state may already be saved,
            // when a plain dismiss would throw.
            if (waitDialog instanceof DialogFragment) ((DialogFragment) waitDialog).dismissAllowingStateLoss();
        }
        // Reset so a later onStop without a new sign-in does nothing.
        disposableConnect = null;
        super.onStop();
    }

    private void dismissDialog(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // Dismisses only while the inherited canTransitionFragment flag is true; otherwise the
        // dialog stays until onStop, which removes it while disposableConnect is still set.
        if (fragment instanceof DialogFragment && canTransitionFragment) {
            ((DialogFragment) fragment).dismiss();
        }
    }
}
