/*
 * Wraps a header row and finds its single text view once at construction, so binds only set text.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class HeaderLikelySubjectViewHolder extends RecyclerView.ViewHolder {

    public final TextView text;

    public HeaderLikelySubjectViewHolder(View view) {
        super(view);
        text = view.findViewById(R.id.text);
    }

}
