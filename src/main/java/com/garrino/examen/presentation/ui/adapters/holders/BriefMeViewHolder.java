/*
 * Wraps a row view and finds its category description text once at construction, so adapters bind
 * text without repeated lookups.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class BriefMeViewHolder extends RecyclerView.ViewHolder {

    public final TextView categoryDescription;

    public BriefMeViewHolder(View view) {
        super(view);
        categoryDescription = view.findViewById(R.id.category_description);
    }

}
