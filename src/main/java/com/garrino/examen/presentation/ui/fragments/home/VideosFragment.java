/*
 * Hosts a two-page ViewPager linked to a TabLayout, with playlists on page 0 and live content on
 * page 1, both supplied by an anonymous FragmentStatePagerAdapter. A Navigation passed to
 * newInstance stays in the arguments. Once the pager is set up, it chooses the page: tab_live goes
 * to page 1, and anything else goes to page 0 after being handed to the playlist fragments. The
 * navigation is not cleared from the arguments afterwards.
 */
package com.garrino.examen.presentation.ui.fragments.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.ui.fragments.home.tabs.LiveFragment;
import com.garrino.examen.presentation.ui.fragments.home.tabs.PlaylistFragment;
import com.garrino.examen.presentation.ui.fragments.home.tabs.TagProvider;
import com.garrino.examen.utils.RevealCircleAnimatorHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class VideosFragment extends Fragment implements TagProvider {

    private static final String KEY_NAVIGATION = "NAVIGATION";
    private static final String TAG = VideosFragment.class.getSimpleName();

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Must match the positions handled by getItem and getPageTitle.
     */
    private static final int NUMBER_TABS = 2;

    /**
     * Instancie un nouveau VideosFragment.
     *
     * @return Un VideosFragment.
     */
    public static VideosFragment newInstance(View emitter, Navigation navigation) {
        VideosFragment fragment = new VideosFragment();
        Bundle args = new Bundle();
        if (navigation != null) {
            args.putParcelable(KEY_NAVIGATION, navigation);
        }
        RevealCircleAnimatorHelper.addValues(args, emitter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Log
        BApplication.getAnalyticsEngine().logDisplayScreen(getActivity(), TAG, "Tab_Live");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        RevealCircleAnimatorHelper.create(this).start(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        fillView();
    }

    private void bindView(View view) {
        tabLayout = view.findViewById(R.id.videos_tabs);
        viewPager = view.findViewById(R.id.viewpager);
    }

    private void fillView() {
        // Adapter : Source de données
        FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Position 0 and any unexpected position fall back to the playlist page. The
                // navigation is read from the arguments each time this page is created, and it is
                // passed on only when its tab id is tab_video; otherwise the playlist starts
                // without one.
                switch (position) {
                    case 0:
                    default:
                        Navigation navigation = null;
                        if (getArguments() != null) {
                            navigation = getArguments().getParcelable(KEY_NAVIGATION);
                        }
                        if (navigation != null
                                && navigation.getTabId() == R.id.tab_video) {
                            return PlaylistFragment.newInstance(navigation);
                        }
                        return PlaylistFragment.newInstance();
                    case 1:
                        return LiveFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return NUMBER_TABS;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Position 1 is titled live, and every other position is titled videos, matching
                // getItem.
                switch(position) {
                    case 1:
                        return getString(R.string.title_tab_live);
                    default:
                        return getString(R.string.title_tab_videos);
                }
            }
        };
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        // Runs after the adapter and the tabs are attached so that setCurrentItem has pages to
        // select.
        goToTabWithNotifData();
    }

    private void goToTabWithNotifData() {
        if (getArguments() != null) {
            Navigation navigation = getArguments().getParcelable(KEY_NAVIGATION);
            if (navigation != null) {
                newNavigation(navigation);
            } else {
                // With arguments but no navigation, the pager opens the playlist page without
                // animation. With no arguments at all, the current page is left unchanged.
                viewPager.setCurrentItem(0, false);
            }
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void newNavigation(Navigation navigation) {
        // Any tab id other than tab_live, including tab_video, is first forwarded to the playlist
        // children and then shows page 0.
        if (navigation.getTabId() == R.id.tab_live) {
            viewPager.setCurrentItem(1, false);
        } else {
            propagation(PlaylistFragment.class, navigation);
            viewPager.setCurrentItem(0, false);
        }
    }

    private void propagation(Class clazz, Navigation navigation) {
        // Only child fragments already added to the child manager receive the navigation. A
        // playlist page the pager has not created yet gets it from getItem instead, but only for
        // tab_video. Each fragment matching clazz is cast to NavigationProvider, so clazz must be
        // a type implementing it, or the cast throws ClassCastException.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // check instance type
                if (clazz.isInstance(fragment)) {
                    ((NavigationProvider) fragment).newNavigation(navigation);
                }
            }
        }
    }
}
