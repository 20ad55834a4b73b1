/*
 * Builds the tabs of a quiz result screen as pages of QuestionListResultFragment for one quiz id.
 * Most training types get two tabs, all answers and wrong answers; KILL gets a single tab filtered
 * to its killed answers. The TrainingQuizType decides the QuizType passed to each page: NONE
 * becomes STORED and every other type becomes CUSTOM.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garrino.examen.R;
import com.garrino.examen.domain.question.QuestionFilter;
import com.garrino.examen.presentation.ui.fragments.home.TrainingQuizType;
import com.garrino.examen.presentation.ui.fragments.quiz.QuestionListResultFragment;
import com.garrino.learning.core.data.common.QuizType;

public class QuestionResultPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private final TrainingQuizType quizType;
    private final int quizId;

    public QuestionResultPagerAdapter(FragmentManager fm, Context context, TrainingQuizType quizType, int quizId) {
        super(fm);

        this.context = context;
        this.quizType = quizType;
        this.quizId = quizId;
    }

    @Override
    public int getCount() {
        // KILL shows only its single filtered page; all other types show both tabs.
        if (quizType == TrainingQuizType.KILL) return 1;
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Page 0 is titled with tab_result_all even for KILL, whose page uses the
                // ANSWERS_KILL filter.
                return context.getString(R.string.tab_result_all);
            case 1:
                return context.getString(R.string.tab_result_error);
        }
        // Any position other than 0 or 1 gets an empty title.
        return "";
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // KILL always uses the CUSTOM quiz type with the ANSWERS_KILL filter.
                if (quizType == TrainingQuizType.KILL)
                    return QuestionListResultFragment.newInstance(QuizType.CUSTOM, quizId, QuestionFilter.ANSWERS_KILL);
                // For example, NONE with quiz id 7 gives a STORED page with filter ALL.
                return QuestionListResultFragment.newInstance(
                        quizType == TrainingQuizType.NONE ? QuizType.STORED : QuizType.CUSTOM
                        , quizId, QuestionFilter.ALL);
            // Because getCount is at most 2, this branch only serves position 1, the wrong-answers
            // tab.
            default:
                return QuestionListResultFragment.newInstance(
                        quizType == TrainingQuizType.NONE ? QuizType.STORED : QuizType.CUSTOM,
                        quizId, QuestionFilter.ANSWERS_WRONG);
        }
    }
}
