/*
 * Renders one multiple-choice option as a row. The row holds an index label, text shown either as
 * HTML or through a MathJax web view, an optional image, a state icon and a separator. Every
 * visual state change goes through drawAnswer, which maps one private AnswerState to an icon and
 * colours. setSelected gives SELECTED or NONE, updateState applies the verdict after checking, and
 * updateDebugState forces right or none. For MathJax text, the page load, text injection and
 * render callbacks complete asynchronously after setText returns.
 */
package com.garrino.examen.presentation.ui.view.answer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrino.examen.R;
import com.garrino.examen.presentation.ui.view.MathJaxWebView;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.examen.utils.StringUtils;

public class AnswerSelectableView extends FrameLayout {

    public AnswerSelectableView(final Context context, final char answerIndex) {
        super(context);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.view_answer_selectable, this, true);
        }

        final TextView answerIndexView = findViewById(R.id.answer_index);
        // A char plus a String concatenates, so answerIndex 'B' gives the label "B.".
        answerIndexView.setText(answerIndex + ".");
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Selecting or deselecting replaces any right or wrong display with the plain selected or
        // empty look.
        if (this.isSelected()) {
            displayAnswerState(AnswerState.ANSWER_SELECTED);
        } else {
            displayAnswerState(AnswerState.ANSWER_NONE);
        }
    }

    private void displayAnswerState(final AnswerState answerStateSelected) {
        drawAnswer(answerStateSelected);
    }

    private void drawAnswer(final AnswerState answerState) {
        // Theme colours are resolved on every call, so they follow the context's current theme.
        final TypedValue typedValueColorText = new TypedValue();
        final TypedValue typedValueColorPrimary = new TypedValue();

        final Resources.Theme currentTheme = getContext().getTheme();

        currentTheme.resolveAttribute(R.attr.colorText, typedValueColorText, true);
        currentTheme.resolveAttribute(R.attr.colorPrimary, typedValueColorPrimary, true);

        final int resourceIdIcon;
        final int colorText;
        final int colorIndex;

        String colorHex = null;

        // A resourceIdIcon of -1 means no icon. colorHex is set only for the right and wrong
        // states, so only those states recolour the MathJax content through changeColor.
        switch (answerState) {
            case ANSWER_SELECTED:
                resourceIdIcon = R.drawable.ic_answer_selected;
                colorText = typedValueColorText.data;
                colorIndex = typedValueColorPrimary.data;
                break;
            case ANSWER_SELECTED_RIGHT:
                resourceIdIcon = R.drawable.ic_answer_selected_right;
                colorText = ContextCompat.getColor(getContext(), R.color.colorAnswerTextRight);
                colorIndex = ContextCompat.getColor(getContext(), R.color.colorAnswerTextRight);
                colorHex = "#a8c83b";
                break;
            case ANSWER_SELECTED_WRONG:
                resourceIdIcon = R.drawable.ic_answer_selected_wrong;
                colorText = ContextCompat.getColor(getContext(), R.color.colorAnswerTextWrong);
                colorIndex = ContextCompat.getColor(getContext(), R.color.colorAnswerTextWrong);
                colorHex = "#eb524a";
                break;
            case ANSWER_NOT_SELECTED_RIGHT:
                resourceIdIcon = R.drawable.ic_answer_not_selected_right;
                colorText = typedValueColorText.data;
                colorIndex = typedValueColorPrimary.data;
                break;
            case ANSWER_NONE:
            default:
                resourceIdIcon = -1;
                colorText = typedValueColorText.data;
                colorIndex = typedValueColorPrimary.data;
                break;
        }

        final MathJaxWebView textAnswerMathjax = findViewById(R.id.text_answer_mathjax);
        // An empty or null colorHex leaves the web view's colour as it was.
        if (!TextUtils.isEmpty(colorHex)) {
            textAnswerMathjax.changeColor(colorHex);
        }

        ((TextView)findViewById(R.id.text_answer)).setTextColor(colorText);
        ((TextView)findViewById(R.id.answer_index)).setTextColor(colorIndex);

        if (resourceIdIcon != -1) {
            findViewById(R.id.answer_selected_state).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.answer_selected_state)).setImageResource(resourceIdIcon);
        } else {
            findViewById(R.id.answer_selected_state).setVisibility(View.GONE);
        }
    }

    /**
     * If the answer is right and selected, the row shows SELECTED_RIGHT. If it is right but
     * unselected, it shows NOT_SELECTED_RIGHT, so the correct option is still marked. If it is
     * wrong and selected, it shows SELECTED_WRONG. If it is wrong and unselected, the current
     * display stays unchanged.
     */
    public void updateState(boolean isRight) {
        if (isRight) {
            if (isSelected()) {
                displayAnswerState(AnswerState.ANSWER_SELECTED_RIGHT);
            } else {
                displayAnswerState(AnswerState.ANSWER_NOT_SELECTED_RIGHT);
            }
        } else {
            if (isSelected()) {
                displayAnswerState(AnswerState.ANSWER_SELECTED_WRONG);
            }
        }
    }

    public void updateDebugState(boolean isRight) {
        // Selection is ignored here: a right option gets the selected-right look, and any other is
        // reset to none.
        if (isRight) {
            displayAnswerState(AnswerState.ANSWER_SELECTED_RIGHT);
        } else {
            displayAnswerState(AnswerState.ANSWER_NONE);
        }
    }

    public void setText(String text, boolean isMathEmbed) {
        // On the MathJax path a tinted spinner is shown while a template page loads. When the page
        // finishes, the web view is hidden and the text is injected. The render listener then
        // hides the spinner and shows the view, or keeps the view hidden on a render error.
        if (isMathEmbed) {
            final ProgressBar loadingTextView = findViewById(R.id.loading_text_answer);
            final MathJaxWebView textQuestionViewMathjax = findViewById(R.id.text_answer_mathjax);

            loadingTextView.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            loadingTextView.setVisibility(View.VISIBLE);

            textQuestionViewMathjax.setRenderListener(new MathJaxWebView.OnMathJaxRenderListener() {
                @Override
                public void onRendered() {
                    loadingTextView.setVisibility(GONE);
                    textQuestionViewMathjax.setVisibility(View.VISIBLE);
                }

                @Override
                public void onRenderedError(String message) {
                    loadingTextView.setVisibility(GONE);
                    textQuestionViewMathjax.setVisibility(View.GONE);
                }
            });

            // The dark or light template is chosen by SharedPrefUtils.isDarkMode.
            if (SharedPrefUtils.isDarkMode(getContext())) {
                textQuestionViewMathjax.loadUrl("file:///android_asset/text_answer_dark_template.html");
            } else {
                textQuestionViewMathjax.loadUrl("file:///android_asset/text_answer_template.html");
            }

            textQuestionViewMathjax.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    textQuestionViewMathjax.setVisibility(GONE);
                    // Text is injected only after the page has loaded, escaped by
                    // StringUtils.escapeContent before it reaches changeText.
                    textQuestionViewMathjax.changeText(StringUtils.escapeContent(text));
                }
            });
        } else {
            final TextView answerTextView = findViewById(R.id.text_answer);

            // From API 24, Html.fromHtml(String) is deprecated, so the overload that takes a mode
            // is used there; both branches parse the text as HTML.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                answerTextView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                answerTextView.setText(Html.fromHtml(text));
            }

            answerTextView.setVisibility(View.VISIBLE);
        }
    }

    public ImageView getImage() {
        // The image is made visible and handed to the caller to fill.
        final ImageView imageView = findViewById(R.id.image_answer);
        imageView.setVisibility(View.VISIBLE);

        return imageView;
    }

    /**
     * This enum is private to this view and separate from AnswerText.AnswerState. ANSWER_SELECTED
     * marks a chosen option that has no verdict yet, and ANSWER_NOT_SELECTED_RIGHT marks an
     * unchosen correct option.
     */
    private enum AnswerState {
        ANSWER_NONE,
        ANSWER_SELECTED,
        ANSWER_SELECTED_RIGHT,
        ANSWER_SELECTED_WRONG,
        ANSWER_NOT_SELECTED_RIGHT
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setSeparatorVisible(int visibility) {
        findViewById(R.id.separator).setVisibility(visibility);
    }
}
