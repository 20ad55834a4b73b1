/*
 * Shows a flat list of quizzes with a single row layout. Each row gets the quiz title, a premium
 * badge when the quiz is premium and AppConfig enables premium, and a progress bar and description
 * chosen from the quiz status: in progress, finished with a score band, or not started with a
 * question count. A row click passes that row's quiz to the listener. setQuizList and setPremium
 * both rebind every row.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.QuizItemModel;
import com.garrino.examen.presentation.ui.adapters.holders.QuizFailedViewHolder;
import com.garrino.examen.utils.AppConfig;
import com.garrino.learning.core.data.common.Status;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public class QuizListAdapter extends RecyclerView.Adapter<QuizFailedViewHolder> {

    public interface OnItemClickListener {
        void onQuizClicked(QuizItemModel item);
    }

    /**
     * The caller's list is stored as is, not copied, so changing it later without calling
     * setQuizList leaves the adapter out of step with RecyclerView.
     */
    private List<QuizItemModel> quizList = Collections.emptyList();
    private OnItemClickListener onItemClickListener;
    /**
     * Only decides which badge icon a premium quiz shows.
     */
    private boolean isUserPremium = false;

    @NonNull
    @Override
    public QuizFailedViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // The view type argument is ignored because every row uses the same layout.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_quiz, viewGroup, false);

        return new QuizFailedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull QuizFailedViewHolder holder, int pos) {
        final QuizItemModel quizItemModel = quizList.get(pos);

        holder.title.setText(quizItemModel.getName());

        // Status rendering runs before the click listener is attached, and the listener captures
        // this bind's quiz so recycled rows report the right item.
        updateQuizStatus(holder, quizItemModel, holder.itemView.getContext());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onQuizClicked(quizItemModel);
                }
            }
        });
    }

    /**
     * PROGRESS and END get their own rendering, and every other status, including a
     * not-yet-started quiz, uses manageDefault.
     */
    private void updateQuizStatus(QuizFailedViewHolder holderFailedQuiz, QuizItemModel quizItemModel, Context context) {
        if (quizItemModel.isPremium() && AppConfig.Companion.enablePremium()) {
            holderFailedQuiz.premiumImageView.setVisibility(View.VISIBLE);
            if (isUserPremium) {
                holderFailedQuiz.premiumImageView.setImageResource(R.drawable.ic_item_premium);
            } else {
                holderFailedQuiz.premiumImageView.setImageResource(R.drawable.ic_item_no_premium);
            }
        } else {
            holderFailedQuiz.premiumImageView.setVisibility(View.GONE);
        }
        Status status = quizItemModel.getStatus();
        switch (status) {
            case PROGRESS: {
                manageProgressState(holderFailedQuiz, quizItemModel);
                break;
            }
            case END: {
                manageEndState(context, holderFailedQuiz, quizItemModel);
                break;
            }
            default: {
                manageDefault(holderFailedQuiz, quizItemModel);
                break;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Clearing the color filter removes a score tint that a recycled holder kept from an earlier
     * END binding.
     */
    private void manageProgressState(QuizFailedViewHolder holderFailedQuiz, QuizItemModel quizItem) {
        holderFailedQuiz.description.setText(holderFailedQuiz.itemView.getContext().getString(R.string.quiz_in_progress));
        holderFailedQuiz.progress.setVisibility(View.VISIBLE);
        holderFailedQuiz.progress.getProgressDrawable().clearColorFilter();
        holderFailedQuiz.progress.setProgress(quizItem.getProgress());
    }

    /**
     * The bar is filled to 100 and tinted by band. Scores print through stripTrailingZeros and
     * toPlainString, so for example 100 prints as "100", not "1E+2".
     */
    private void manageEndState(Context context, QuizFailedViewHolder holderFailedQuiz, QuizItemModel quizItem) {
        BigDecimal currentScore = new BigDecimal(quizItem.getCurrentScore());
        BigDecimal totalScore = new BigDecimal(quizItem.getTotalScore());
        int progressColor = manageProgressColorForCurrentScore(context, quizItem);
        holderFailedQuiz.progress.getProgressDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
        holderFailedQuiz.progress.setProgress(100);
        String sentence = manageSentenceForCurrentScore(context, quizItem);
        holderFailedQuiz.description.setText(String.format(sentence, currentScore.stripTrailingZeros().toPlainString(),
                totalScore.stripTrailingZeros().toPlainString()));

    }

    /**
     * With getScore 10 and getTotalScore 20: 15 is medium, 8 is low, and 20 or more is high.
     */
    private int manageProgressColorForCurrentScore(Context context, QuizItemModel quizItem) {
        if (quizItem.getCurrentScore() >= quizItem.getScore() && quizItem.getCurrentScore() < quizItem.getTotalScore()) {
            return ContextCompat.getColor(context, R.color.colorQuizMediumScore);
        } else if (quizItem.getCurrentScore() < quizItem.getScore()) {
            return ContextCompat.getColor(context, R.color.colorQuizLowScore);
        } else {
            return ContextCompat.getColor(context, R.color.colorQuizHighScore);
        }
    }

    /**
     * Uses the same band tests as the color method, so the text and tint agree.
     */
    private String manageSentenceForCurrentScore(Context context, QuizItemModel quizItem) {
        if (quizItem.getCurrentScore() >= quizItem.getScore() && quizItem.getCurrentScore() < quizItem.getTotalScore()) {
            return context.getString(R.string.mid_score);
        } else if (quizItem.getCurrentScore() < quizItem.getScore()) {
            return context.getString(R.string.low_score);
        } else {
            return context.getString(R.string.high_score);
        }
    }

    /**
     * Shows the question count formatted into nb_questions_format and empties the bar; visibility
     * and tint are not reset here.
     */
    private void manageDefault(QuizFailedViewHolder holderFailedQuiz, QuizItemModel quizItem) {
        holderFailedQuiz.description.setText(
                String.format(
                        holderFailedQuiz.itemView.getContext().getString(R.string.nb_questions_format),
                        quizItem.getNbQuestions()
                )
        );
        holderFailedQuiz.progress.setProgress(0);
    }

    /**
     * A null list throws IllegalArgumentException before any state changes.
     */
    public void setQuizList(List<QuizItemModel> quizList) {
        validateQuizList(quizList);
        this.quizList = quizList;
        notifyDataSetChanged();
    }

    private void validateQuizList(List<QuizItemModel> quizList) {
        if (quizList == null) {
            throw new IllegalArgumentException("The list cannot be null");
        }
    }

    @Override
    public int getItemCount() {
        return quizList.size();
    }

    /**
     * Rebinds all rows so premium badges switch icon.
     */
    public void setPremium(boolean premium) {
        isUserPremium = premium;
        notifyDataSetChanged();
    }

}
