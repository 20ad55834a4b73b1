/*
 * Shows quiz items as rows with their names and passes a row click, with the clicked quiz, to a
 * listener. setQuizList replaces the shown list and rebinds all rows, and getQuizList returns the
 * same list object the adapter holds.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.QuizItemModel;
import com.garrino.examen.presentation.ui.adapters.holders.LinkedQuizViewHolder;

import java.util.Collections;
import java.util.List;

public class LinkedQuizzAdapter extends RecyclerView.Adapter<LinkedQuizViewHolder> {

        /**
         * Starts as an empty list, so the adapter shows no rows until setQuizList is called.
         */
        private List<QuizItemModel> quizList =  Collections.emptyList();
        private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        public void onQuizItemClicked(QuizItemModel quizItemModel);
    }

    @NonNull
    @Override
    public LinkedQuizViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_linked_quiz_lesson, parent, false);
        return new LinkedQuizViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LinkedQuizViewHolder holder, int position) {
        final QuizItemModel quizItemModel = quizList.get(position);

        holder.title.setText(quizItemModel.getName());

        // The quiz is captured at bind time and the listener is read at click time, so clicks made
        // before setOnItemClickListener do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onItemClickListener) {
                    onItemClickListener.onQuizItemClicked(quizItemModel);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public void setQuizList(List<QuizItemModel> quizCollection) {
        // A null list throws IllegalArgumentException and the current list stays in place.
        this.validateQuizCollection(quizCollection);
        // The caller's list is kept without copying, so getQuizList hands back that same object.
        this.quizList = quizCollection;
        notifyDataSetChanged();
    }

    public List<QuizItemModel> getQuizList() {
        return quizList;
    }

    private void validateQuizCollection(List<QuizItemModel> quizCollection) {
        if (quizCollection == null) {
            throw new IllegalArgumentException("this list cannot be null");
        }
    }

    @Override
    public int getItemCount() {
        return quizList.size();
    }
}
