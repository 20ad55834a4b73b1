/*
 * Hosts the main tabs behind a bottom navigation bar and routes launches, deep links and tab taps
 * to one fragment at a time. displayFragment chooses the first screen. It sends the user to
 * LoadingActivity when no database is stored; otherwise it resolves a deep link into a Navigation
 * and shows it, or falls back to the revision tab and loads an ad. displayFragmentFromNavigation
 * is the single path that builds the tab fragment, clears the back stack, and swaps or updates the
 * container. It records the Navigation so onSaveInstanceState can keep it. Closing an ad may open
 * the rating dialog.
 */
package com.garrino.examen.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.rating.RatingCheck;
import com.garrino.examen.domain.rating.interactor.CanRatingDisplay;
import com.garrino.examen.engine.AdEngine;
import com.garrino.examen.engine.OnAdListener;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.model.core.TransitionAnimator;
import com.garrino.examen.presentation.ui.fragments.dialogs.RatingDialogFragment;
import com.garrino.examen.presentation.ui.fragments.home.KitBacFragment;
import com.garrino.examen.presentation.ui.fragments.home.ProfileFragment;
import com.garrino.examen.presentation.ui.fragments.home.RevisionFragment;
import com.garrino.examen.presentation.ui.fragments.home.TrainingFragment;
import com.garrino.examen.presentation.ui.fragments.home.VideosFragment;
import com.garrino.examen.presentation.ui.fragments.home.tabs.TagProvider;
import com.garrino.examen.utils.DataUtils;
import com.garrino.examen.utils.DeepLinkHelper;
import com.garrino.examen.utils.SharedPrefUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class HomeActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, OnAdListener {

    private static final String SAVE_NAVIGATION = "SAVE_NAVIGATION";
    private BottomNavigationView bottomNavigationView;
    private AdEngine adEngine;
    /**
     * The last Navigation requested; onSaveInstanceState saves it and displayFragment restores it.
     */
    private Navigation navigation;

    public HomeActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SharedPrefUtils.isDarkMode(this)) {
            setTheme(R.style.AppThemeNightNoActionBarColoredStatusBar);
        } else {
            setTheme(R.style.AppThemeNoActionBarColoredStatusBar);
        }

        setContentView(R.layout.activity_home);

        bindView();

        // The menu is chosen from the stored database id, so the kit tab exists only in the kit
        // menu. When an id is absent from the menu, displayFragmentFromNavigation simply leaves
        // the check mark unset.
        if (DataUtils.displayKitBac(SharedPrefUtils.getIdDataBase(this))) {
            bottomNavigationView.inflateMenu(R.menu.menu_navigation_kit);
        } else {
            bottomNavigationView.inflateMenu(R.menu.menu_navigation_without_kit);
        }

        // The ad engine is created before displayFragment, which may load an ad on a fresh start.
        adEngine = new AdEngine(this, this);

        displayFragment(getIntent(), savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to the running activity is routed like a fresh start, because no
        // saved state is passed.
        super.onNewIntent(intent);
        if (intent != null) {
            displayFragment(intent, null);
        }
    }

    private void displayFragment(Intent intent, Bundle savedInstanceState) {
        // Without a stored database name the screen cannot be built, so LoadingActivity is brought
        // to the front (CLEAR_TOP with SINGLE_TOP) and this activity finishes.
        if (TextUtils.isEmpty(SharedPrefUtils.getDataBase(this))) {
            Intent loadingIntent = new Intent(this, LoadingActivity.class);
            loadingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(loadingIntent);
            finish();
        } else {
            Navigation navigation = DeepLinkHelper.deepLink(this, intent);
            // Data and action are cleared after the link is resolved, so the same intent object no
            // longer carries the link if it is read again.
            intent.setData(null);
            intent.setAction(null);
            // On a restore only the saved Navigation is read back; the fragment manager restores
            // the fragments itself.
            if (savedInstanceState == null) {
                if (navigation != null) {
                    // A deep link whose extra equals the rating action id opens the rating dialog
                    // over the revision tab instead of a screen of its own.
                    if (TextUtils.equals(navigation.getExtra(), String.valueOf(R.id.action_rating))) {
                        displayRating();
                        displayFragmentFromNavigation(new Navigation.NavigationBuilder()
                                .setNavigationId(R.id.nav_revision)
                                .build());
                    } else {
                        displayFragmentFromNavigation(navigation);
                    }
                } else {
                    displayFragmentFromNavigation(new Navigation.NavigationBuilder()
                            .setNavigationId(R.id.nav_revision)
                            .build());
                    // An ad loads only on a plain launch with no deep link.
                    if (adEngine != null) adEngine.loadAd(false);
                }
            } else {
                this.navigation = savedInstanceState.getParcelable(SAVE_NAVIGATION);
            }
        }
    }

    private void bindView() {
        bottomNavigationView = findViewById(R.id.bottom_nav_view);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        displayFragmentFromNavigation(new Navigation.NavigationBuilder()
                .setNavigationId(menuItem.getItemId())
                .build());
        return true;
    }

    public void displayFragmentFromNavigation(Navigation navigation) {
        // Stored first so onSaveInstanceState keeps the last request, even if no transaction
        // follows.
        this.navigation = navigation;
        MenuItem menuItem = bottomNavigationView.getMenu().findItem(navigation.getNavigationId());
        if (menuItem != null) {
            menuItem.setChecked(true);
        }

        Fragment fragment;
        // Any id without its own case, including nav_revision, builds RevisionFragment.
        switch (navigation.getNavigationId()) {
            case R.id.nav_training:
                fragment = TrainingFragment.Companion.newInstance(bottomNavigationView.findViewById(R.id.nav_training), navigation);
                break;
            case R.id.nav_videos:
                fragment = VideosFragment.newInstance(bottomNavigationView.findViewById(R.id.nav_videos), navigation);
                break;
            case R.id.nav_kit:
                fragment = KitBacFragment.Companion.newInstance(bottomNavigationView.findViewById(R.id.nav_kit), navigation);
                break;
            case R.id.nav_profile:
                fragment = ProfileFragment.newInstance(bottomNavigationView.findViewById(R.id.nav_profile), navigation);
                break;
            default:
                fragment = RevisionFragment.newInstance(bottomNavigationView.findViewById(R.id.nav_revision), navigation);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Transition animations are disabled on the current fragments before the back stack is
        // popped, so the pops run without them.
        for (Fragment paramFragment : fragmentManager.getFragments()) {
            if (paramFragment instanceof TransitionAnimator) {
                ((TransitionAnimator) paramFragment).disableTransitionAnimation();
            }
        }
        // popBackStack is asynchronous, so the entry count stays fixed during the loop and one pop
        // is queued per entry.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }

        // Every fragment built above is cast to TagProvider, so each tab fragment must implement
        // it.
        String fragmentTag = ((TagProvider) fragment).getFragmentTag();

        Fragment fragmentExisting = fragmentManager.findFragmentByTag(fragmentTag);
        // A visible fragment with the same tag is not replaced; it is handed the new Navigation
        // instead. When canTransitionFragment is false and no such fragment is visible, nothing
        // changes.
        if (((fragmentExisting != null && fragmentExisting.isVisible()) || !canTransitionFragment)) {
            if (fragmentExisting != null && fragmentExisting.isVisible()) {
                ((TagProvider) fragmentExisting).newNavigation(navigation);
            }
        } else {
            fragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, fragment, fragmentTag)
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is attached only between onStart and onStop, so tab taps are routed only
        // while the activity is started.
        if (bottomNavigationView != null) {
            bottomNavigationView.setOnNavigationItemSelectedListener(this);
        }
    }

    @Override
    protected void onStop() {
        if (adEngine != null) {
            adEngine.onStop();
        }
        if (bottomNavigationView != null) {
            bottomNavigationView.setOnNavigationItemSelectedListener(null);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (adEngine != null) {
            adEngine.onDestroy();
        }
        // Nulled after destroy so the null checks elsewhere skip the engine.
        adEngine = null;
        super.onDestroy();
    }

    @Override
    public void onCloseAd() {
        // After an ad closes, the rating dialog opens only if the rating repository allows it for
        // the APP_START check.
        CanRatingDisplay canRatingDisplay = new CanRatingDisplay(((BApplication) getApplication()).getRatingRepository());
        if (canRatingDisplay.buildUseCase(RatingCheck.APP_START)) {
            displayRating();
        }
    }

    private void displayRating() {
        RatingDialogFragment ratingDialogFragment = RatingDialogFragment.Companion.newInstance(false);
        ratingDialogFragment.show(getSupportFragmentManager(), "RatingDialogFragment");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // navigation may still be null if no screen was shown; on restore, displayFragment reads
        // it back under the same key.
        outState.putParcelable(SAVE_NAVIGATION, navigation);
        super.onSaveInstanceState(outState);
    }
}
