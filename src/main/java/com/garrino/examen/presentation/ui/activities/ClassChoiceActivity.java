/*
 * Onboarding screen where the user picks languages, specialities and an option, then saves the
 * picks and moves on. Three selector views load from the application's category repository and
 * call back into this activity. The floating button shows only while both the language and
 * speciality selectors are valid. Pressing it, or both selectors reporting nothing to show, runs
 * saveChoices, which writes the picks to shared preferences and then routes to home, the profile
 * screen or login, depending on connection state and the stored user profile. The current Rx
 * subscription is kept in disposableConnect so onStop can drop it.
 */
package com.garrino.examen.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.ExamenType;
import com.garrino.examen.domain.userprofile.UserProfile;
import com.garrino.examen.domain.userprofile.interactor.GetUserProfile;
import com.garrino.examen.domain.userprofile.interactor.UpdateUserProfileLevel;
import com.garrino.examen.domain.userprofile.interactors.IsConnected;
import com.garrino.examen.presentation.model.learning.SpecialityItemModel;
import com.garrino.examen.presentation.ui.activities.login.LoginFlowActivity;
import com.garrino.examen.presentation.ui.fragments.dialogs.WaitDialogFragment;
import com.garrino.examen.presentation.ui.view.LanguageSelectorView;
import com.garrino.examen.presentation.ui.view.OnLanguageSelectedListener;
import com.garrino.examen.presentation.ui.view.OnSpecialitySelectedListener;
import com.garrino.examen.presentation.ui.view.OptionSelectorView;
import com.garrino.examen.presentation.ui.view.SpecialitySelectorView;
import com.garrino.examen.utils.AppConfig;
import com.garrino.examen.utils.DataUtils;
import com.garrino.examen.utils.SharedPrefUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ClassChoiceActivity extends BaseActivity implements OnLanguageSelectedListener, OnSpecialitySelectedListener {

    private static final String TAG = ClassChoiceActivity.class.getSimpleName();
    private LanguageSelectorView languageSelectorView;
    private SpecialitySelectorView specialitySelectorView;
    private OptionSelectorView optionSelectorView;
    private FloatingActionButton fab;

    /**
     * Set by the two empty callbacks; once both are true the choices are saved without waiting for
     * the button. They are boxed Booleans set to false in the constructor, so unboxing them in the
     * checks never meets null.
     */
    private Boolean noLanguageToDisplay;
    private Boolean noSpecialityToDisplay;
    /**
     * Request code for the speciality picker; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_SPECIALITY = 1253;

    /**
     * Holds the profile request that is in flight: first the fetch, then the level update that
     * replaces it, so onStop always disposes the current one.
     */
    private Disposable disposableConnect;

    public ClassChoiceActivity() {
        noSpecialityToDisplay = false;
        noLanguageToDisplay = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set after super.onCreate but before setContentView, so the layout is
        // inflated with the dark or light style read from preferences.
        if (SharedPrefUtils.isDarkMode(this)) {
            setTheme(R.style.AppThemeNightNoActionBarColoredStatusBar);
        } else {
            setTheme(R.style.AppThemeNoActionBarColoredStatusBar);
        }

        BApplication.getAnalyticsEngine().logDisplayScreen(this, TAG, "Onboarding_Choix_Spe_LVE");

        setContentView(R.layout.activity_class_choice);

        bindView();
    }

    private void bindView() {
        languageSelectorView = findViewById(R.id.language_selector);
        specialitySelectorView = findViewById(R.id.speciality_selector);
        optionSelectorView = findViewById(R.id.option_selector);
        fab = findViewById(R.id.language_and_speciality_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChoices();
            }
        });

        // The listener is attached before initPresenter, so callbacks raised from then on reach
        // this activity.
        languageSelectorView.setOnLanguagesSelectedListener(this);
        languageSelectorView.initPresenter(((BApplication) getApplication()).getCategoryRepository());


        specialitySelectorView.setOnSpecialitySelectedListener(this);
        specialitySelectorView.initPresenter(((BApplication) getApplication()).getCategoryRepository());


        // The option selector gets no listener: its choice never affects the button and is only
        // read in saveChoices.
        optionSelectorView.initPresenter(((BApplication) getApplication()).getCategoryRepository());

        TextView examenName = findViewById(R.id.examen_name);
        ImageView examenImage = findViewById(R.id.image_examen);
        int idDataBase = SharedPrefUtils.getIdDataBase(this);
        // getClassName returns a string resource id. A positive id means a class label exists, so
        // the header shows the exam name and the class on two lines; otherwise it shows only the
        // exam name resource.
        if (DataUtils.getClassName(idDataBase) > 0) {
            examenName.setText(getString(DataUtils.getExamenName(idDataBase)) + "\n" + getString(DataUtils.getClassName(idDataBase)));
        } else {
            examenName.setText(DataUtils.getExamenName(idDataBase));
        }
        examenImage.setImageResource(DataUtils.getExamenImage(idDataBase));
    }

    @Override
    public void onLanguageSelected(boolean selected) {
        // The button shows only when a language is selected and the speciality selector is also
        // valid. hide is skipped when the button is already GONE.
        if (selected && specialitySelectorView.isValid()) {
            fab.show();
        } else {
            if (fab.getVisibility() != View.GONE) {
                fab.hide();
            }
        }
    }

    @Override
    public void onLanguageEmpty() {
        // Each empty callback sets its own flag and then checks the other. Whichever of the two
        // arrives second saves the choices, in either order.
        noLanguageToDisplay = true;
        if (noSpecialityToDisplay) {
            saveChoices();
        }
    }

    @Override
    public void onSpecialitySelected() {
        // This runs on a speciality pick, so only the language side still needs checking before
        // the button shows.
        if (languageSelectorView.isValid()) {
            fab.show();
        } else {
            if (fab.getVisibility() != View.GONE) {
                fab.hide();
            }
        }
    }

    @Override
    public void onSpecialityEmpty() {
        noSpecialityToDisplay = true;
        if (noLanguageToDisplay) {
            saveChoices();
        }
    }

    @Override
    public void onOpenViewSpecialitySelected(List<SpecialityItemModel> specialityItemModels) {
        // Opens the picker for a result; the chosen names and ids come back through
        // onActivityResult under REQUEST_SPECIALITY.
        Intent intent = SpecialityActivity.Companion.buildIntent(this, specialityItemModels);
        startActivityForResult(intent, REQUEST_SPECIALITY);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void saveChoices() {
        // The speciality list id is written first because the level update below reads it back
        // from preferences, not from the view.
        SharedPrefUtils.setSpecialityListId(this, specialitySelectorView.getSpecialitySelectedId());
        SharedPrefUtils.setFirstLanguageId(this, languageSelectorView.getFirstLanguageSelectedId());
        SharedPrefUtils.setSecondLanguageId(this, languageSelectorView.getSecondLanguageSelectedId());
        SharedPrefUtils.setOptionId(this, optionSelectorView.getOptionSelectedId());
        BApplication.getAnalyticsEngine().logEvent("Choix_Spe", specialitySelectorView.getSpecialitySelectedName());
        BApplication.getAnalyticsEngine().logEvent("Choix_LV1", languageSelectorView.getFirstLanguageSelectedName());
        BApplication.getAnalyticsEngine().logEvent("Choix_LV2", languageSelectorView.getSecondLanguageSelectedName());
        BApplication.getAnalyticsEngine().logEvent("Choix_Option", optionSelectorView.getOptionSelectedName());

        // Connected users go through the profile flow; for anyone else, navigation depends only on
        // AppConfig.
        IsConnected isConnected = new IsConnected(((BApplication) getApplication()).getUserRepository());
        if (isConnected.buildUseCase()) {
            // The wait dialog is added under the tag WaitDialogFragment, the tag that
            // dismissDialog, handleErrorSignIn and onStop look up.
            createWaitDialog();

            GetUserProfile getUserProfile
                    = new GetUserProfile(((BApplication) getApplication()).getUserProfileRepository());
            // The profile loads on an io thread and is delivered on the main thread, because the
            // callbacks touch views and start activities.
            getUserProfile.buildUseCaseSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<UserProfile>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposableConnect = d;
                        }

                        @Override
                        public void onSuccess(UserProfile userProfile) {
                            // && binds tighter than ||, so this reads: no further profile info is
                            // needed, and the status matches the exam type (high school with BAC,
                            // or middle school with BREVET). For example, a HIGH_SCHOOL profile at
                            // END under BREVET fails the test and goes to UserProfileActivity.
                            if (userProfile.getNextInfo(DataUtils.getExamenType()) == UserProfile.Info.END
                                    && (userProfile.getSituation().getStatus() == UserProfile.Status.HIGH_SCHOOL && DataUtils.getExamenType() == ExamenType.BAC ||
                                    userProfile.getSituation().getStatus() == UserProfile.Status.MIDDLE_SCHOOL && DataUtils.getExamenType() == ExamenType.BREVET)) {

                                UpdateUserProfileLevel updateUserProfile = new UpdateUserProfileLevel(((BApplication) getApplication()).getUserProfileRepository());
                                // Level and diploma are derived from the stored database id; the
                                // speciality list id is the one saved at the start of saveChoices.
                                updateUserProfile.buildUseCaseSingle(
                                        DataUtils.getLevel(SharedPrefUtils.getIdDataBase(ClassChoiceActivity.this)),
                                        DataUtils.getDiploma(SharedPrefUtils.getIdDataBase(ClassChoiceActivity.this)),
                                        SharedPrefUtils.getSpecialityListId(ClassChoiceActivity.this))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new SingleObserver<UserProfile>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                // Replaces the finished fetch's disposable, so
                                                // onStop now disposes this update instead.
                                                disposableConnect = d;
                                            }

                                            @Override
                                            public void onSuccess(UserProfile userProfile) {
                                                // The dialog is dismissed before this activity
                                                // finishes and the home screen replaces it.
                                                dismissDialog("WaitDialogFragment");
                                                Intent homeIntent = new Intent(ClassChoiceActivity.this, HomeActivity.class);
                                                startActivity(homeIntent);
                                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                                finish();
                                            }

                                            @Override
                                            public void onError(Throwable error) {
                                                handleErrorSignIn(error);
                                            }
                                        });
                            } else {
                                // Any profile that fails the test above is sent to the profile
                                // screen.
                                dismissDialog("WaitDialogFragment");
                                startActivity(new Intent(ClassChoiceActivity.this, UserProfileActivity.class));
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            handleErrorSignIn(error);
                        }
                    });
        } else {
            // Not connected: when access is enabled the user goes to login, otherwise straight to
            // home.
            if (AppConfig.Companion.enableAccess()) {
                startActivity(new Intent(ClassChoiceActivity.this, LoginFlowActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            } else {
                Intent homeIntent = new Intent(ClassChoiceActivity.this, HomeActivity.class);
                startActivity(homeIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        }

    }

    private void createWaitDialog() {
        WaitDialogFragment waitDialog = WaitDialogFragment.Companion.newInstance(getString(R.string.authentication_login_dialog));
        waitDialog.show(getSupportFragmentManager(), "WaitDialogFragment");
    }

    private void handleErrorSignIn(Throwable error) {
        // A Snackbar appears only when the error wraps a cause; the wait dialog is dismissed in
        // both cases and the user stays on this screen.
        if (error.getCause() != null) {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.unavailable_connection), Snackbar.LENGTH_LONG).show();
        }
        dismissDialog("WaitDialogFragment");
    }

    @Override
    protected void onStop() {
        // Disposing here drops any pending profile callback, so no navigation runs after the
        // activity is stopped; the wait dialog of the dropped request goes with it.
        if (disposableConnect != null) {
            disposableConnect.dispose();
            Fragment waitDialog = getSupportFragmentManager().findFragmentByTag("WaitDialogFragment");
            if (waitDialog instanceof DialogFragment) ((DialogFragment) waitDialog).dismissAllowingStateLoss();
        }
        // Cleared so a later onStop does not act on a subscription that was already dropped.
        disposableConnect = null;
        super.onStop();
    }

    private void dismissDialog(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // Dismisses only when the tagged fragment is a DialogFragment and canTransitionFragment is
        // true; otherwise the dialog stays showing.
        if (fragment instanceof DialogFragment && canTransitionFragment) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null data intent are checked before the extras are read.
        if (requestCode == REQUEST_SPECIALITY && data != null) {
            String specialities = data.getStringExtra("SPECIALITY_LIST_NAME");
            // A missing or empty name string leaves both the selector and the button unchanged.
            if (!TextUtils.isEmpty(specialities)) {
                // The picker's names and its integer id list are passed to the selector together.
                specialitySelectorView.setValue(specialities, data.getIntegerArrayListExtra("SPECIALITY_LIST_ID"));

                // Same rule as onSpecialitySelected: the returned speciality counts as chosen, so
                // the language side decides.
                if (languageSelectorView.isValid()) {
                    fab.show();
                } else {
                    if (fab.getVisibility() != View.GONE) {
                        fab.hide();
                    }
                }
            }
        }
    }
}
