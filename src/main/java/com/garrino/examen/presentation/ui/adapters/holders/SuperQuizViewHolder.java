/*
 * Caches the icon and title of a category row, looked up once so that each bind only sets their
 * content.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class SuperQuizViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    public final ImageView categoryIcon;

    @NonNull
    public final TextView categoryTitle;

    /**
     * Both ids must exist in the inflated layout, because the fields are marked non-null.
     */
    public SuperQuizViewHolder(@NonNull View itemView) {
        super(itemView);

        categoryIcon = itemView.findViewById(R.id.super_quiz_icon);
        categoryTitle = itemView.findViewById(R.id.super_quiz_title);
    }
}
