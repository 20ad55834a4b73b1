/*
 * Shows the statistics tab: it logs a screen display when created, inflates its layout and passes
 * visibility hints on to the child fragments that layout holds.
 */
package com.garrino.examen.presentation.ui.fragments.home.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;

import java.util.List;

public class StatsFragment extends Fragment {

    private static final String TAG = StatsFragment.class.getSimpleName();

    public static StatsFragment newInstance() {
        return new StatsFragment();
    }

   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BApplication.getAnalyticsEngine().logDisplayScreen(getActivity(), TAG, "Mes_stats");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stats, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isAdded()) {
            return;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for(Fragment fragment: fragments) {
            fragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}
