/*
 * Wraps a row whose root view is itself the sub-chapter label.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SubChapterViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    public final TextView subChapterName;

    public SubChapterViewHolder(@NonNull View itemView) {
        super(itemView);

        // The cast requires the inflated item to be a TextView; any other root type throws
        // ClassCastException here.
        subChapterName = (TextView) itemView;
    }
}
