/*
 * Runs the settings tab: it binds the layout's rows, shows the chosen exam, goal, downloaded media
 * size and account and premium state, and sends taps to activities, child dialogs or other
 * fragments. Account state comes from determineUserStatus or sign. Their results reach
 * userStatusOnNext or userStatusOnError and renderPremium on the main thread. Confirmation dialogs
 * answer through onClickAlert, keyed by request code, and the goal and premium screens answer
 * through onActivityResult. Every Rx subscription is added to one CompositeDisposable that onStop
 * clears, so results still pending when the fragment stops are dropped.
 */
package com.garrino.examen.presentation.ui.fragments.home.tabs;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garrino.asset.manager.AssetManager;
import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.userprofile.User;
import com.garrino.examen.domain.userprofile.interactors.Authenticate;
import com.garrino.examen.domain.userprofile.interactors.IsConnected;
import com.garrino.examen.domain.userprofile.interactors.Logout;
import com.garrino.examen.domain.userprofile.interactors.UserDetails;
import com.garrino.examen.domain.userprofile.repository.UserRepository;
import com.garrino.examen.presentation.model.core.Goals;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.ui.activities.LoadingActivity;
import com.garrino.examen.presentation.ui.activities.ModifyGoalActivity;
import com.garrino.examen.presentation.ui.activities.PremiumActivity;
import com.garrino.examen.presentation.ui.fragments.BaseFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.WaitDialogFragment;
import com.garrino.examen.presentation.ui.fragments.home.NavigationProvider;
import com.garrino.examen.presentation.ui.fragments.home.tabs.settings.AboutFragment;
import com.garrino.examen.presentation.ui.fragments.home.tabs.settings.UserFragment;
import com.garrino.examen.utils.AppConfig;
import com.garrino.examen.utils.DataUtils;
import com.garrino.examen.utils.FragmentUtils;
import com.garrino.examen.utils.LogUtils;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.oss.authentication.androidAccount.ui.AuthenticationType;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Listens for answers from its own AlertDialogFragment children, and as a NavigationProvider it
 * can receive a Navigation that may open the user screen.
 */
public class SettingsFragment extends BaseFragment implements AlertDialogFragment.AlertListener, NavigationProvider {

    /**
     * Argument key under which newInstance stores the Navigation; onCreate reads it back and then
     * rewrites it.
     */
    private static final String KEY_NAVIGATION = "KEY_NAVIGATION";

    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Alert request codes tell onClickAlert which confirmation dialog answered; the two activity
     * request codes below are matched in onActivityResult.
     */
    private static final int REQUEST_DIALOG_DELETE_MEDIA = 2;
    private static final int REQUEST_DIALOG_DISCONNECTED = 4;
    private static final int REQUEST_PICK_GOAL = 999;
    private static final int REQUEST_PREMIUM = 888;

    private TextView titlePremium;
    private TextView descPremium;
    private TextView cleanDescription;
    private TextView goalDescription;
    private TextView userMailView;
    private View itemClassChoice;
    private View itemGoal;
    private View itemPremium;
    private View itemCleanDatabase;
    private View itemOurApps;
    private View itemAbout;
    private View itemUser;
    private View itemClean;
    private Switch itemModeTheme;

    private Button logInButton;
    private Button logOutButton;

    /**
     * Holds every subscription made here; cleared in onStop so no callback touches views after the
     * fragment stops.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private IsConnected isConnected;
    /**
     * Written only by renderPremium; the premium row's listener reads it so the "become premium"
     * event is logged only for non-premium users.
     */
    private boolean isPremium = false;
    /**
     * Pending navigation taken from the arguments; newNavigation consumes it once after the first
     * successful user load, then sets it to null.
     */
    private Navigation navigation;

    /**
     * Packs the Navigation into the arguments so it survives fragment re-creation by the
     * framework.
     */
    public static SettingsFragment newInstance(Navigation navigation) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_NAVIGATION, navigation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BApplication.getAnalyticsEngine().logDisplayScreen(getActivity(), TAG, "Parametres");
        // The IsConnected use case needs the application's repository, so the fragment must
        // already be attached to its activity here.
        UserRepository userRepository = ((BApplication) getActivity().getApplication()).getUserRepository();
        this.isConnected = new IsConnected(userRepository);

        if(getArguments()!=null) {
            // The field keeps the full Navigation for newNavigation, while the arguments are
            // replaced with a copy holding only the navigation and tab ids, so a fragment rebuilt
            // from them gets no category id.
            this.navigation = getArguments().getParcelable(KEY_NAVIGATION);
            // keep only the navigation and tab ids in the arguments
            getArguments().putParcelable(KEY_NAVIGATION, new Navigation.NavigationBuilder().setNavigationId(navigation.getNavigationId()).setTabId(navigation.getTabId()).build());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindView must run first, since fillView and every listener it sets use the fields
        // bindView assigns.
        bindView(view);
        fillView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getContext() == null) {
            return;
        }
        if (!hidden) {
            determineUserStatus(false);
        }
    }

    /**
     * Besides finding views, fills the exam header from the database id stored in shared
     * preferences.
     */
    private void bindView(View view) {
        logInButton = view.findViewById(R.id.log_in_btn);
        logOutButton = view.findViewById(R.id.log_out_btn);
        goalDescription = view.findViewById(R.id.desc_goal_setting);
        userMailView = view.findViewById(R.id.user_mail);
        itemClassChoice = view.findViewById(R.id.class_choice_setting);
        itemGoal = view.findViewById(R.id.goal_setting);
        itemPremium = view.findViewById(R.id.item_premium);
        itemCleanDatabase = view.findViewById(R.id.item_clean_database);
        itemOurApps = view.findViewById(R.id.other_app_setting);
        itemAbout = view.findViewById(R.id.about_setting);
        itemUser = view.findViewById(R.id.user_setting);
        itemClean = view.findViewById(R.id.itemClean);
        itemModeTheme = view.findViewById(R.id.switchModeDark);
        TextView examName = view.findViewById(R.id.examen_name);
        TextView className = view.findViewById(R.id.class_name);
        ImageView examenView = view.findViewById(R.id.image_examen);
        int type = SharedPrefUtils.getIdDataBase(getContext());
        examName.setText(DataUtils.getExamenName(type));
        // getClassName returns a string resource id; a value of 0 or less means there is no class,
        // and the layout's text is kept, because setText with 0 would look up a resource that does
        // not exist.
        if(DataUtils.getClassName(type)>0) {
            className.setText(DataUtils.getClassName(type));
        }
        examenView.setImageResource(DataUtils.getExamenImage(type));
        titlePremium = view.findViewById(R.id.title_premium);
        descPremium = view.findViewById(R.id.desc_premium);
        cleanDescription = view.findViewById(R.id.cleanDescription);
    }

    private void fillView() {
        // true means no delay before the user details are fetched when the view is first built.
        determineUserStatus(true);

        sizeMedias();
        setTextGoal();

        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign();
            }
        });

        logOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnect();
            }
        });

        itemClassChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayLoadingActivity(true);
            }
        });

        itemGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BApplication.getAnalyticsEngine().logEvent("clic_modif_objectif");
                displayModifyGoalActivity();
            }
        });

        // When premium is disabled in AppConfig, the row is hidden and gets no click listener.
        if(AppConfig.Companion.enablePremium()) {
            itemPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isPremium) {
                        BApplication.getAnalyticsEngine().logEvent("Param_Clic_Devenir_Premium");
                    }
                    Intent intent = PremiumActivity.Companion.buildIntent(requireContext());
                    // Started for a result so that onActivityResult can reload the premium state
                    // when the user returns.
                    startActivityForResult(intent, REQUEST_PREMIUM);
                }
            });
        }
        else {
            itemPremium.setVisibility(View.GONE);
        }

        itemCleanDatabase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click arriving after the fragment has left its activity, since
                // both are used below.
                if(getContext()==null || getActivity()==null) {
                    return;
                }
                // Removes the current exam's database file, then restarts through LoadingActivity
                // with isFromUserAction set to false, which finishes this activity.
                String dbName = SharedPrefUtils.getDataBase(getContext());
                File file = getContext().getDatabasePath(dbName);
                file.delete();
                displayLoadingActivity(false);
            }
        });

        itemOurApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BApplication.getAnalyticsEngine().logEvent("clic_apps");
                goToPlayStore();
            }
        });

        itemAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BApplication.getAnalyticsEngine().logEvent("clic_a_propos");
                displayAboutFragment();
            }
        });

        itemUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayUserEditFragment();
            }
        });

        // The saved state is set before the listener is attached, so this first setChecked does
        // not trigger a recreate.
        itemModeTheme.setChecked(SharedPrefUtils.isDarkMode(requireContext()));
        itemModeTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefUtils.setDarkMode(requireContext(), isChecked);
                // Recreating the activity makes the new theme choice take effect.
                getActivity().recreate();
            }
        });

        itemClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDeleteMedia();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_PREMIUM == requestCode) {
            // The premium screen is checked whatever its result code, because the purchase state
            // may have changed either way.
            determineUserStatus(false);
        }
        else if(REQUEST_PICK_GOAL == requestCode && resultCode == Activity.RESULT_OK) {
            setTextGoal();
        }
    }

    private void setTextGoal() {
        // The stored goal is used as an index into Goals.values(), so it must lie between 0 and
        // the number of goals minus one.
        Goals goals = Goals.values()[SharedPrefUtils.getGoal(getContext())];
        String goalText = "";
        // A description resource of 0 or less means the goal has no text, and the field is then
        // cleared to an empty string.
        if(goals.getResDesc()>0) { goalText = getString(goals.getResDesc()); }
        goalDescription.setText(goalText);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP with SINGLE_TOP reuses a LoadingActivity already in the task and
     * drops the activities above it; the host activity is then finished. The flag passed in is
     * true for the class choice and false after the database is deleted.
     */
    private void displayLoadingActivity(boolean isFromUserAction) {
        Intent intent = new Intent(getContext(), LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(LoadingActivity.Companion.buildBundle(isFromUserAction));

        startActivity(intent);
        getActivity().finish();
    }

    private void displayModifyGoalActivity() {
        startActivityModifyGoal();
    }

    private void startActivityModifyGoal() {
        Intent intent = new Intent(getActivity(), ModifyGoalActivity.class);
        startActivityForResult(intent, REQUEST_PICK_GOAL);
    }

    /**
     * Looks the dialog up by tag in the child manager and dismisses it only while this fragment is
     * visible; otherwise the dialog stays open.
     */
    private void dismissDialog(String tag) {
        Fragment dialog = getChildFragmentManager().findFragmentByTag(tag);
        if (dialog instanceof DialogFragment && isVisible()) {
            ((DialogFragment) dialog).dismiss();
        }
    }

    /**
     * Measures the downloaded media on the io scheduler and shows the formatted size on the main
     * thread; the context check skips the update if the fragment was detached in the meantime.
     */
    private void sizeMedias() {
        AssetManager.sizeMedias()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Long size) {
                        if(getContext()!=null) {
                            cleanDescription.setText((String.format(getString(R.string.settings_clean_desc), AssetManager.humanReadableByteCount(size))));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);
                    }
                });
    }

    /**
     * Shows a wait dialog and deletes the media on the io scheduler. On success the size is
     * measured again so the description shows the new total. Either outcome closes the dialog
     * through the tag used in createWaitDialog.
     */
    private void clean() {
        createWaitDialog(getString(R.string.settings_delete_files));

        AssetManager.deleteMedias()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean success) {
                        sizeMedias();
                        dismissDialog("WaitDialogFragment");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);
                        dismissDialog("WaitDialogFragment");
                    }
                });
    }

    private void goToPlayStore() {
        // Opens the store page URL kept in resources with ACTION_VIEW, leaving the choice of
        // handler to the system.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.garrino_play_store_url)));
        startActivity(intent);
    }

    /**
     * Reuses an AboutFragment already registered under its tag in the activity's manager, so
     * repeated taps do not create new instances.
     */
    private void displayAboutFragment() {
        if (getActivity() != null) {
            String tag = AboutFragment.TAG;
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
                fragment = AboutFragment.newInstance();
            }
            FragmentUtils.displayFragment(getActivity(), tag, fragment);
        }
    }

    /**
     * Same reuse-by-tag pattern as displayAboutFragment, with a fixed "UserFragment" tag.
     */
    private void displayUserEditFragment() {
        if (getActivity() != null) {
            String tag = "UserFragment";
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
                fragment = UserFragment.Companion.newInstance();
            }
            FragmentUtils.displayFragment(getActivity(), tag, fragment);
        }
    }

    /**
     * Only asks for confirmation; the sign-out itself happens in onClickAlert when the positive
     * button is pressed.
     */
    private void disconnect() {
        AlertDialogFragment.newInstance(REQUEST_DIALOG_DISCONNECTED,
                getString(R.string.confirm_sign_out),
                getString(R.string.yes_text),
                getString(R.string.no_text))
                .show(getChildFragmentManager(), AlertDialogFragment.TAG);
    }

    private void alertDeleteMedia() {
        AlertDialogFragment.newInstance(REQUEST_DIALOG_DELETE_MEDIA,
                getString(R.string.settings_confirm_delete_media),
                getString(android.R.string.yes),
                getString(android.R.string.no))
                .show(getChildFragmentManager(), AlertDialogFragment.TAG);
    }

    /**
     * If the user is not connected, or access is disabled in AppConfig, only the sign-in button
     * may show, and only when access is enabled; nothing is fetched. Otherwise the user details
     * are loaded after a delay of 0 seconds on first display and 1 second in every other case,
     * e.g. when the tab is shown again.
     */
    private void determineUserStatus(final boolean isOnCreateUsecase) {
        if(!isConnected.buildUseCase() || !AppConfig.Companion.enableAccess()) {
            logOutButton.setVisibility(View.GONE);
            logInButton.setVisibility(AppConfig.Companion.enableAccess() ? View.VISIBLE : View.GONE);
            userMailView.setVisibility(View.GONE);
            return;
        }
        // Single.timer emits on RxJava's computation scheduler, so the flatMap below runs there
        // whatever subscribeOn says; observeOn then moves the result to the main thread.
        Single.timer(isOnCreateUsecase ? 0 : 1, TimeUnit.SECONDS)
                .flatMap(new Function<Long, SingleSource<User>>() {
                    @Override
                    public SingleSource<User> apply(Long aLong) throws Exception {
                        // A new UserDetails use case is built from the application's repository
                        // each time the timer fires.
                        return (new UserDetails(((BApplication) getActivity().getApplication()).getUserRepository())).buildUseCase();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<User>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(User user) {
                        // Fills the email and premium state first, so the user row is visible
                        // before newNavigation checks it.
                        userStatusOnNext(user.getEmail());
                        renderPremium(user.isPremium());
                        if(navigation!=null) {
                            newNavigation(navigation);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);
                        userStatusOnError(e);
                    }
                });
    }

    /**
     * Shows a wait dialog and runs the CONNECT authentication. There is no subscribeOn, so the
     * work runs on whatever scheduler the Authenticate Single uses; only the result is moved to
     * the main thread.
     */
    private void sign() {
        createWaitDialog(getString(R.string.authentication_login_dialog));
        Authenticate authenticate = new Authenticate(((BApplication) getActivity().getApplication()).getUserRepository());
        authenticate.buildUseCaseSingle(AuthenticationType.CONNECT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<User>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(User user) {
                        dismissDialog("WaitDialogFragment");
                        userStatusOnNext(user.getEmail());
                        renderPremium(user.isPremium());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);
                        dismissDialog("WaitDialogFragment");
                        userStatusOnError(e);
                    }
                });
    }

    /**
     * Switches the account rows to the signed-in layout and puts the email into the string's
     * format placeholder.
     */
    private void userStatusOnNext(String email) {
        itemUser.setVisibility(View.VISIBLE);
        logOutButton.setVisibility(View.VISIBLE);
        logInButton.setVisibility(View.GONE);
        userMailView.setVisibility(View.VISIBLE);
        userMailView.setText(String.format(getString(R.string.user_mail_settings_text), email));
    }

    /**
     * Switches the account rows back to the signed-out layout. A message is shown only when the
     * error has a cause other than OperationCanceledException, so a cancelled sign-in, or an error
     * with no cause, shows nothing.
     */
    private void userStatusOnError(Throwable e) {
        itemUser.setVisibility(View.GONE);
        logOutButton.setVisibility(View.GONE);
        logInButton.setVisibility(View.VISIBLE);
        userMailView.setVisibility(View.GONE);

        if (e.getCause() != null && !(e.getCause() instanceof OperationCanceledException)) {
            if (getActivity() != null) {
                Snackbar.make(getActivity().findViewById(android.R.id.content),
                        getString(R.string.unavailable_connection),
                        Snackbar.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * The "WaitDialogFragment" tag must match the one passed to dismissDialog by sign and clean.
     */
    private void createWaitDialog(String message) {
        WaitDialogFragment
                .Companion
                .newInstance(message)
                .show(getChildFragmentManager(), "WaitDialogFragment");
    }

    @Override
    public void onStop() {
        // clear disposes the current subscriptions but leaves the composite usable, so
        // subscriptions made after the fragment restarts are still tracked.
        compositeDisposable.clear();
        super.onStop();
    }

    @Override
    public void onClickAlert(int typeAlert, int clickedButton) {
        dismissDialog(AlertDialogFragment.TAG);
        if(typeAlert == REQUEST_DIALOG_DISCONNECTED && clickedButton == AlertDialogFragment.RESULT_POSITIVE) {
            // After a confirmed sign-out, the views switch to the signed-out layout and premium is
            // reset right away.
            userMailView.setVisibility(View.GONE);
            Logout logout = new Logout(((BApplication) getActivity().getApplication()).getUserRepository());
            logout.buildUseCaseSingle();
            renderPremium(false);
            logOutButton.setVisibility(View.GONE);
            itemUser.setVisibility(View.GONE);
            logInButton.setVisibility(View.VISIBLE);
            return;
        }
        if(typeAlert == REQUEST_DIALOG_DELETE_MEDIA && clickedButton == AlertDialogFragment.RESULT_POSITIVE) {
            // A confirmed media deletion starts clean, which shows its own wait dialog.
            clean();
        }
    }

    /**
     * Stores the flag for the premium click listener and switches both texts between "manage" and
     * "become" wording.
     */
    private void renderPremium(boolean premium) {
        isPremium = premium;
        titlePremium.setText(premium? R.string.title_premium_manage : R.string.title_premium_become);
        descPremium.setText(premium? R.string.desc_premium_manage: R.string.desc_premium_become);
    }

    @Override
    public void newNavigation(Navigation navigation) {
        if (navigation.getCategoryId() == R.id.select_profile_infos && itemUser.getVisibility() == View.VISIBLE) {
            displayUserEditFragment();
        }
        this.navigation = null;
    }
}
