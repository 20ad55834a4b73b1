/*
 * Hosts two tabs, settings and stats, in a ViewPager under a TabLayout, and starts a reveal circle
 * animation on its layout. onCreate keeps a Navigation from the arguments and strips the bundle
 * copy down to its navigation id. onViewCreated builds the pager and then picks the starting tab
 * from that navigation. newNavigation chooses the tab by tab id and, for settings, passes the
 * navigation to SettingsFragment children already added.
 */
package com.garrino.examen.presentation.ui.fragments.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.ui.fragments.home.tabs.SettingsFragment;
import com.garrino.examen.presentation.ui.fragments.home.tabs.StatsFragment;
import com.garrino.examen.presentation.ui.fragments.home.tabs.TagProvider;
import com.garrino.examen.utils.RevealCircleAnimatorHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class ProfileFragment extends Fragment implements TagProvider {

    private static final String TAG = ProfileFragment.class.getSimpleName();

    private static final String KEY_NAVIGATION = "NAVIGATION";
    /**
     * Page count of the pager; getItem and getPageTitle map positions 0 and 1.
     */
    private static final int NUMBER_TABS = 2;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Navigation from the arguments, or null; read when the pager is first filled.
     */
    private Navigation navigation;

    /* **************************************************************** */
    /* ************************** Factory ***************************** */
    /* **************************************************************** */

    // region ======================= Factory

    public static ProfileFragment newInstance(View view, Navigation navigation) {
        // Navigation is stored only when given, and RevealCircleAnimatorHelper adds its values
        // from the view to the same bundle.
        ProfileFragment settingsFragment = new ProfileFragment();

        Bundle extra = new Bundle();
        if (navigation != null) {
            extra.putParcelable(KEY_NAVIGATION, navigation);
        }

        RevealCircleAnimatorHelper.addValues(extra, view);
        settingsFragment.setArguments(extra);
        return settingsFragment;
    }

    // endregion

    /* **************************************************************** */
    /* **************************** Cycle ***************************** */
    /* **************************************************************** */

    // region ======================= Cycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BApplication.getAnalyticsEngine().logDisplayScreen(getActivity(), TAG, "Tab_Mon_bac");

        if (getArguments() != null) {
            navigation = getArguments().getParcelable(KEY_NAVIGATION);

            // Only the navigation id is kept in the bundle, so the tab and extra are not replayed
            // on recreation, while the field keeps the full object.
            if (navigation != null) {
                //clear extra data from bundle to avoid re-do action coming from activity
                getArguments().putParcelable(KEY_NAVIGATION, new Navigation.NavigationBuilder()
                        .setNavigationId(navigation.getNavigationId())
                        .build());
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_profile, container, false);
        // The reveal animation is created from this fragment and started on the newly inflated
        // layout.
        RevealCircleAnimatorHelper.create(this).start(layout);
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before fillView because it sets the adapter on them.
        bindView(view);
        fillView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each child fragment gets the same hidden flag, and only while this fragment is added.
        if (isAdded()) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                fragment.onHiddenChanged(hidden);
            }
        }
    }

    // endregion

    /* **************************************************************** */
    /* *************************** Bind  ****************************** */
    /* **************************************************************** */

    // region ======================= Bind

    private void bindView(View layout) {
        tabLayout = layout.findViewById(R.id.profile_tabs);

        viewPager = layout.findViewById(R.id.viewpager);

    }
    // endregion

    /* **************************************************************** */
    /* *************************** Fill  ****************************** */
    /* **************************************************************** */

    // region ======================= Fill

    private void fillView() {
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        PagerAdapter adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {

                // Any position other than 1 falls through default to case 0 and gives the settings
                // tab, which receives the stored navigation.
                switch (position) {
                    default:
                    case 0:
                        return SettingsFragment.newInstance(navigation);

                    case 1:
                        return StatsFragment.newInstance();
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {

                // Titles follow the same position mapping as getItem.
                switch (position) {
                    default:
                    case 0:
                        return getString(R.string.title_tab_settings);

                    case 1:
                        return getString(R.string.title_tab_stats);
                }
            }


            @Override
            public int getCount() {
                return NUMBER_TABS;
            }

        };

        viewPager.setAdapter(adapter);

        // Give the TabLayout the ViewPager
        tabLayout.setupWithViewPager(viewPager);

        // The starting tab is chosen only after the pager has its adapter.
        goToTabWithNotifData();
    }

    private void goToTabWithNotifData() {
        if (navigation != null) {
            newNavigation(navigation);
        } else {
            // With no navigation the first tab is shown without a smooth scroll.
            viewPager.setCurrentItem(0, false);
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    // endregion


    /* **************************************************************** */
    /* ************************ Navigation **************************** */
    /* **************************************************************** */

    // region ======================= Navigation

    /**
     * Manage with Navigation Object to navigate to the good tab
     *
     * @param navigation for which need to go
     */
    @Override
    public void newNavigation(@NonNull Navigation navigation) {
        // The tab id is compared with resource ids; any id that is not matched shows the settings
        // tab.
        switch (navigation.getTabId()) {

            case R.id.tab_settings:
                // For settings the navigation goes to existing SettingsFragment children before
                // the tab switch; the stats tab gets no navigation.
                propagation(SettingsFragment.class, navigation);
                viewPager.setCurrentItem(0, false);
                break;

            case R.id.tab_stats:
                viewPager.setCurrentItem(1, false);
                break;

            default:
                viewPager.setCurrentItem(0, false);
                break;

        }
    }

    /**
     * Propagate the right navigation to the good fragment
     *
     * @param classz     of the good fragment
     * @param navigation to propagate
     */
    private void propagation(Class classz, Navigation navigation) {

        // Only fragments already in the child manager receive it; each match is cast to
        // NavigationProvider, so the class passed in must implement it.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (classz.isInstance(fragment)) {
                    ((NavigationProvider) fragment).newNavigation(navigation);
                }
            }
        }

    }

    // endregion

}
