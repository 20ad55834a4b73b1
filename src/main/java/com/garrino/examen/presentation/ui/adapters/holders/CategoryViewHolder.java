/*
 * Holds a category row's icon, title, count text and progress bar, each found once at construction
 * so that every bind reuses them.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    public final ImageView categoryIcon;
    public final TextView categoryTitle;
    public final TextView nbQuizzesAndLessons;
    /**
     * If the inflated layout lacks one of these ids, findViewById returns null and that field
     * stays null, so binding code that uses it would then fail.
     */
    public final ProgressBar progressContentsDone;

    public CategoryViewHolder(View view) {
        super(view);
        categoryIcon = view.findViewById(R.id.category_icon);
        categoryTitle = view.findViewById(R.id.category_title);
        nbQuizzesAndLessons = view.findViewById(R.id.category_contents_nb);
        progressContentsDone = view.findViewById(R.id.progress_contents_done);
    }

}
