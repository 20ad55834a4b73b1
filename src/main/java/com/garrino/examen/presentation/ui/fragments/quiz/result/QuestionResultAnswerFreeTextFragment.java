/*
 * Shows the result of a fill-in-the-blank question whose answers the user typed. renderDetail
 * splits the question text into words and adds them to the text_question container as plain
 * TextViews, thin dividers for line breaks, and disabled AnswerFreeText blanks for "[index…]"
 * tokens. Blanks are kept in answerFreeTextList in text order. Only after they exist does it call
 * the superclass, whose renderDetail calls drawAnswers. drawAnswers matches each blank to answer
 * models by placeholder and sets its state. hasAnswerWrong then reads that state back from the
 * blanks.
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
import com.garrino.examen.presentation.ui.view.answer.AnswerFreeText;
import com.garrino.learning.core.data.common.QuizType;

import java.util.ArrayList;
import java.util.List;

public class QuestionResultAnswerFreeTextFragment extends QuestionResultFragment {

    private ViewGroup textQuestion;
    /**
     * Blanks in the order they appear in the question text; drawAnswers and hasAnswerWrong both
     * walk this list.
     */
    private final List<AnswerFreeText> answerFreeTextList = new ArrayList<>();

    /**
     * The quiz type is stored as its enum ordinal, so reading it back depends on QuizType keeping
     * the same constant order.
     */
    public static QuestionResultAnswerFreeTextFragment newInstance(QuizType quizType, int quizId, int questionId) {
        Bundle bundle = new Bundle();
        bundle.putInt("QUIZ_ID", quizId);
        bundle.putInt("QUESTION_ID", questionId);
        bundle.putInt("QUIZ_TYPE", quizType.ordinal());

        QuestionResultAnswerFreeTextFragment fragment = new QuestionResultAnswerFreeTextFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindView(View fragmentView) {
        super.bindView(fragmentView);
        // renderDetail and addTextView add every child to this container, so bindView must have
        // run before either is called.
        textQuestion = fragmentView.findViewById(R.id.text_question);
    }

    @Override
    public void renderDetail(QuestionDetailsModel questionDetailsModel) {

        // Padding "\n" with spaces turns each line break into its own "<newLine>" token, e.g.
        // "a\nb" becomes "a <newLine> b" and then ["a", "<newLine>", "b"]. Splitting on a single
        // space leaves an empty token for each extra space; it falls to the last branch and
        // becomes an empty TextView. String.split drops trailing empty tokens.
        String[] words = questionDetailsModel.getText().replace("\n", " <newLine> ").split(" ");
        //  parrainez un ami[index0] pour      le Livret    [index3]
        int endIndex;
        String tag;

        for (String word : words) {

            // Any token containing "[index" becomes a blank, with any text glued to it shown
            // separately. The token must have a "]" after its "[" for the substring below to work.
            if (word.contains("[index")) {
                // The tag runs from the first "[" to the first "]" inclusive. For "ami[index0]"
                // the tag is "[index0]", and "ami" is shown as text before the blank.
                endIndex = word.indexOf("]") + 1;
                tag = word.substring(word.indexOf("["), endIndex);
                // Text before the bracket is shown only when there is some; a token that starts
                // with "[" adds no leading TextView.
                if (word.indexOf("[") > 0) {
                    addTextView(word.substring(0, word.indexOf("[")));
                }
                AnswerFreeText answerFreeText = new AnswerFreeText(getContext(), tag);
                answerFreeText.setPadding(getResources().getDimensionPixelSize(R.dimen.size_6_dp), 0, getResources().getDimensionPixelSize(R.dimen.size_6_dp), 0);
                // Disabled because the result screen only shows answers and does not take input.
                answerFreeText.setEnabled(false);
                answerFreeText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textQuestion.addView(answerFreeText);
                answerFreeTextList.add(answerFreeText);
                // Trailing text such as punctuation is kept. For "[index0]," endIndex is 8 and the
                // length is 9, so "," is added after the blank.
                if (endIndex < word.length()) {
                    addTextView(word.substring(endIndex));
                }
            } else if (TextUtils.equals(word, "<newLine>")) {
                // A full-width view, 2dp high, placed where the source text had a newline.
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
     * Returns true as soon as one blank reports a wrong answer, and false for a question with no
     * blanks. It reads state set by drawAnswers, so it is meaningful only after that has run.
     */
    protected boolean hasAnswerWrong() {
        boolean foundErrors = false;

        for (int i = 0; !foundErrors && i < answerFreeTextList.size(); i++) {
            AnswerFreeText answerFreeText = answerFreeTextList.get(i);
            if (answerFreeText.isAnswerWrong()) {
                foundErrors = true;
            }
        }

        return foundErrors;
    }

    void drawAnswers() {
        for (AnswerFreeText answerFreeText : answerFreeTextList) {

            String userAnswer;
            String solutionAnswer;

            // Each blank is first reset to the false state. A blank with no matching selected
            // answer stays that way.
            answerFreeText.updateState(false);

            // Every answer model whose placeholder equals the blank's tag is applied. Each such
            // model must be an AnswerSelectedDetailsModel or the cast throws.
            for (AnswerDetailsModel answerDetailsModel : questionDetailsModel.getAnswerDetailModelList()) {

                if (TextUtils.equals(answerDetailsModel.getPlaceholder(), (String) answerFreeText.getTag())) {

                    AnswerSelectedDetailsModel answerSelectedDetailsModel = (AnswerSelectedDetailsModel) answerDetailsModel;

                    if (answerSelectedDetailsModel.isSelected()) {

                        // Both sides are lowercased with the default locale, so "Paris" matches
                        // "paris". Spaces are not trimmed, so "paris " does not match.
                        userAnswer = answerSelectedDetailsModel.getTextUser().toLowerCase();
                        solutionAnswer = answerDetailsModel.getText().toLowerCase();
                        answerFreeText.updateState(TextUtils.equals(userAnswer, solutionAnswer));
                    }

                    // For a model flagged valid, the blank shows the user's typed text and the
                    // model's text is passed to displayError.
                    if (answerDetailsModel.isValid()) {
                        // Display Error
                        answerFreeText.setText(answerSelectedDetailsModel.getTextUser());
                        answerFreeText.displayError(answerDetailsModel.getText());
                    }

                }
            }
        }
    }

    /**
     * Words get a fixed 48dp height and vertical centring, so text sits on the same line as the
     * blanks beside it. Colour comes from the theme's colorText attribute, and size is applied in
     * pixels from the dimension resource.
     */
    private void addTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.size_4_dp), 0, getResources().getDimensionPixelSize(R.dimen.size_4_dp), 0);
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorText, typedValue, true);
        textView.setTextColor(typedValue.data);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.p_size_20_sp));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.size_48_dp)));
        textView.setText(text);
        textQuestion.addView(textView);
    }

    @Override
    protected int getLayoutId() {
        // The same layout as the missing-text result fragment; both use R.id.text_question.
        return R.layout.fragment_question_result_answer_missing_free_text;
    }
}
