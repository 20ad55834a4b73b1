/*
 * Shows one tutorial page by inflating fragment_tuto_official_program. Nothing is configured
 * beyond that layout.
 */
package com.garrino.examen.presentation.ui.activities.login.tutofragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrino.examen.R;

public class TutoOfficialProgramFragment extends Fragment {

    /**
     * Builds the fragment with no arguments Bundle, so every instance shows the same static
     * layout.
     */
    public static TutoOfficialProgramFragment newInstance() {
        return new TutoOfficialProgramFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tuto_official_program, container, false);
    }
}
