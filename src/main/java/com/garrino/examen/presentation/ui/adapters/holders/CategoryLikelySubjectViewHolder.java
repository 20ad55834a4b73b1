/*
 * Keeps the icon image and title text of a category row, found once in the constructor through ids
 * that the row layout has to define.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class CategoryLikelySubjectViewHolder extends RecyclerView.ViewHolder {

    public final ImageView categoryIcon;
    public final TextView categoryTitle;

    public CategoryLikelySubjectViewHolder(View view) {
        super(view);
        categoryIcon = view.findViewById(R.id.category_icon);
        categoryTitle = view.findViewById(R.id.category_title);
    }

}
