/*
 * Free-text variant of the answer fragment for fill-in-the-blank questions. renderDetail splits
 * the question text into words and adds each one to a single container: a word holding a bracketed
 * placeholder becomes an AnswerFreeText field, a line break becomes a thin spacer, and every other
 * word becomes a TextView. Typed text is kept per placeholder in answerSelectedList. Each change
 * recolours the field by comparing the text with that placeholder's answers and tells the host
 * whether every field is filled. On validation each field is disabled and handed its valid answer
 * text, the ids of exactly matching answers are recorded, and the typed text itself is what gets
 * saved.
 */
package com.garrino.examen.presentation.ui.fragments.quiz.answer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.AnswerDetailsModel;
import com.garrino.examen.presentation.model.learning.QuestionDetailsModel;
import com.garrino.examen.presentation.ui.view.answer.AnswerFreeText;
import com.garrino.examen.utils.PutSingleObserver;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionAnswerFreeTextFragment extends QuestionAnswerFragment implements QuestionAnswer {

    /**
     * Container that receives every view built in renderDetail, in reading order.
     */
    private ViewGroup textQuestion;

    private static final String STATE_ANSWER_SELECTED = "STATE_ANSWER_SELECTED";

    /**
     * Field for each placeholder, keyed by its bracketed text such as "[index1]"; used by the fill
     * count, by marking and by hasAnswerWrong.
     */
    private final HashMap<String, AnswerFreeText> hashMapPlaceholderButton = new HashMap<>();
    /**
     * Text typed per placeholder; emptying a field removes its entry, so the map size counts
     * filled fields. Saved with the instance state.
     */
    private HashMap<String, String> answerSelectedList = new HashMap<>();

    public static QuestionAnswerFreeTextFragment newInstance(String categoryName,
                                                             QuizType quizType,
                                                             int quizId,
                                                             String quizName,
                                                             int questionId,
                                                             int questionPosition,
                                                             int courseId,
                                                             String courseName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CATEGORY_NAME, categoryName);
        bundle.putInt("QUIZ_ID", quizId);
        bundle.putInt("QUESTION_ID", questionId);
        // QuizType is stored as its ordinal, so reading it back depends on the enum keeping its
        // order.
        bundle.putInt("QUIZ_TYPE", quizType.ordinal());
        bundle.putInt("QUESTION_POSITION", questionPosition);
        bundle.putString("QUIZ_NAME", quizName);
        bundle.putInt("SUBJECT_ID", courseId);
        bundle.putString("SUBJECT_NAME", courseName);

        QuestionAnswerFreeTextFragment fragment = new QuestionAnswerFreeTextFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public QuestionAnswerFreeTextFragment() {
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the text_question container that bindView looks up.
        return R.layout.fragment_question_answer_missing_free_text;
    }

    @Override
    protected void bindView(View fragmentView) {
        super.bindView(fragmentView);

        textQuestion = fragmentView.findViewById(R.id.text_question);
    }

    @Override
    public void renderDetail(QuestionDetailsModel questionDetailsModel) {
        // A restored or earlier list would otherwise hold each id twice once super re-marks a
        // validated question, because marking adds the ids again.
        answerIdSelectedList.clear();

        String questionText = questionDetailsModel.getText();

        // Line breaks become a standalone token so the split below yields it as its own word:
        // "a\nb" turns into "a <newLine> b".
        questionText = questionText.replace("\n", " <newLine> ");

        // Words containing "[indexN]" become input fields, "<newLine>" tokens become spacers, the rest plain text
        for (String word : questionText.split(" ")) {
            if (word.contains("[index")) {
                // Keeps the text from the first '[' to the first ']', so "([index2])," gives
                // "[index2]", and "(" and ")," are shown as text around the field. A word with no
                // ']' after the '[' makes substring throw.
                String placeholder = word.substring(word.indexOf("["), word.indexOf("]") + 1);
                // Text before the '[' gets a label only when there is some, so a bare "[index1]"
                // adds no empty label.
                if (word.indexOf("[") > 0) {
                    addTextView(word.substring(0, word.indexOf("[")));
                }
                AnswerFreeText editText = new AnswerFreeText(getContext(), placeholder);

                editText.setPadding(getResources().getDimensionPixelSize(R.dimen.size_2_dp), 0, getResources().getDimensionPixelSize(R.dimen.size_2_dp), 0);

                // Only this placeholder's answers matter when restoring its mark.
                ArrayList<AnswerDetailsModel> answerFilteredList = new ArrayList<>();
                for (AnswerDetailsModel answerDetailsModel : questionDetailsModel.getAnswerDetailModelList()) {
                    if (TextUtils.equals(placeholder, answerDetailsModel.getPlaceholder())) {
                        answerFilteredList.add(answerDetailsModel);
                    }
                }

                // Restores the valid or invalid mark for previously typed text; the match is
                // case-insensitive, as while typing.
                for (AnswerDetailsModel answerDetailsModel : answerFilteredList) {
                    if (answerSelectedList.containsKey(placeholder)) {
                        if (TextUtils.equals(answerDetailsModel.getText().toLowerCase(), answerSelectedList.get(placeholder).toLowerCase())) {
                            editText.updateState(answerDetailsModel.isValid());
                        }
                    }
                }

                editText.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                // Passes the restored text, or null when this placeholder has none yet.
                editText.setText(answerSelectedList.get(placeholder));
                // Each entry goes to answerSelected, which stores it and updates both the field
                // and the host.
                editText.setTextEnteredListener(new AnswerFreeText.OnTextEnteredListener() {
                    @Override
                    public void onTextEntered(String placeholder, String text) {
                        answerSelected(placeholder, text);
                    }
                });

                hashMapPlaceholderButton.put(placeholder, editText);

                textQuestion.addView(editText);
                // Text after the ']', such as "," in "[index2],", becomes its own label.
                if (word.indexOf("]") + 1 < word.length()) {
                    addTextView(word.substring(word.indexOf("]") + 1));
                }
            } else if (TextUtils.equals(word, "<newLine>")) {
                // A full-width view, size_2_dp high, takes the place of the line break.
                View newLineTextView = new View(getContext());

                newLineTextView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.size_2_dp)));

                textQuestion.addView(newLineTextView);
            } else {
                addTextView(word);
            }
        }

        // Super runs last so its fill check and any re-marking of a validated question see the
        // fields built above.
        super.renderDetail(questionDetailsModel);
    }

    /**
     * Each label takes its colour from the theme attribute colorText, has a fixed size_48_dp
     * height and centres its text vertically.
     */
    private void addTextView(String text) {
        TextView textView = new TextView(getContext());

        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.size_4_dp), 0,
                getResources().getDimensionPixelSize(R.dimen.size_4_dp), 0);

        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorText, typedValue, true);
        textView.setTextColor(typedValue.data);

        // COMPLEX_UNIT_PX because getDimension already returns pixels; passing the value as sp
        // would scale it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.p_size_20_sp));

        textView.setGravity(Gravity.CENTER_VERTICAL);

        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) getResources().getDimension(R.dimen.size_48_dp)));

        textView.setText(text);

        textQuestion.addView(textView);
    }

    @Override
    boolean checkSelectedSubQuestion() {
        // Relies on each field's selected state; with no fields the result is true.
        boolean isAllSelected = true;

        for (View view : hashMapPlaceholderButton.values()) {
            if (!view.isSelected()) {
                isAllSelected = false;
            }
        }

        return isAllSelected;
    }

    private void answerSelected(String placeholder, String text) {
        // Empty text removes the entry rather than storing "", so the count below includes filled
        // fields only.
        if (TextUtils.isEmpty(text)) {
            answerSelectedList.remove(placeholder);
        } else {
            answerSelectedList.put(placeholder, text);
        }

        if (hashMapPlaceholderButton.containsKey(placeholder)) {
            AnswerFreeText view = hashMapPlaceholderButton.get(placeholder);
            // Reset to false first, so text matching none of this placeholder's answers ends
            // unmarked; a case-insensitive match then applies that answer's validity.
            view.updateState(false);
            for (AnswerDetailsModel answerDetailsModel : questionDetailsModel.getAnswerDetailModelList()) {
                if (TextUtils.equals(answerDetailsModel.getPlaceholder(), placeholder)) {
                    if (TextUtils.equals(answerDetailsModel.getText().toLowerCase(), text.toLowerCase())) {
                        view.updateState(answerDetailsModel.isValid());
                    }
                }
            }
        }

        if (questionEventListener != null) {
            boolean isAllSelected = false;
            // Compares counts, not names: with 3 fields, filling 2 gives false and filling the
            // third gives true.
            if (hashMapPlaceholderButton.size() <= answerSelectedList.size()) isAllSelected = true;
            questionEventListener.onClickSubQuestionAnswer(isAllSelected);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The HashMap is stored as a Serializable and cast back in onViewStateRestored.
        outState.putSerializable(STATE_ANSWER_SELECTED, answerSelectedList);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if(savedInstanceState != null) {
            // Replaces the map after super has restored the validated flag and the ids.
            answerSelectedList = (HashMap<String, String>) savedInstanceState.getSerializable(STATE_ANSWER_SELECTED);
        }
    }

    @Override
    void checkQuestionCorrectness(boolean isCheckRadio) {
        // The keyboard closes first because every field is disabled below.
        hideKeyboard();

        for (AnswerFreeText editText : hashMapPlaceholderButton.values()) {
            boolean isAlreadyAdded = false;

            editText.setEnabled(false);

            // Scans until an answer settles the field, and only valid answers are considered. For
            // a field not marked wrong with typed "Paris" and valid answers "paris" then "Paris",
            // both go to displayError, but only the second matches exactly, so its id is recorded
            // and the scan stops. For a field marked wrong, the first valid answer goes to
            // displayError and ends the scan. Unlike while typing, this match is case-sensitive.
            for (int i = 0; !isAlreadyAdded && i < questionDetailsModel.getAnswerDetailModelList().size(); i++) {
                AnswerDetailsModel answerDetailsModel = questionDetailsModel.getAnswerDetailModelList().get(i);

                if (TextUtils.equals((String) editText.getTag(), answerDetailsModel.getPlaceholder())) {
                    if (answerDetailsModel.isValid()) {
                        if(!editText.isAnswerWrong()) {
                            if (TextUtils.equals(answerSelectedList.get(editText.getTag()), answerDetailsModel.getText())) {
                                answerIdSelectedList.add(answerDetailsModel.getId());
                                isAlreadyAdded = true;
                            }
                        } else {
                            isAlreadyAdded = true;
                        }

                        editText.displayError(answerDetailsModel.getText());
                    }
                }
            }
        }
    }

    private void hideKeyboard() {
        // Needs an attached view, for its window token, and a context; otherwise nothing happens.
        if (getView() != null) {
            if (getContext() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    protected boolean hasAnswerWrong() {
        boolean isAlreadyAdded = false;

        // Looks fields up by number, "[index1]" through "[indexN]" for N fields, and stops at the
        // first wrong one; with no fields it returns false.
        for (int i = 0; !isAlreadyAdded && i < hashMapPlaceholderButton.size(); i++) {
            if (hashMapPlaceholderButton.get("[index" + (i + 1) + "]").isAnswerWrong()) {
                isAlreadyAdded = true;
            }
        }
        return isAlreadyAdded;
    }

    @Override
    protected void saveAnswers() {
        BApplication app = (BApplication) getActivity().getApplication();

        // Unlike the base version, this saves the typed text per placeholder instead of
        // answerIdSelectedList; it runs on the io scheduler and its result is observed on the main
        // thread.
        setAnswers.buildUseCaseSingle(app.getUserExamenId(), questionId, quizType, quizId, answerSelectedList).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PutSingleObserver());
    }
}
