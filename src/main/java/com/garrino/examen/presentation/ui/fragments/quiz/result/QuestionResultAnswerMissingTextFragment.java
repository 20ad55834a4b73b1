/*
 * Shows the result of a missing-word question. The question text is split into words, and each
 * "[index…]" token becomes a disabled AnswerMissingText view, with plain TextViews and dividers
 * around them. renderDetail builds the views and then calls the superclass, which runs
 * drawAnswers. Unlike the free-text result, drawAnswers does no string comparison or reset. It
 * passes each matching answer's text and validity flag to the view. hasAnswerWrong asks those
 * views for their state.
 */
package com.garrino.examen.presentation.ui.fragments.quiz.result;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.AnswerDetailsModel;
import com.garrino.examen.presentation.model.learning.AnswerSelectedDetailsModel;
import com.garrino.examen.presentation.model.learning.QuestionDetailsModel;
import com.garrino.examen.presentation.ui.view.answer.AnswerMissingText;
import com.garrino.learning.core.data.common.QuizType;

import java.util.ArrayList;
import java.util.List;

public class QuestionResultAnswerMissingTextFragment extends QuestionResultFragment {

    private ViewGroup textQuestion;
    /**
     * Missing-word views in text order, filled by renderDetail and read by drawAnswers and
     * hasAnswerWrong.
     */
    private final List<AnswerMissingText> answerMissingTextList = new ArrayList<>();

    public static QuestionResultAnswerMissingTextFragment newInstance(QuizType quizType, int quizId, int questionId) {
        Bundle bundle = new Bundle();
        bundle.putInt("QUIZ_ID", quizId);
        bundle.putInt("QUESTION_ID", questionId);
        bundle.putInt("QUIZ_TYPE", quizType.ordinal());

        QuestionResultAnswerMissingTextFragment fragment = new QuestionResultAnswerMissingTextFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindView(View fragmentView) {
        super.bindView(fragmentView);
        textQuestion = fragmentView.findViewById(R.id.text_question);
    }

    @Override
    public void renderDetail(QuestionDetailsModel questionDetailsModel) {

        // A newline becomes a separate "<newLine>" token. Runs of spaces yield empty tokens, which
        // are shown as empty TextViews.
        String[] words = questionDetailsModel.getText().replace("\n", " <newLine> ").split(" ");
        //  parrainez un ami[index0] pour      le Livret    [index3]
        int endIndex;
        String tag;

        for (String word : words) {

            // A matching token must also contain "]" after "[". For "Livret[index3]." the views
            // added are "Livret", the blank, then ".".
            if (word.contains("[index")) {
                endIndex = word.indexOf("]") + 1;
                // For "ami[index0]" the tag is "[index0]". Characters outside the first bracket
                // pair are shown as text around the blank.
                tag = word.substring(word.indexOf("["), endIndex);
                // A leading TextView is added only when the "[" is not at the start of the token.
                if (word.indexOf("[") > 0) {
                    addTextView(word.substring(0, word.indexOf("[")));
                }
                AnswerMissingText answerMissingText = new AnswerMissingText(getContext(), tag);
                answerMissingText.setPadding(getResources().getDimensionPixelSize(R.dimen.size_6_dp), 0, getResources().getDimensionPixelSize(R.dimen.size_6_dp), 0);
                answerMissingText.setEnabled(false);
                answerMissingText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textQuestion.addView(answerMissingText);
                answerMissingTextList.add(answerMissingText);
                // Text after the closing bracket is shown as its own word, so endIndex equal to
                // the length adds nothing.
                if (endIndex < word.length()) {
                    addTextView(word.substring(endIndex));
                }
            } else if (TextUtils.equals(word, "<newLine>")) {
                // A full-width 2dp view stands in for the newline from the source text.
                View divider = new View(getContext());
                divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.size_2_dp)));
                textQuestion.addView(divider);
            } else {
                addTextView(word);
            }

        }

        super.renderDetail(questionDetailsModel);
    }

    /**
     * Same sizing as the free-text result, but coloured from the theme's colorTextSecondary
     * attribute.
     */
    private void addTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.size_4_dp), 0, getResources().getDimensionPixelSize(R.dimen.size_4_dp), 0);
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorTextSecondary, typedValue, true);
        textView.setTextColor(typedValue.data);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.p_size_20_sp));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.size_48_dp)));
        textView.setText(text);
        textQuestion.addView(textView);
    }

    /**
     * Stops at the first view reporting a wrong answer. It returns false when there are no blanks.
     */
    protected boolean hasAnswerWrong() {
        boolean foundErrors = false;

        for (int i = 0; !foundErrors && i < answerMissingTextList.size(); i++) {
            AnswerMissingText answerMissingText = answerMissingTextList.get(i);
            if (answerMissingText.isAnswerWrong()) {
                foundErrors = true;
            }
        }

        return foundErrors;
    }

    void drawAnswers() {
        // No reset is done here. A view whose matching answer is not selected keeps whatever state
        // it had.
        for (AnswerMissingText answerMissingText : answerMissingTextList) {

            for (AnswerDetailsModel answerDetailsModel : questionDetailsModel.getAnswerDetailModelList()) {

                if (TextUtils.equals(answerDetailsModel.getPlaceholder(), (String) answerMissingText.getTag())) {
                    // Every model whose placeholder matches the view's tag is cast to
                    // AnswerSelectedDetailsModel, so such models must be of that type.
                    if (((AnswerSelectedDetailsModel) answerDetailsModel).isSelected()) {
                        answerMissingText.updateState(answerDetailsModel.getText(), answerDetailsModel.isValid());
                    }

                    // For a model flagged valid, its text is passed to displayError.
                    if (answerDetailsModel.isValid()) {
                        // Display Error
                        answerMissingText.displayError(answerDetailsModel.getText());
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Shares the layout with the free-text result fragment.
        return R.layout.fragment_question_result_answer_missing_free_text;
    }
}
