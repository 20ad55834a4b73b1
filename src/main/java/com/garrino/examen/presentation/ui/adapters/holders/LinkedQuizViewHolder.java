/*
 * Wraps a linked-quiz row and finds its title text once at construction, so binds only set it.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class LinkedQuizViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;

    public LinkedQuizViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.title_quiz);
    }

}
