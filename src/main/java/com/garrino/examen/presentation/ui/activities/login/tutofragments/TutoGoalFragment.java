/*
 * Shows one tutorial page by inflating fragment_tuto_goal. It takes no arguments and keeps no
 * state.
 */
package com.garrino.examen.presentation.ui.activities.login.tutofragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrino.examen.R;

public class TutoGoalFragment extends Fragment {

    public static TutoGoalFragment newInstance() {
        return new TutoGoalFragment();
    }

    /**
     * Passes false for attachToRoot because the fragment manager attaches the returned view to
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tuto_goal, container, false);
    }
}
