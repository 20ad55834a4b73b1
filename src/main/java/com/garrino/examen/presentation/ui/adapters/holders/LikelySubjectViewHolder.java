package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.R;

public class LikelySubjectViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final TextView description;
    public final View indicator;
    public final LinearLayout linearLayout;

    /**
     * Ids come from three R classes: androidx.room for title, com.garrino.bac.s for
     * description, and examen for indicator and subjects. indicator is a plain View, so any view
     * type fits there.
     */
    public LikelySubjectViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.title);
        description = view.findViewById(com.garrino.bac.s.R.id.description);
        indicator = view.findViewById(com.garrino.examen.R.id.indicator);
        linearLayout = view.findViewById(com.garrino.examen.R.id.subjects);
    }

}
