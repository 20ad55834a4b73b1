package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

/**
 * Row of PastPaperAdapter (layout item_pastpaper_fragment): the paper's name and its type and year.
 */
public class PastPaperViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView desc;

    public PastPaperViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.title);
        desc = view.findViewById(R.id.desc);
    }
}
