/*
 * Lets the user pick one of four goal cards and save it, or remove the stored goal, with the goal
 * kept through SharedPrefUtils. onCreate sets up the toolbar, fills a slider of teacher pages from
 * resource arrays and makes the cards act like a radio group. It then checks the card that matches
 * the stored goal. The secondary button's label also serves as its state: updateBtnListenerState
 * reads it to choose between deleting the goal and simply going back. Saving or deleting sets
 * RESULT_OK and finishes.
 */
package com.garrino.examen.presentation.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.presentation.model.core.Goals;
import com.garrino.examen.presentation.ui.view.CheckableCardView;
import com.garrino.examen.presentation.ui.view.slider.SliderTeacherViewLayout;
import com.garrino.examen.presentation.ui.view.slider.Teacher;
import com.garrino.examen.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ModifyGoalActivity extends AppCompatActivity {

    private static final String TAG = ModifyGoalActivity.class.getSimpleName();
    /**
     * Extra read in onCreate; when it is absent, the toolbar is shown.
     */
    private static final String KEY_TOOLBAR_VISIBLE = "KEY_TOOLBAR_VISIBLE";

    private SliderTeacherViewLayout sliderLayout;
    private Button saveButton;
    private CheckableCardView cardOne;
    private CheckableCardView cardTwo;
    private CheckableCardView cardThree;
    private CheckableCardView cardFour;

    private Button laterButton;


    public static Bundle buildBundle(boolean isToolbar) {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean(KEY_TOOLBAR_VISIBLE, isToolbar);

        return mBundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SharedPrefUtils.isDarkMode(this)) {
            setTheme(R.style.AppThemeNightNoActionBarColoredStatusBar);
        } else {
            setTheme(R.style.AppThemeNoActionBarColoredStatusBar);
        }

        BApplication.getAnalyticsEngine().logDisplayScreen(this, TAG, "Objectifs");
        setContentView(R.layout.activity_modify_goals);

        // Default for a null intent; the extra itself also defaults to true.
        boolean isToolbar = true;
        if (getIntent() != null) {
            isToolbar = getIntent().getBooleanExtra(KEY_TOOLBAR_VISIBLE, true);
        }

        Toolbar toolbar = findViewById(com.garrino.bac.s.R.id.toolbar);
        if (isToolbar) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_updateGoal));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The up button shows a close icon, and onOptionsItemSelected treats it as back.
            getSupportActionBar().setHomeAsUpIndicator(AppCompatResources.getDrawable(this, R.drawable.ic_close));
        }

        bindView();
        fillView();

        // Must follow bindView and fillView: it checks cards whose listeners are already set and
        // rewrites the later button's label, which updateBtnListenerState then reads.
        checkGoalDetermined();
        updateBtnListenerState();
    }

    private void bindView() {
        sliderLayout = findViewById(R.id.slider);

        cardOne = findViewById(R.id.card_one);
        cardTwo = findViewById(R.id.card_two);
        cardThree = findViewById(R.id.card_three);
        cardFour = findViewById(R.id.card_four);

        saveButton = findViewById(R.id.go_button);
        laterButton = findViewById(com.garrino.bac.s.R.id.later_button);
    }

    private void fillView() {
        manageTextSlider(sliderLayout);
        manageBtnListener(saveButton);
        manageCheckedListener();
    }

    private void checkGoalDetermined() {
        // The label is set to the delete text first and is reset to the later text only when the
        // stored goal matches no card, so the label records whether a goal exists.
        laterButton.setText(getString(R.string.delete_goal_button));
        // The stored int is a Goals ordinal written by saveAndStoreValue; for example, if FOURTEEN
        // was saved, its ordinal maps back to FOURTEEN here and cardTwo gets checked.
        Goals goals = Goals.values()[SharedPrefUtils.getGoal(getApplicationContext())];
        switch (goals) {
            case SEVEN:
                this.cardOne.setChecked(true);
                break;
            case FOURTEEN:
                this.cardTwo.setChecked(true);
                break;
            case TWENTY_ONE:
                this.cardThree.setChecked(true);
                break;
            case TWENTY_EIGHT:
                this.cardFour.setChecked(true);
                break;
            default:
                laterButton.setText(getString(R.string.later_button));
                break;
        }
        updateBtnListenerState();
    }

    private void updateBtnListenerState() {
        // Compares the label, ignoring case, with the delete text set in checkGoalDetermined, so
        // the click behaviour depends on that text and must be rebound whenever the label changes.
        if (laterButton.getText().toString().equalsIgnoreCase(getString(R.string.delete_goal_button))) {
            laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BApplication.getAnalyticsEngine().logEvent("Objectif_Clic_Suppression");

                    SharedPrefUtils.removeGoal(ModifyGoalActivity.this);

                    // Tells the caller the goal changed; the intent carries no data.
                    setResult(Activity.RESULT_OK, new Intent());

                    finish();
                }
            });
        } else {
            laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BApplication.getAnalyticsEngine().logEvent("Objectif_Clic_PlusTard");

                    // No result is set on this path, so the caller gets Activity's default of
                    // RESULT_CANCELED.
                    onBackPressed();
                }
            });
        }
    }

    private void manageBtnListener(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first checked card, in order one to four, wins; manageCheckedListener
                // normally keeps at most one card checked. With none checked, a toast is shown and
                // the screen stays open.
                if (cardOne.isChecked()) {
                    BApplication.getAnalyticsEngine().logEvent("Objectif_Clic_7_series");
                    saveAndStoreValue(Goals.SEVEN);
                } else if (cardTwo.isChecked()) {
                    BApplication.getAnalyticsEngine().logEvent("Objectif_Clic_14_series");
                    saveAndStoreValue(Goals.FOURTEEN);
                } else if (cardThree.isChecked()) {
                    BApplication.getAnalyticsEngine().logEvent("Objectif_Clic_21_series");
                    saveAndStoreValue(Goals.TWENTY_ONE);
                } else if (cardFour.isChecked()) {
                    BApplication.getAnalyticsEngine().logEvent("Objectif_Clic_28_series");
                    saveAndStoreValue(Goals.TWENTY_EIGHT);
                } else if (!cardOne.isChecked() && !cardTwo.isChecked() && !cardThree.isChecked() && !cardFour.isChecked()) {
                    Toast.makeText(ModifyGoalActivity.this, getString(R.string.goals_save), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores the ordinal, so reordering the Goals constants would change what a saved value means
     * when checkGoalDetermined reads it back. The creation time is stored in epoch milliseconds.
     */
    private void saveAndStoreValue(Goals goal) {
        SharedPrefUtils.setGoal(this, goal.ordinal());
        SharedPrefUtils.setGoalCreatedAt(this, Calendar.getInstance().getTimeInMillis());
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    private void manageCheckedListener() {
        final List<CheckableCardView> checkableCardViewList = new ArrayList<>();
        checkableCardViewList.add(cardOne);
        checkableCardViewList.add(cardTwo);
        checkableCardViewList.add(cardThree);
        checkableCardViewList.add(cardFour);

        for (final CheckableCardView currentCardView : checkableCardViewList) {
            currentCardView.setOnCheckedChangeListener(new CheckableCardView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChange(CheckableCardView checkableCardView) {
                    for (CheckableCardView item : checkableCardViewList) {
                        // Unchecks every other card by comparing view ids, so the cards need
                        // distinct ids for only one to stay checked.
                        if (item.getId() != checkableCardView.getId()) {
                            item.setChecked(false, null);
                        }
                    }

                    // Rebinds the later button according to its current label.
                    updateBtnListenerState();
                }
            });
        }
    }

    private void manageTextSlider(SliderTeacherViewLayout sliderView) {
        TypedArray imageArray = getResources().obtainTypedArray(R.array.teacher_image);
        TypedArray titleArray = getResources().obtainTypedArray(R.array.teacher_title);
        TypedArray descArray = getResources().obtainTypedArray(R.array.teacher_desc);
        TypedArray punchLineArray = getResources().obtainTypedArray(R.array.teacher_punchline);

        // The four arrays are read side by side by index, up to the image array's length, so they
        // must share one order and have at least that many entries; a missing resource yields -1.
        for (int i = 0; i < imageArray.length(); i++) {
            sliderView.addSlider(new Teacher(imageArray.getResourceId(i, -1), titleArray.getResourceId(i, -1), descArray.getResourceId(i, -1), punchLineArray.getResourceId(i, -1)));
        }

        // Each TypedArray must be recycled after use so the platform can reuse it.
        imageArray.recycle();
        titleArray.recycle();
        descArray.recycle();
        punchLineArray.recycle();
    }
}
