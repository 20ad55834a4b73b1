/*
 * Shows a fill-in-the-gap answer as a framed text view whose placeholder is replaced by the chosen
 * response. The base setText selects the view only for a non-empty response, and onDraw picks its
 * colours from that selection. Once displayError has supplied responseValid, the frame takes the
 * right or wrong colour from state. updateState records the verdict and the response in one call.
 */
package com.garrino.examen.presentation.ui.view.answer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.garrino.examen.R;

public class AnswerMissingText extends AnswerText {

    public AnswerMissingText(Context context, String idQuestionAnswer) {
        super(context, idQuestionAnswer);

        // This placeholder stays until setText writes a response into the same view.
        responseTextView.setText(getResources().getString(R.string.hint_missing_text));
        final TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorText, typedValue, true);
        responseTextView.setTextColor(typedValue.data);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_answer_missing_text;
    }

    @Override
    public int measureText(String text) {
        return (int) responseTextView.getPaint().measureText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int borderColor;
        final int colorText;

        // The branch follows isSelected rather than responseUser, but both come from the same
        // setText call.
        if (this.isSelected()) {
            if (!TextUtils.isEmpty(responseValid)) {
                if (state == AnswerState.ANSWER_SELECTED_RIGHT) {
                    // User response was RIGHT
                    borderColor = ContextCompat.getColor(getContext(), R.color.colorAnswerTextRight);
                } else {
                    // User response was WRONG
                    borderColor = ContextCompat.getColor(getContext(), R.color.colorAnswerTextWrong);

                    // On a wrong verdict the chosen response is struck through in errorTextView,
                    // and the main text is replaced by responseValid.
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
            } else {
                // With no responseValid, the border and text share the primary colour, and any
                // earlier error line is hidden.
                final TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                colorText = borderColor = typedValue.data;
                errorTextView.setVisibility(GONE);
            }

        } else {
            final TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.colorTextSecondary, typedValue, true);
            colorText = borderColor = typedValue.data;
        }

        paintBorder.setColor(borderColor);
        responseTextView.setTextColor(colorText);

        // The frame is drawn in every state, in the colour picked above, inset by stroke so it
        // stays inside the bounds.
        canvas.drawRect(
                stroke,
                stroke,
                getRight() - getLeft() - stroke,
                getBottom() - getTop() - stroke,
                paintBorder
        );
    }

    public void updateState(String firstResponse, boolean isRight) {
        // The verdict is stored before setText. setText marks the view selected only when
        // firstResponse is non-empty, and it shows that response.
        super.updateState(isRight);
        setText(firstResponse);
    }

    @Override
    public void setText(String response) {
        super.setText(response);
        // This replaces the placeholder. A null or empty response leaves the view blank and
        // deselected.
        responseTextView.setText(response);
    }

}
