/*
 * Supplies the six onboarding tutorial fragments to the login pager in a fixed order, creating a
 * new fragment for each position the pager asks for.
 */
package com.garrino.examen.presentation.ui.activities.login;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garrino.examen.presentation.ui.activities.login.tutofragments.TutoGoalFragment;
import com.garrino.examen.presentation.ui.activities.login.tutofragments.TutoHatierFragment;
import com.garrino.examen.presentation.ui.activities.login.tutofragments.TutoLessonFragment;
import com.garrino.examen.presentation.ui.activities.login.tutofragments.TutoOfficialProgramFragment;
import com.garrino.examen.presentation.ui.activities.login.tutofragments.TutoSubjectLikeFragment;
import com.garrino.examen.presentation.ui.activities.login.tutofragments.TutoTeacherFragment;

public class TutorialSlideAdapter extends FragmentPagerAdapter {

    /**
     * Must equal the number of slide cases in getItem, since the pager only requests positions
     * below this count.
     */
    private static final int NB_SLIDES = 6;

    public TutorialSlideAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 5 map to the slides in order; any other position falls back to the first
        // slide instead of returning null.
        switch (position) {
            case 0:
                return TutoOfficialProgramFragment.newInstance();
            case 1:
                return TutoHatierFragment.newInstance();
            case 2:
                return TutoTeacherFragment.newInstance();
            case 3:
                return TutoLessonFragment.newInstance();
            case 4:
                return TutoGoalFragment.newInstance();
            case 5:
                return TutoSubjectLikeFragment.newInstance();
            default:
                return TutoOfficialProgramFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return NB_SLIDES;
    }
}
