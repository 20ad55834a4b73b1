/*
 * A card that acts as a checkable option: checking switches it to a primary-colored background
 * with white text and a visible check icon, and unchecking returns to the neutral colors. Every
 * state change goes through updateChecked, which ignores repeats, refreshes the drawable state so
 * selectors see state_checked, and notifies a listener. Clicks toggle the state, and the checked
 * flag is saved and restored with the view hierarchy through SavedState. Title and description can
 * come from the card_title and card_desc XML attributes.
 */
package com.garrino.api.kreactiveAuth.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.garrino.api.kreactiveAuth.R;

public class RuleView extends CardView implements Checkable {
    /**
     * Merged into the drawable state while checked so state_checked selectors in backgrounds
     * match.
     */
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked = false;
    /**
     * -1 means no custom color; checking then falls back to R.color.colorPrimary.
     */
    private int primaryColor = -1;
    private ImageView icon;
    private TextView titleView;
    private TextView descView;

    private OnCheckedChangeListener checkedChangeListener;

    public RuleView(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Shared by all constructors: inflates rule_view into this card, fetches the child views,
     * applies any XML texts, then sets the unchecked look so the visuals match checked being
     * false.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.rule_view, this, true);
        setClickable(false);
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
        icon = findViewById(R.id.checked);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.RuleView, 0, 0);
            try {
                String titleText = a.getString(R.styleable.RuleView_card_title);
                String descText = a.getString(R.styleable.RuleView_card_desc);
                if (titleText != null) {
                    titleView.setText(titleText);
                }
                if (descText != null) {
                    descView.setText(descText);
                }

            } finally {
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                a.recycle();
            }
        }

        setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorNoCheckRuleView));
        descView.setTextColor(ContextCompat.getColor(context, R.color.colorNoCheckTextRuleView));
        titleView.setTextColor(ContextCompat.getColor(context, R.color.colorNoCheckTextRuleView));
        icon.setVisibility(GONE);
    }


    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so merging CHECKED_STATE has room in the returned array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // States not created by this class are passed straight to the parent.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Goes through updateChecked, so colors change and the registered listener fires only if
        // the restored value differs from the current one.
        setChecked(ss.checked);
        requestLayout();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.checked = isChecked();
        return ss;
    }

    @Override
    public boolean performClick() {
        // Toggles before calling super so a click listener already sees the new state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Uses the stored listener; calling updateChecked directly allows a different listener, or
        // null to change the state without a callback.
        updateChecked(checked, checkedChangeListener);
    }

    /**
     * Only stored; it takes effect the next time the card becomes checked.
     */
    public void setColorPrimary(@ColorInt int colorPrimary) {
        primaryColor = colorPrimary;
    }

    public void setOnCheckedChangeListener(
            @Nullable OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private static class SavedState extends BaseSavedState {
        boolean checked;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Read with readValue to match the boxed writeValue in writeToParcel; both must keep
            // the same field order after the parent's data.
            checked = (boolean) in.readValue(SavedState.class.getClassLoader());
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(checked);
        }

        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public void updateChecked(boolean checked, @Nullable OnCheckedChangeListener listener) {
        // Equal values return early, so repeated calls cause no redraw and no callback.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            if (isChecked()) {
                if (primaryColor != -1)
                    setCardBackgroundColor(primaryColor);
                else
                    setCardBackgroundColor(
                            ContextCompat.getColor(getContext(), R.color.colorPrimary));
                descView.setTextColor(Color.WHITE);
                titleView.setTextColor(Color.WHITE);
                icon.setVisibility(VISIBLE);
            } else {
                setCardBackgroundColor(
                        ContextCompat.getColor(getContext(), R.color.colorNoCheckRuleView));
                descView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorNoCheckTextRuleView));
                titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorNoCheckTextRuleView));
                icon.setVisibility(GONE);
            }
            if (listener != null)
                listener.onCheckedChanged(this);
            invalidate();
        }
    }

    public interface OnCheckedChangeListener {
        /**
         * Called after the card's colors and icon have already been updated, with the card itself
         * as argument.
         */
        void onCheckedChanged(RuleView ruleView);
    }
}
