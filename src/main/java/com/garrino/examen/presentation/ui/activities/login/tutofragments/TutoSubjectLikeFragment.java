/*
 * Shows one tutorial page from the fragment_tuto_subjectlike layout and keeps no state of its own.
 */
package com.garrino.examen.presentation.ui.activities.login.tutofragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrino.examen.R;

public class TutoSubjectLikeFragment extends Fragment {

    public static TutoSubjectLikeFragment newInstance() {
        return new TutoSubjectLikeFragment();
    }

    /**
     * Inflates without attaching, since the fragment manager places the returned view into
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tuto_subjectlike, container, false);
    }
}
