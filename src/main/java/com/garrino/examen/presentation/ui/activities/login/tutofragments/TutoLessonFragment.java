/*
 * Shows one tutorial page by inflating fragment_tuto_lesson. It holds no fields and reads no
 * arguments.
 */
package com.garrino.examen.presentation.ui.activities.login.tutofragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrino.examen.R;

public class TutoLessonFragment extends Fragment {

    public static TutoLessonFragment newInstance() {
        return new TutoLessonFragment();
    }

    /**
     * attachToRoot is false because the returned view is added to container by the fragment
     * manager, not here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tuto_lesson, container, false);
    }
}
