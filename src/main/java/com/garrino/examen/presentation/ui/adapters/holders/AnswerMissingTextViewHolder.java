/*
 * Wraps a row view and looks up its radio button once, so binding code can set and read it without
 * searching again.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class AnswerMissingTextViewHolder extends RecyclerView.ViewHolder {

    public final RadioButton radioButton;

    public AnswerMissingTextViewHolder(View itemView) {
        super(itemView);
        radioButton = itemView.findViewById(R.id.radio);
    }

}
