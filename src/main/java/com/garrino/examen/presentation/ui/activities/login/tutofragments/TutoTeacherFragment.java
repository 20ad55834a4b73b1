/*
 * Shows one tutorial page by inflating fragment_tuto_teacher. The fragment takes no arguments.
 */
package com.garrino.examen.presentation.ui.activities.login.tutofragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrino.examen.R;

public class TutoTeacherFragment extends Fragment {

    /**
     * No arguments are set, so the page depends only on its layout resource.
     */
    public static TutoTeacherFragment newInstance() {
        return new TutoTeacherFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tuto_teacher, container, false);
    }
}
