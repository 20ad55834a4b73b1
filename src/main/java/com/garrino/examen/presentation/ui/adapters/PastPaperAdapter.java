/*
 * Shows past exam papers as rows with the paper's name as the title and "type - year" below it.
 * Tapping a row hands that paper's item to the listener, if one is set. setPastPaperList swaps in
 * a new list and redraws every row.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.PastPaperItemModel;
import com.garrino.examen.presentation.ui.adapters.holders.PastPaperViewHolder;

import java.util.Collections;
import java.util.List;

public class PastPaperAdapter extends RecyclerView.Adapter<PastPaperViewHolder> {

    private OnItemClickListener onItemClickListener;
    /**
     * An empty list makes getItemCount 0 until setPastPaperList is called.
     */
    private List<PastPaperItemModel> pastPaperList = Collections.emptyList();


    @NonNull
    @Override
    public PastPaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_pastpaper_fragment, parent, false);

        return new PastPaperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PastPaperViewHolder holder, int position) {
        final PastPaperItemModel pastPaperItemModel = pastPaperList.get(position);

        holder.title.setText(pastPaperItemModel.getName());
        // The description joins the type's toString and the year with " - ", so a row reads
        // "<type> - <year>".
        holder.desc.setText(
                pastPaperItemModel.getType().toString() + " - " + pastPaperItemModel.getYear()
        );
        // A new listener is set on every bind, replacing whatever a recycled holder carried, and
        // it captures this position's item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after binding.
                if (onItemClickListener != null)
                    onItemClickListener.onPastPaperItemClicked(pastPaperItemModel);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return pastPaperList.size();
    }

    public void setPastPaperList(List<PastPaperItemModel> pastPaperList) {
        this.pastPaperList = pastPaperList;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onPastPaperItemClicked(PastPaperItemModel model);
    }
}
