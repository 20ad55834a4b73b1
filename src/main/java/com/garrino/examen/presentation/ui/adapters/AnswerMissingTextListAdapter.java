/*
 * Lists answer choices as one radio-button row each, and checks every row whose answer id appears
 * in a caller-supplied list of selected ids. The caller passes both lists together through
 * setAnswerDetailsModelList. A row click requests a full rebind and then reports the clicked
 * answer to the optional listener, so the checks shown follow whatever the selected-id list holds
 * when rows are next bound.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.AnswerDetailsModel;
import com.garrino.examen.presentation.ui.adapters.holders.AnswerMissingTextViewHolder;

import java.util.Collections;
import java.util.List;

public class AnswerMissingTextListAdapter extends RecyclerView.Adapter<AnswerMissingTextViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 and no row binds before data arrives. selectedItemList
     * stays null until then.
     */
    private List<AnswerDetailsModel> answerDetailsModelList = Collections.emptyList();
    private List<Integer> selectedItemList;
    private OnItemClickListener onItemClickListener;

    @Override
    public AnswerMissingTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer, parent, false);
        return new AnswerMissingTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnswerMissingTextViewHolder holder, int position) {
        final AnswerDetailsModel answerDetailsModel = answerDetailsModelList.get(position);
        // Clears the check first because a recycled holder keeps the state of the row it showed
        // before.
        holder.radioButton.setChecked(false);
        // Checks the row if any entry matches its id. A duplicate id only sets it checked again.
        for (Integer selectedItemId : selectedItemList) {
            if (answerDetailsModel.getId() == selectedItemId) {
                holder.radioButton.setChecked(true);
            }
        }
        holder.radioButton.setText(answerDetailsModel.getText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks every row to rebind so the checks are recomputed from selectedItemList. The
                // listener is optional and is skipped when unset.
                notifyDataSetChanged();
                if (onItemClickListener != null) onItemClickListener.onAnswerClicked(answerDetailsModel);
            }
        });
    }

    public void setAnswerDetailsModelList(List<AnswerDetailsModel> answerDetailsModelList, List<Integer> selectedItemList) {
        // Stores the caller's lists by reference, not as copies, so later edits to them appear on
        // the next rebind.
        this.selectedItemList = selectedItemList;
        this.answerDetailsModelList = answerDetailsModelList;
        notifyDataSetChanged();
    }

    public List<AnswerDetailsModel> getAnswerDetailsModelList() {
        return answerDetailsModelList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return answerDetailsModelList.size();
    }

    public interface OnItemClickListener {
        void onAnswerClicked(AnswerDetailsModel answerDetailsModel);
    }
}
