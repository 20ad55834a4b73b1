/*
 * Builds a fill-in-the-blank question from the question text. The text is split into words:
 * ordinary words become TextViews, words containing "[index" become tappable AnswerMissingText
 * blanks stored by placeholder, and line breaks become thin spacer views. Tapping a blank passes
 * all answers and the blank's tag to the presenter, whose result arrives in renderAnswerList,
 * fills the bottom-sheet list and expands it. Picking an entry calls answerSelected, which
 * collapses the sheet, swaps the stored id and updates the blank. The base class's
 * answerIdSelectedList carries the chosen ids through all of this, and the placeholder map is what
 * the completeness, correctness and wrong-answer checks walk.
 */
package com.garrino.examen.presentation.ui.fragments.quiz.answer;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.AnswerDetailsModel;
import com.garrino.examen.presentation.model.learning.QuestionDetailsModel;
import com.garrino.examen.presentation.presenter.AnswerMissingTextListPresenter;
import com.garrino.examen.presentation.ui.adapters.AnswerMissingTextListAdapter;
import com.garrino.examen.presentation.ui.view.ItemDecoration;
import com.garrino.examen.presentation.ui.view.answer.AnswerMissingText;
import com.garrino.examen.presentation.view.AnswerMissingTextListView;
import com.garrino.learning.core.data.common.QuizType;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionAnswerMissingTextFragment extends QuestionAnswerFragment implements
        AnswerMissingTextListView, QuestionAnswer {

    /**
     * Maps each placeholder token, such as "[index2]", to its blank. A placeholder that appears
     * twice in the text overwrites its earlier entry, so size() counts distinct placeholders, not
     * blanks drawn.
     */
    private final HashMap<String, AnswerMissingText> hashMapPlaceholderButton = new HashMap<>();

    private AnswerMissingTextListPresenter answerMissingTextListPresenter;
    private AnswerMissingTextListAdapter answerMissingTextListAdapter;

    // Views
    private RecyclerView answerRecycler;
    /**
     * Container that renderDetail fills in reading order with text pieces, blanks and line-break
     * spacers.
     */
    private ViewGroup textQuestion;
    /**
     * The two bottom-sheet views and the answer recycler are looked up in the host activity, not
     * in this fragment's layout, so they are shared with whatever else the activity shows.
     */
    private View layoutBottomSheet;
    private View bottomSheet;
    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Quiz type goes into the bundle as its enum ordinal, so reordering QuizType constants changes
     * what a saved bundle means.
     */
    public static QuestionAnswerMissingTextFragment newInstance(String categoryName, QuizType quizType,
                                                                int quizId, String quizName,
                                                                int questionId, int questionPosition,
                                                                int subjectId, String subjectName) {

        Bundle args = new Bundle();
        args.putString("CATEGORY_NAME", categoryName);
        args.putInt("QUIZ_ID", quizId);
        args.putInt("QUESTION_ID", questionId);
        args.putInt("QUIZ_TYPE", quizType.ordinal());
        args.putInt("QUESTION_POSITION", questionPosition);
        args.putString("QUIZ_NAME", quizName);
        args.putInt("SUBJECT_ID", subjectId);
        args.putString("SUBJECT_NAME", subjectName);

        QuestionAnswerMissingTextFragment fragment = new QuestionAnswerMissingTextFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initQuestionDetailsPresenter() {
        super.initQuestionDetailsPresenter();
        // The presenter gets this fragment as its view; a blank's click handler calls initialize
        // on it.
        this.answerMissingTextListPresenter = new AnswerMissingTextListPresenter(this);
    }

    @Override
    protected void bindView(View layout) {
        super.bindView(layout);

        textQuestion = layout.findViewById(R.id.text_question);

        // Requires the fragment to be attached, since getActivity() is dereferenced directly.
        bottomSheet = getActivity().findViewById(R.id.bottom_sheet);
        layoutBottomSheet = getActivity().findViewById(R.id.layout_bottom_sheet);

        // BottomSheetBehavior.from throws IllegalArgumentException unless the view is a child of a
        // CoordinatorLayout and carries a BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        answerRecycler = getActivity().findViewById(R.id.recycler_answers);
    }

    @Override
    protected void fillView() {
        super.fillView();

        this.answerMissingTextListAdapter = new AnswerMissingTextListAdapter();
        this.answerMissingTextListAdapter.setOnItemClickListener(onItemClickListener);

        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.divider_answer);
        ItemDecoration itemDecoration = new ItemDecoration(divider);
        // The recycler belongs to the activity and outlives this fragment, so earlier calls may
        // already have added an ItemDecoration; without this removal the dividers would stack.
        // Iterating from the end keeps indexes not yet visited from shifting after each removal.
        for (int i = answerRecycler.getItemDecorationCount() - 1; i >= 0; i--) {
            if (answerRecycler.getItemDecorationAt(i) instanceof ItemDecoration) {
                answerRecycler.removeItemDecorationAt(i);
            }
        }
        answerRecycler.addItemDecoration(itemDecoration);
        answerRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // A fresh adapter is set on every fillView so the shared recycler shows this question's
        // answers and sends clicks to this fragment.
        answerRecycler.setAdapter(this.answerMissingTextListAdapter);
    }

    @Override
    public void renderDetail(final QuestionDetailsModel questionDetailsModel) {
        // Each newline becomes a separate "<newLine>" word so the split on single spaces yields it
        // as its own token: "A\nB" becomes "A <newLine> B", which splits into "A", "<newLine>" and
        // "B".
        String deviceSpecificText = questionDetailsModel.getText().replace("\n", " <newLine> ");
        for (String textLocal : deviceSpecificText.split(" ")) {
            if (textLocal.contains("[index")) {
                // Uses the first "[" and the first "]", so a word holds at most one placeholder.
                // Example: for "(the[index2])," the brackets sit at 4 and 11, giving placeholder
                // "[index2]", prefix "(the" and suffix "),".
                String placeholder = textLocal.substring(textLocal.indexOf("["), textLocal.indexOf("]") + 1);
                if (textLocal.indexOf("[") > 0) {
                    addTextView(textLocal.substring(0, textLocal.indexOf("[")));
                }
                final AnswerMissingText answerMissingText
                        = new AnswerMissingText(getContext(), placeholder);
                answerMissingText.setPadding(
                        getResources().getDimensionPixelSize(R.dimen.size_6_dp),
                        0,
                        getResources().getDimensionPixelSize(R.dimen.size_6_dp),
                        0);

                // The click handler and checkQuestionCorrectness read the placeholder back from
                // the view's tag, not from this local variable.
                answerMissingText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        answerMissingTextListPresenter.initialize(questionDetailsModel.getAnswerDetailModelList(),
                                (String) view.getTag());
                    }
                });

                // Restores earlier picks on re-render: among the answers for this placeholder, any
                // whose id is already in answerIdSelectedList is shown in the blank together with
                // its validity.
                ArrayList<AnswerDetailsModel> answerDetails = new ArrayList();
                for (AnswerDetailsModel answerDetailsModel : questionDetailsModel.getAnswerDetailModelList()) {
                    if (TextUtils.equals(placeholder, answerDetailsModel.getPlaceholder())) {
                        answerDetails.add(answerDetailsModel);
                    }
                }
                for (AnswerDetailsModel answerDetailsModel : answerDetails) {
                    for (Integer selectedAnswerId : answerIdSelectedList) {
                        if (answerDetailsModel.getId() == selectedAnswerId) {
                            answerMissingText.updateState(answerDetailsModel.getText(), answerDetailsModel.isValid());
                        }
                    }
                }

                ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                answerMissingText.setLayoutParams(buttonParams);
                // Registered after restoring state; a duplicate placeholder replaces the earlier
                // blank in the map, but both blanks stay on screen.
                this.hashMapPlaceholderButton.put(placeholder, answerMissingText);
                textQuestion.addView(answerMissingText);
                // A suffix is added only when "]" is not the word's last character.
                if (textLocal.indexOf("]") + 1 < textLocal.length()) {
                    addTextView(textLocal.substring(textLocal.indexOf("]") + 1));
                }
            } else if (TextUtils.equals(textLocal, "<newLine>")) {
                // A full-width view 2dp high that stands for the line break between words.
                View blankView = new View(getContext());
                ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.size_2_dp));
                blankView.setLayoutParams(viewParams);
                textQuestion.addView(blankView);
            } else {
                addTextView(textLocal);
            }
        }

        // The answer sheet is hidden once the question is validated, when it has no answers, or
        // when there is no context.
        if (this.isValidated || questionDetailsModel.getAnswerDetailModelList().isEmpty()
                || getContext() == null) {
            bottomSheet.setVisibility(View.GONE);
        } else {
            bottomSheet.setVisibility(View.VISIBLE);

            // With a peek height of 0, the collapsed sheet shows none of its content until it is
            // expanded.
            bottomSheetBehavior.setPeekHeight(0);

            CoordinatorLayout.LayoutParams coordinatorLayoutParams
                    = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            coordinatorLayoutParams.setMargins(0, 0, 0, 0);
            // Gives the base class's scroll view the full coordinator area with no margins.
            containerScrollView.setLayoutParams(coordinatorLayoutParams);

            layoutBottomSheet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the sheet header collapses it only when it is expanded; any other
                    // state, such as dragging or settling, expands it.
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            });
        }

        super.renderDetail(questionDetailsModel);
    }

    private void addTextView(String text) {
        // getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it twice. The text colour comes from the theme's colorText attribute, resolved
        // with references followed so that data holds the colour itself.
        TextView textView = new TextView(getContext());
        textView.setPadding(
                getResources().getDimensionPixelSize(R.dimen.size_4_dp),
                0,
                getResources().getDimensionPixelSize(R.dimen.size_4_dp),
                0);
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorText, typedValue, true);
        textView.setTextColor(typedValue.data);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.p_size_20_sp));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) getResources().getDimension(R.dimen.size_48_dp));
        textView.setLayoutParams(textParams);
        textView.setText(text);
        textQuestion.addView(textView);
    }

    @Override
    boolean checkSelectedSubQuestion() {
        boolean result = true;
        for (View view : hashMapPlaceholderButton.values()) {
            if (!view.isSelected()) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void renderAnswerList(List<AnswerDetailsModel> answerDetailsModelList) {
        // The adapter gets the current selections too, so it can show which entry is already
        // chosen before the sheet expands.
        this.answerMissingTextListAdapter
                .setAnswerDetailsModelList(answerDetailsModelList, answerIdSelectedList);
        this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void answerSelected(AnswerDetailsModel answer) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // Each blank keeps one id: the ids of every answer now in the list are removed before the
        // new one is added. Example: if the list holds ids 4, 5 and 6 and answerIdSelectedList is
        // [2, 5], it becomes [2] and then [2, 6].
        for (AnswerDetailsModel answerDetailsModel : answerMissingTextListAdapter.getAnswerDetailsModelList()) {
            if (answerIdSelectedList.contains(answerDetailsModel.getId())) {
                // Integer.valueOf forces List.remove(Object); passing a bare int would remove by
                // position instead.
                answerIdSelectedList.remove(Integer.valueOf(answerDetailsModel.getId()));
            }
        }
        answerIdSelectedList.add(answer.getId());

        if (hashMapPlaceholderButton.containsKey(answer.getPlaceholder())) {
            hashMapPlaceholderButton.get(answer.getPlaceholder())
                    .updateState(answer.getText(), answer.isValid());
        }
        if (questionEventListener != null) {
            // Reports "all answered" once the number of stored ids reaches the number of distinct
            // placeholders, which relies on the one-id-per-blank rule above.
            questionEventListener.onClickSubQuestionAnswer(
                    hashMapPlaceholderButton.size() <= answerIdSelectedList.size());
        }
    }

    @Override
    void checkQuestionCorrectness(boolean isLast) {
        // The isLast flag is not used. Every blank is disabled, and each valid answer whose
        // placeholder matches the blank's tag has its text passed to displayError.
        for (AnswerMissingText answerMissingText : hashMapPlaceholderButton.values()) {
            answerMissingText.setEnabled(false);
            for (AnswerDetailsModel answerDetailsModel : questionDetailsModel.getAnswerDetailModelList()) {
                if (TextUtils.equals((String) answerMissingText.getTag(), answerDetailsModel.getPlaceholder())
                        && answerDetailsModel.isValid()) {
                    answerMissingText.displayError(answerDetailsModel.getText());
                }
            }
        }
    }

    @Override
    protected boolean hasAnswerWrong() {
        int index = 0;
        boolean isInvalid = false;
        // Checks keys "[index1]", "[index2]" and so on up to the map's size, stopping at the first
        // wrong blank. With three blanks it checks [index1] to [index3]. The keys must be numbered
        // from 1 with no gaps, because get returns null for a key that is absent.
        while (!isInvalid && index < hashMapPlaceholderButton.size()) {
            index++;
            isInvalid = hashMapPlaceholderButton.get("[index" + index + "]").isAnswerWrong();
        }
        return isInvalid;
    }

    /*
     ************
     * Listener *
     ************
     */
    private final AnswerMissingTextListAdapter.OnItemClickListener onItemClickListener =
            new AnswerMissingTextListAdapter.OnItemClickListener() {
                @Override
                public void onAnswerClicked(AnswerDetailsModel answerDetailsModel) {
                    // Clicks are ignored until the presenter exists, and for a null model.
                    if (answerMissingTextListPresenter != null && answerDetailsModel != null) {
                        answerMissingTextListPresenter.onAnswerClicked(answerDetailsModel);
                    }
                }
            };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_answer_missing_free_text;
    }
}
