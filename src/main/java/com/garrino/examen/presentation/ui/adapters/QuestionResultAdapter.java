/*
 * Lists a quiz's question results, one row per question, labelled with its question number and
 * marked with a right or wrong icon. Tapping a row hands its item to the listener, if one is set.
 * Items come from setQuestionResultItemModels, which rejects null and redraws every row.
 * cancelRequestMedia passes this class's tag to MediaOkulusUtils.cancel.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.QuestionResultItemModel;
import com.garrino.examen.utils.MediaOkulusUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class QuestionResultAdapter extends RecyclerView.Adapter<QuestionResultAdapter.QuizViewHolder> {
    /**
     * The simple class name, passed as the key to MediaOkulusUtils.cancel in cancelRequestMedia.
     */
    private static final String TAG = QuestionResultAdapter.class.getSimpleName();

    private OnItemClickListener onItemClickListener;

    /**
     * An empty list makes getItemCount 0 until results are set.
     */
    private List<QuestionResultItemModel> questionResultItemModels = Collections.emptyList();

    @Override
    public int getItemCount() {
        return questionResultItemModels.size();
    }

    @NonNull
    @Override
    public QuizViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final View view = inflater.inflate(R.layout.item_question_result, parent, false);

        return new QuizViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuizViewHolder holder, int position) {
        final QuestionResultItemModel questionResultItemModel = questionResultItemModels.get(position);
        
        // One is added to the ordering before it fills the question_label format, so ordering 0 is
        // shown as question 1.
        holder.nameTextView.setText(holder.itemView.getContext().getString(R.string.question_label, questionResultItemModel.getOrdering() + 1));

        // A listener is set on every bind, replacing the one a recycled holder carried, and it
        // captures this position's item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onQuestionItemClicked(questionResultItemModel);
                }
            }
        });

        // Both branches set an icon, so a recycled row never keeps the previous item's mark.
        if (questionResultItemModel.isAnswerGood()){
            holder.stateImageView.setImageResource(R.drawable.ic_question_right);
        } else {
            holder.stateImageView.setImageResource(R.drawable.ic_question_wrong);
        }
    }

    public void setQuestionResultItemModels(Collection<QuestionResultItemModel> questionResultItemModels) {
        validateQuizList(questionResultItemModels);
        // The caller must pass a List, because the Collection is cast to one here; it is stored
        // without copying.
        this.questionResultItemModels = (List<QuestionResultItemModel>) questionResultItemModels;
        notifyDataSetChanged();
    }

    private void validateQuizList(Collection<QuestionResultItemModel> questionResultItemModels) {
        if (questionResultItemModels == null) {
            throw new IllegalArgumentException("The list cannot be null");
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void cancelRequestMedia() {
        MediaOkulusUtils.cancel(TAG);
    }

    @Override
    public long getItemId(int position) {
        // Each row's id equals its position.
        return position;
    }

    /**
     * Looks up the title and state views once, when the holder is created, so binding does not
     * search the view tree again.
     */
    static class QuizViewHolder extends RecyclerView.ViewHolder {

        final TextView nameTextView;
        final ImageView stateImageView;

        QuizViewHolder(View itemView) {
            super(itemView);

            this.nameTextView = itemView.findViewById(R.id.item_title);
            this.stateImageView = itemView.findViewById(R.id.item_state);
        }
    }

    public interface OnItemClickListener {
        void onQuestionItemClicked(QuestionResultItemModel model);
    }
}
