package com.garrino.examen.presentation.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical space between the items of a list or grid: each item gets the space below it.
 */
public class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacePx;

    public VerticalSpacingDecoration(int spacePx) {
        this.spacePx = spacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.bottom = spacePx;
    }
}
