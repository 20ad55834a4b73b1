/*
 * The row view itself is the title: it is cast to TextView, so the header layout's root has to be
 * one.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class FilterPastPaperHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView titleHeader;

    public FilterPastPaperHeaderViewHolder(View view) {
        super(view);
        titleHeader = (TextView) view;
    }
}
