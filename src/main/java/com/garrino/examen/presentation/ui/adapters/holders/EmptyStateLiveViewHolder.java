/*
 * Holds only its row view; nothing inside it is looked up or bound.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyStateLiveViewHolder extends RecyclerView.ViewHolder {

    public EmptyStateLiveViewHolder(View view) {
        super(view);
    }
}
