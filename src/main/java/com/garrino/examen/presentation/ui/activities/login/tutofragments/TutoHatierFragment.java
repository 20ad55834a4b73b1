/*
 * Shows one tutorial page from the fragment_tuto_hatier layout, with no arguments or state of its
 * own.
 */
package com.garrino.examen.presentation.ui.activities.login.tutofragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrino.examen.R;

public class TutoHatierFragment extends Fragment {

    /**
     * Sets no arguments Bundle, so the page's content comes from the layout alone.
     */
    public static TutoHatierFragment newInstance() {
        return new TutoHatierFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tuto_hatier, container, false);
    }
}
