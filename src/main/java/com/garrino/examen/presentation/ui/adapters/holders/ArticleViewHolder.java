/*
 * Holds a row's article title and creation-date text views, found once when the holder is built so
 * that every bind reuses them.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class ArticleViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final TextView createdAt;

    public ArticleViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.title_article);
        createdAt = view.findViewById(R.id.created_at_article);
    }

}
