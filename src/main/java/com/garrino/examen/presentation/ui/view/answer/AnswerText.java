/*
 * Base for answer views that show a typed or filled-in response inside a drawn border. The
 * constructor inflates the subclass layout, finds the shared error and response text views, and
 * prepares a stroke paint. Subclasses read responseUser, responseValid and state in onDraw.
 * Callers set the response with setText and the verdict with updateState; displayError sets
 * responseValid and triggers a redraw.
 */
package com.garrino.examen.presentation.ui.view.answer;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garrino.examen.R;

public abstract class AnswerText extends LinearLayout {

    public enum AnswerState {
        ANSWER_NONE,
        ANSWER_SELECTED_RIGHT,
        ANSWER_SELECTED_WRONG,
    }

    final TextView errorTextView, responseTextView;
    final Paint paintBorder;
    final int stroke;

    /**
     * Both may be null. responseValid stays null until displayError, and subclasses treat an empty
     * value as not yet checked.
     */
    @Nullable String responseValid, responseUser;

    AnswerState state = AnswerState.ANSWER_NONE;

    /**
     * getLayout runs from this constructor before any subclass field is assigned, so an
     * implementation must not depend on those fields. Every such layout needs R.id.error and
     * R.id.response.
     */
    AnswerText(Context context, String idQuestionAnswer) {
        super(context);
        setTag(idQuestionAnswer);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(getLayout(), this, true);
        }

        errorTextView = findViewById(R.id.error);
        responseTextView = findViewById(R.id.response);
        responseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.p_size_20_sp));
        setGravity(Gravity.CENTER);

        paintBorder = new Paint();
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setAntiAlias(true);

        // Border width in pixels, also used by subclasses as the inset of the rectangle they draw.
        stroke = context.getResources().getDimensionPixelSize(R.dimen.size_2_dp);

        final TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorText, typedValue, true);

        paintBorder.setColor(typedValue.data);
        paintBorder.setStrokeWidth(stroke);
        // LinearLayout skips onDraw by default; this call lets subclasses draw the border.
        setWillNotDraw(false);
    }

    protected abstract int getLayout();

    public abstract int measureText(String text);

    void setText(String response) {
        // A null or empty response deselects the view.
        this.setSelected(!TextUtils.isEmpty(response));
        responseUser = response;
    }

    public void updateState(boolean isRight) {
        if (isRight) {
            state = AnswerState.ANSWER_SELECTED_RIGHT;
        } else {
            state = AnswerState.ANSWER_SELECTED_WRONG;
        }
    }

    public void displayError(@Nullable String textError) {
        // Stores the text that subclasses show in place of a wrong response, then redraws; null
        // clears it.
        this.responseValid = textError;
        invalidate();
    }

    public boolean isAnswerWrong() {
        // True only after updateState(false); setText does not reset state.
        return state == AnswerState.ANSWER_SELECTED_WRONG;
    }
}
