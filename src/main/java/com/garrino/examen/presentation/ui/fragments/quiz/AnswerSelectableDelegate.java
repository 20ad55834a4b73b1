package com.garrino.examen.presentation.ui.fragments.quiz;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.AnswerDetailsModel;
import com.garrino.examen.presentation.model.learning.QuestionDetailsModel;
import com.garrino.examen.presentation.ui.view.MathJaxWebView;
import com.garrino.examen.presentation.ui.view.answer.AnswerSelectableView;
import com.garrino.examen.utils.MediaOkulusUtils;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.examen.utils.StringUtils;

import java.util.List;

public class AnswerSelectableDelegate {

    private TextView textQuestionView;
    private ImageView imageQuestionView;
    private MathJaxWebView textQuestionViewMathjax;
    private ProgressBar loadingTextView;
    /**
     * Optional; taps on the question image do nothing until a listener is set.
     */
    private OnClickImageListener onClickImageListener;

    /**
     * Receives the image id of the question image that was tapped.
     */
    public interface OnClickImageListener {
        void onClick(String imageId);
    }

    /**
     * Called by renderMediaImage right after the question image load starts, not when it finishes.
     */
    public interface Renderer {

        void renderImage();
    }

    private final Renderer renderer;
    private CallbackMedia callbackMedia;


    /**
     * callbackMedia may be null; every use of it checks for null first.
     */
    public AnswerSelectableDelegate(Renderer renderer, CallbackMedia callbackMedia) {
        this.renderer = renderer;
        this.callbackMedia = callbackMedia;
    }


    public void bindView(View view) {
        imageQuestionView = view.findViewById(R.id.image_question);
        textQuestionView = view.findViewById(R.id.text_question);
        loadingTextView = view.findViewById(R.id.loading_text);
        textQuestionViewMathjax = view.findViewById(R.id.text_question_mathjax);
    }

    public void renderDetail(
            final Context context,
            ViewGroup containerAnswersView,
            QuestionDetailsModel questionDetailsModel,
            List<AnswerSelectableView> answerNameViews, List<Integer> idAnswersSelected) {

        // Tints the spinner with the primary color before any branch can show it.
        loadingTextView.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);

        // render image if any
        if (TextUtils.isEmpty(questionDetailsModel.getImageId())) {
            imageQuestionView.setVisibility(View.GONE);
        } else {
            renderMediaImage(questionDetailsModel.getImageId());
        }

        // render text if any
        final String textQuestion = questionDetailsModel.getText();

        if (TextUtils.isEmpty(textQuestion)) {
            textQuestionView.setVisibility(View.GONE);
        } else if (questionDetailsModel.hasLatex()) {
            loadingTextView.setVisibility(View.VISIBLE);
            textQuestionView.setVisibility(View.GONE);
            textQuestionViewMathjax.setRenderListener(new MathJaxWebView.OnMathJaxRenderListener() {
                @Override
                public void onRendered() {
                    loadingTextView.setVisibility(View.GONE);
                    textQuestionViewMathjax.setVisibility(View.VISIBLE);
                }

                @Override
                public void onRenderedError(String message) {
                    loadingTextView.setVisibility(View.GONE);
                    textQuestionViewMathjax.setVisibility(View.GONE);
                }
            });

            // The template asset is chosen from the dark-mode preference.
            if (SharedPrefUtils.isDarkMode(context)) {
                textQuestionViewMathjax.loadUrl("file:///android_asset/text_question_dark_template.html");
            } else {
                textQuestionViewMathjax.loadUrl("file:///android_asset/text_question_template.html");
            }

            // Once the template has loaded, the escaped question text is pushed into it; the view
            // is kept hidden until onRendered shows it.
            textQuestionViewMathjax.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(view, url);
                    textQuestionViewMathjax.setVisibility(View.GONE);
                    textQuestionViewMathjax.changeText(StringUtils.escapeContent(textQuestion));
                }
            });
        } else {
            loadingTextView.setVisibility(View.GONE);
            textQuestionView.setVisibility(View.VISIBLE);
            // Uses the FROM_HTML_MODE_LEGACY overload on API 24 and above, and the older
            // single-argument overload below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textQuestionView.setText(Html.fromHtml(textQuestion, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textQuestionView.setText(Html.fromHtml(textQuestion));
            }
        }

        // for each answer, create a view <AnswerSelectableView>
        List<AnswerDetailsModel> answerDetailModelList = questionDetailsModel.getAnswerDetailModelList();
        // The letter moves forward with the index: the first answer is 'A' and the third is 'C'.
        char letter = 'A';
        for (int i = 0; i < answerDetailModelList.size(); i++, letter++) {
            //std answer
            AnswerSelectableView answerSelectableView = new AnswerSelectableView(context, letter);

            // The last answer hides its separator, so no line is drawn under the final item.
            if(i == (answerDetailModelList.size()-1)){
                answerSelectableView.setSeparatorVisible(View.GONE);
            }
            
            AnswerDetailsModel answerDetailsModel = answerDetailModelList.get(i);

            String text = answerDetailsModel.getText();

            String okulusId = answerDetailModelList.get(i).getImageId();

            // The tag lets callers get the answer model back from a view.
            answerSelectableView.setTag(answerDetailsModel);

            if (!TextUtils.isEmpty(text)) {
                answerSelectableView.setText(text, questionDetailsModel.hasLatex());
            }

            if (!TextUtils.isEmpty(okulusId)) {
                MediaOkulusUtils.loadMediaAnswer(okulusId, answerSelectableView.getImage());
            }
            // Any answer whose id appears in idAnswersSelected starts out selected; a null list
            // leaves every answer unselected.
            if (idAnswersSelected != null) {
                for (Integer idAnswerSelected : idAnswersSelected) {
                    if (answerDetailsModel.getId() == idAnswerSelected) {
                        answerSelectableView.setSelected(true);
                    }
                }
            }

            // The caller's list receives the views in the same order as they are shown.
            answerNameViews.add(answerSelectableView);
            containerAnswersView.addView(answerSelectableView);
        }
    }

    /**
     * Shows the image view and makes a tap pass the image id to onClickImageListener, if one is
     * set.
     */
    private void renderMediaImage(final String okulusId) {
        imageQuestionView.setVisibility(View.VISIBLE);
        imageQuestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickImageListener != null) {
                    onClickImageListener.onClick(okulusId);
                }
            }
        });
        MediaOkulusUtils.loadMediaQuestion(okulusId, imageQuestionView, new MediaOkulusUtils.Callback() {
            @Override
            public void onSuccess() {
                if (callbackMedia != null) {
                    callbackMedia.onSuccess();
                }
            }

            @Override
            public void onError() {
                if (callbackMedia != null) {
                    callbackMedia.onError();
                }
            }
        });


        renderer.renderImage();
    }


    public void setOnClickImageListener(OnClickImageListener onClickImageListener) {
        this.onClickImageListener = onClickImageListener;
    }

    /**
     * After this call, image load results are no longer passed on.
     */
    public void onDestroy() {
        callbackMedia = null;
    }
}
