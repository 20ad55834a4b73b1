/*
 * Tracks whether the fragment is between onResume and onPause, so subclasses can test
 * canTransitionFragment.
 */
package com.garrino.examen.presentation.ui.fragments;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected boolean canTransitionFragment = false;

    @Override
    public void onResume() {
        // Set before super.onResume so that code run during resume already sees true; cleared only
        // after super.onPause completes.
        canTransitionFragment = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        canTransitionFragment = false;
    }
}
