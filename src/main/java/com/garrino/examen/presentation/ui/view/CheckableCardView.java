/*
 * A card that acts as a checkbox. It inflates a title, a description and an icon, toggles on
 * click, restyles its text and icon background for each state, and adds the checked drawable state
 * so state-list backgrounds can react. The checked flag survives instance-state save and restore.
 * The listener, and the restyling, run only when the state actually changes.
 */
package com.garrino.examen.presentation.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.garrino.examen.R;

public class CheckableCardView extends CardView implements Checkable {
    /**
     * Merged into the drawable state while checked; onCreateDrawableState reserves one extra slot
     * for it.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private View itemBgIcon;
    private TextView itemDesc;
    private TextView itemTitle;
    private boolean isChecked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChange(CheckableCardView checkableCardView);
    }

    public CheckableCardView(Context context) {
        super(context);
        this.isChecked = false;
        init(null);
    }

    public CheckableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isChecked = false;
        init(attrs);
    }

    public CheckableCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.isChecked = false;
        init(attrs);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.checked = isChecked();
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not this class's own is handed to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // setChecked restyles the card and notifies the listener only if the restored value
        // differs from the current one.
        setChecked(savedState.checked);
        requestLayout();
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.checkable_card_view, this, true);
        setClickable(true);
        // This call comes before the child views are looked up. It works only because the
        // constructors already set the flag to false, so setChecked returns without touching the
        // still-null views.
        setChecked(false);
        this.itemTitle = findViewById(R.id.title);
        this.itemDesc = findViewById(R.id.desc);
        this.itemBgIcon = findViewById(R.id.bg_icon);
        ImageView iconImageView = findViewById(R.id.icon);
        setCardBackgroundColor(ContextCompat.getColorStateList(getContext(), R.color.bg_card_retention));
        if (attrs != null) {
            // Attributes are read by raw index: 2 is the title, 0 the description and 1 the icon.
            // These indexes must match the order of the entries in R.styleable.CheckableCardView.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CheckableCardView, 0, 0);
            try {
                String titleText = typedArray.getString(2);
                String descText = typedArray.getString(0);
                // A resource id of 0 means no icon was given, so the layout's own image stays.
                int srcIcon = typedArray.getResourceId(1, 0);
                if (titleText != null) {
                    this.itemTitle.setText(titleText);
                }
                if (descText != null) {
                    this.itemDesc.setText(descText);
                }
                if (srcIcon != 0) {
                    iconImageView.setImageResource(srcIcon);
                }
            } finally {
                // The TypedArray is recycled in finally, so it is released even if a setter
                // throws.
                typedArray.recycle();
            }
        }
    }

    @Override
    public boolean performClick() {
        // The toggle happens before super.performClick, so click listeners already see the new
        // state.
        toggle();
        return super.performClick();
    }

    /**
     * Does nothing when the value is unchanged: no restyle, no callback and no invalidate.
     * Otherwise it sets the flag, refreshes the drawable state, applies the colours and then
     * notifies. Passing null as the listener changes the state without notifying anyone.
     */
    public void setChecked(boolean checked, OnCheckedChangeListener onCheckedChangeListener) {
        if (this.isChecked != checked) {
            this.isChecked = checked;
            refreshDrawableState();
            if (isChecked()) {
                this.itemDesc.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                this.itemTitle.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                this.itemBgIcon.setBackgroundResource(R.drawable.bg_retention_picto_selected);
            } else {
                this.itemDesc.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                TypedValue accentColor = new TypedValue();
                // The unchecked title takes the theme's colorText attribute, whereas the checked
                // title is always white.
                getContext().getTheme().resolveAttribute(R.attr.colorText, accentColor, true);
                this.itemTitle.setTextColor(accentColor.data);
                this.itemBgIcon.setBackgroundResource(R.drawable.bg_retention_icon);
            }
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChange(this);
            }
            invalidate();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The listener registered through setOnCheckedChangeListener is the one notified here.
        setChecked(checked, this.onCheckedChangeListener);
    }

    @Override
    public boolean isChecked() {
        return this.isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!this.isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The extra slot leaves room to merge the checked state.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    private static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        boolean checked;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // The flag is read back as a boxed Boolean, in the same place writeToParcel wrote it
            // after the superclass state.
            this.checked = ((Boolean) in.readValue(getClass().getClassLoader())).booleanValue();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(Boolean.valueOf(this.checked));
        }
    }
}
