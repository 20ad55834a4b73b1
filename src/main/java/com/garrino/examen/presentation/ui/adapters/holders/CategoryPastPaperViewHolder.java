/*
 * Holds the icon image and title text of a past-paper category row; both are looked up once at
 * construction and reused on every bind.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class CategoryPastPaperViewHolder extends RecyclerView.ViewHolder {
    public final ImageView categoryIcon;
    public final TextView categoryTitle;

    public CategoryPastPaperViewHolder(View view) {
        super(view);
        categoryIcon = view.findViewById(R.id.category_icon);
        categoryTitle = view.findViewById(R.id.category_title);
    }

}
