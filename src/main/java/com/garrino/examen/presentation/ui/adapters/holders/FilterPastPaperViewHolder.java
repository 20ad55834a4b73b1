/*
 * Keeps a filter row's check box and title text for binding code to set and read.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class FilterPastPaperViewHolder extends RecyclerView.ViewHolder {

    public CheckBox checkBox;
    public TextView data;

    public FilterPastPaperViewHolder(View view) {
        super(view);
        bindView(view);
    }

    /**
     * Called from the constructor, so both fields are set before any bind; they are not final, so
     * other code could reassign them.
     */
    private void bindView(View itemView) {
        checkBox = itemView.findViewById(R.id.check_center);
        data = itemView.findViewById(R.id.filter_title);
    }
}
