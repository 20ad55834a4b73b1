/*
 * Shows the user's quiz goal and an animated percentage of it reached. The chosen goal and its
 * creation time come from SharedPrefUtils. loadData runs on every onStart and again when
 * ModifyGoalActivity returns RESULT_OK. It either shows the define-goal button or shows the
 * current-goal panel and asks NbQuizzesEndPresenter for a count of finished quizzes. The presenter
 * answers through renderNbQuizzesEnd, which animates the progress bar and the percent text over
 * the same duration. The presenter is built in onCreate and receives onStop and onDestroy from the
 * matching fragment callbacks.
 */
package com.garrino.examen.presentation.ui.fragments.stats;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.userprofile.interactors.GetNbQuizzesEnd;
import com.garrino.examen.presentation.model.core.Goals;
import com.garrino.examen.presentation.presenter.NbQuizzesEndPresenter;
import com.garrino.examen.presentation.ui.activities.ModifyGoalActivity;
import com.garrino.examen.presentation.view.NbQuizzesEndView;
import com.garrino.examen.utils.SharedPrefUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;

public class GoalFragment extends Fragment implements NbQuizzesEndView {

    /**
     * Request code that lets onActivityResult recognise the return from ModifyGoalActivity.
     */
    private static final int REQUEST_PICK_GOAL = 147;
    /**
     * Duration in milliseconds shared by the bar and text animations, so both finish together.
     */
    private static final int ANIMATION_GOAL_DURATION = 700;
    private Button defineGoalBtn;
    private View currentGoalView;
    private TextView goalLabel, goalPercentText;
    private ProgressBar goalProgress;
    /**
     * Target count of the current goal, set by loadData and used by setGoalProgress as the
     * denominator.
     */
    private int nbQuizzesToDo;
    private NbQuizzesEndPresenter nbQuizzesEndPresenter;
    private ValueAnimator valueAnimator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() is non-null here because onCreate runs while the fragment is attached.
        GetNbQuizzesEnd getNbQuizzesEnd = new GetNbQuizzesEnd(((BApplication)getActivity().getApplication()).getUserRepository());

        nbQuizzesEndPresenter = new NbQuizzesEndPresenter(getNbQuizzesEnd);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        defineGoalBtn = view.findViewById(R.id.define_goal_btn);
        currentGoalView = view.findViewById(R.id.view_current_goal);
        goalLabel = view.findViewById(R.id.goal_label);
        goalProgress = view.findViewById(R.id.goal_progress);
        goalPercentText = view.findViewById(R.id.goal_text_progress);

        defineGoalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityModifyGoal();
            }
        });
    }

    private void startActivityModifyGoal() {
        startActivityForResult(new Intent(getActivity(),ModifyGoalActivity.class),REQUEST_PICK_GOAL);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onViewCreated, so the views loadData touches are already bound;
        // reloading here also refreshes the goal after returning to this screen.
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed goal change reloads; a cancelled pick leaves the display as it was.
        if (requestCode == REQUEST_PICK_GOAL && resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }

    private void loadData() {
        // The stored preference is an ordinal index into Goals.values(), so reordering the enum
        // constants changes which goal a saved value means.
        Goals goal = Goals.values()[SharedPrefUtils.getGoal(getContext())];
        long createdAt = SharedPrefUtils.getGoalCreatedAt(getContext());
        if (goal == Goals.NONE) {
            defineGoalBtn.setVisibility(View.VISIBLE);
            currentGoalView.setVisibility(View.GONE);
        } else {
            defineGoalBtn.setVisibility(View.GONE);
            currentGoalView.setVisibility(View.VISIBLE);
            goalLabel.setText(goal.getResDesc());

            nbQuizzesToDo = goal.getValue();

            // Count quizzes from one week before the goal was created, in seconds
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(createdAt);
            calendar.add(Calendar.WEEK_OF_YEAR,-1);

            // The start time is passed in seconds. For example, createdAt 1,000,000,000 ms minus
            // one week (604,800,000 ms) gives 395,200,000 ms, which is 395,200 s.
            nbQuizzesEndPresenter.initialize(this, ((BApplication)getActivity().getApplication()).getUserName(),calendar.getTimeInMillis()/1000);
        }
    }

    @Override
    public void renderNbQuizzesEnd(int nb) {
        setGoalProgress((float)nb);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(@Nullable String message) {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
    }

    private void setGoalProgress(float nbQuizzesEnd) {
        // Float division keeps fractions before scaling: 3 of 5 quizzes gives 60.0, cast to 60; a
        // count above the target gives a value over 100.
        float percent = (nbQuizzesEnd / (float) nbQuizzesToDo)  * 100;
        // Animates the bar's "progress" property from its current value to the new percentage
        // through setProgress.
        ObjectAnimator animation = ObjectAnimator.ofInt(goalProgress, "progress", (int)percent);
        animation.setDuration(ANIMATION_GOAL_DURATION);
        animation.setInterpolator(new DecelerateInterpolator());
        animateTextView((int)percent);
        animation.start();
    }

    private void animateTextView(int percent) {
        // The text always counts up from 0, whatever percentage was shown before.
        valueAnimator = ValueAnimator.ofInt(0, percent);
        valueAnimator.setDuration(ANIMATION_GOAL_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedValue returns an Integer because the animator was built with ofInt.
                goalPercentText.setText(String.format(getString(R.string.percent),(Integer) animation.getAnimatedValue()));
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the update listener from writing to goalPercentText after the view is
        // gone; valueAnimator stays null if no result was ever rendered.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Forwarded before super so the presenter stops its work while the fragment is still
        // started.
        nbQuizzesEndPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        nbQuizzesEndPresenter.onDestroy();
        super.onDestroy();
    }
}
