/*
 * Shows a free-text answer as an editable field, then as a read-only result in a border once
 * responseValid has been set through displayError. Typing updates responseUser through the watcher
 * from setTextEnteredListener and reports it with the view's tag. onDraw reads the base class
 * fields responseUser, responseValid and state on every pass, so setText, updateState and
 * displayError take effect at the next draw.
 */
package com.garrino.examen.presentation.ui.view.answer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.garrino.examen.R;

public class AnswerFreeText extends AnswerText {

    private final EditText responseEditText;

    public AnswerFreeText(Context context, String idQuestionAnswer) {
        super(context, idQuestionAnswer);

        // The base constructor has already inflated the layout from getLayout, so edit_response
        // must exist in view_answer_free_text.
        responseEditText = findViewById(R.id.edit_response);
        responseEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.p_size_20_sp));
        responseEditText.setHint(getResources().getString(R.string.hint_free_text));
    }

    @Override
    protected int getLayout() {
        return R.layout.view_answer_free_text;
    }

    @Override
    public int measureText(String text) {
        // Pixel width of the text in the field's current paint, cut to an int; for example a
        // measured 123.7 becomes 123.
        return (int) responseEditText.getPaint().measureText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int colorText;

        // Three cases. With no response yet, the secondary text colour is used. With a response
        // but an empty responseValid, the primary colour is used and the field stays editable.
        // With both set, the view switches to the read-only result and draws the border.
        if (!TextUtils.isEmpty(responseUser)) {
            if (!TextUtils.isEmpty(responseValid)) {
                responseEditText.setVisibility(View.GONE);
                responseTextView.setVisibility(View.VISIBLE);

                final int borderColor;
                if (state == AnswerState.ANSWER_SELECTED_RIGHT) {
                    // User response was right
                    borderColor = ContextCompat.getColor(getContext(), R.color.colorAnswerTextRight);

                    responseTextView.setText(responseEditText.getText().toString());
                } else {
                    // User response was WRONG
                    borderColor = ContextCompat.getColor(getContext(), R.color.colorAnswerTextWrong);

                    // On a wrong verdict the typed response is struck through in errorTextView,
                    // and responseValid replaces it in the main text view at p_size_16_sp instead
                    // of the constructor's p_size_20_sp.
                    errorTextView.setVisibility(VISIBLE);
                    errorTextView.setText(responseUser);
                    errorTextView.setTextColor(borderColor);
                    errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.p_size_14_sp));
                    errorTextView.setPaintFlags(errorTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    responseTextView.setText(responseValid);
                    responseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.p_size_16_sp));
                }

                final TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.colorText, typedValue, true);
                colorText = typedValue.data;

                responseTextView.setTextColor(colorText);

                paintBorder.setColor(borderColor);
                // The rectangle is inset by stroke on every side, so the stroke stays inside the
                // view; with width 300 and stroke 4 it spans x from 4 to 296.
                canvas.drawRect(
                        stroke,
                        stroke,
                        getRight() - getLeft() - stroke,
                        getBottom() - getTop() - stroke,
                        paintBorder
                );
            } else {
                final TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                colorText = typedValue.data;
            }

        } else {
            final TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.colorTextSecondary, typedValue, true);
            colorText = typedValue.data;
        }

        // This runs in all three cases, so the field text and its tinted background always share
        // one colour.
        responseEditText.setTextColor(colorText);
        changeColorHighColor(responseEditText, colorText);
    }

    private void changeColorHighColor(@NonNull View view, @ColorInt int color) {
        // The background is wrapped for DrawableCompat tinting and mutated, so the tint does not
        // reach other views that share the drawable's state.
        final Drawable drawable = DrawableCompat.wrap(view.getBackground());
        DrawableCompat.setTint(drawable.mutate(), color);
        view.setBackground(drawable);
    }

    public void setTextEnteredListener(final OnTextEnteredListener listener) {
        responseEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // responseUser is updated even when there is no listener, so onDraw sees what was
                // typed. The tag passed on is the idQuestionAnswer set by the base constructor.
                AnswerFreeText.this.responseUser = s.toString();
                if (listener != null) {
                    listener.onTextEntered((String) getTag(), AnswerFreeText.this.responseUser);
                }
            }
        });
    }

    @Override
    public void setText(String response) {
        super.setText(response);
        // super runs first, so selection and responseUser follow the new text. Setting the field
        // then fires any attached watcher, which stores the same text again and notifies the
        // listener.
        responseEditText.setText(response);
    }

    public interface OnTextEnteredListener {
        void onTextEntered(String tag, String response);
    }
}
