/*
 * A checkable card that shows its checked flag only through the drawable state. setChecked
 * refreshes that state, and onCreateDrawableState adds state_checked so the bg_card_retention
 * colour list can pick its checked colour. The class has only the Context constructor and sets
 * RecyclerView layout params itself, so it is created in code.
 */
package com.garrino.examen.presentation.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

/**
 * A category card of the training lists (SuperQuizAdapter): an icon (super_quiz_icon) and a title
 * (super_quiz_title). A click toggles it before the click listeners run, so they read the new state.
 */
public class SuperQuizView extends CardView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean isChecked;

    public SuperQuizView(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_super_quiz_item, this, true);
        setClickable(true);
        setCardBackgroundColor(ContextCompat.getColorStateList(context, R.color.bg_card_retention));
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        if (isChecked != checked) {
            isChecked = checked;
            // Without this call, the card keeps its old colour until something else refreshes the
            // drawable state.
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room to add state_checked.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
