/*
 * Pages through a quiz's questions, giving each question a result fragment chosen by its question
 * type. Free-text questions get the free-text fragment, missing-word questions get the
 * missing-text fragment, and every other type gets the selectable fragment. Each fragment is
 * created with the quiz type and quiz id given to the constructor and with the question's own id.
 * setQuestionItemModelList replaces the questions and notifies the pager, and getQuestionItemModel
 * lets callers read the question shown at a page.
 */
package com.garrino.examen.presentation.ui.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garrino.examen.presentation.model.learning.QuestionItemModel;
import com.garrino.examen.presentation.ui.fragments.quiz.result.QuestionResultAnswerFreeTextFragment;
import com.garrino.examen.presentation.ui.fragments.quiz.result.QuestionResultAnswerMissingTextFragment;
import com.garrino.examen.presentation.ui.fragments.quiz.result.QuestionResultAnswerSelectableFragment;
import com.garrino.learning.core.data.common.QuizType;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class QuestionResultListPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * An empty list makes getCount 0, so no pages exist until setQuestionItemModelList is called.
     */
    private List<QuestionItemModel> questionItemModelList = Collections.emptyList();
    private final int quizId;
    private final QuizType quizType;

    /**
     * The quiz type and id are fixed for the adapter's lifetime and are passed to every page
     * fragment.
     */
    public QuestionResultListPagerAdapter(FragmentManager fm, QuizType quizType, int quizId) {
        super(fm);
        this.quizId = quizId;
        this.quizType = quizType;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Pages map to questions by list index, so page 2 shows the third question.
        final QuestionItemModel questionItemModel = questionItemModelList.get(position);

        final int questionId = questionItemModel.getId();

        switch (questionItemModel.getType()) {
            case FREE_TEXT:
                return QuestionResultAnswerFreeTextFragment.newInstance(quizType, quizId, questionId);
            case MISSING_WORD:
                return QuestionResultAnswerMissingTextFragment.newInstance(quizType, quizId, questionId);
            // Any type other than FREE_TEXT and MISSING_WORD falls through to the selectable
            // fragment.
            default:
                return QuestionResultAnswerSelectableFragment.newInstance(quizType, quizId, questionId);
        }
    }


    @Override
    public int getCount() {
        return questionItemModelList.size();
    }

    public void setQuestionItemModelList(Collection<QuestionItemModel> questionItemModelList) {
        // A null collection throws IllegalArgumentException before the stored list changes.
        validateQuestionsCollection(questionItemModelList);

        // The caller must pass a List, because the Collection is cast to one here; it is stored
        // without copying.
        this.questionItemModelList = (List<QuestionItemModel>) questionItemModelList;

        // Tells the pager that the page count and contents may have changed.
        notifyDataSetChanged();
    }

    public QuestionItemModel getQuestionItemModel(int position) {
        return questionItemModelList.get(position);
    }

    private void validateQuestionsCollection(Collection<QuestionItemModel> questionItemModelList) {
        if (questionItemModelList == null) {
            throw new IllegalArgumentException("The list cannot be null");
        }
    }
}
