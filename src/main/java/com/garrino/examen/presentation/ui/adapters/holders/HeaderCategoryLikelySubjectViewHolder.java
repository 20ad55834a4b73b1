package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.bac.s.R;

/**
 * The id is resolved through com.garrino.bac.s.R, not the examen R used by the other holders.
 */
public class HeaderCategoryLikelySubjectViewHolder extends RecyclerView.ViewHolder {
    public final TextView description;

    public HeaderCategoryLikelySubjectViewHolder(View view) {
        super(view);
        description = view.findViewById(R.id.description);
    }
}
