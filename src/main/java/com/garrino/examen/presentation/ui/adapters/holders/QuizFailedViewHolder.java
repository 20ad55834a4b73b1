/*
 * Caches the title, description, progress bar and premium marker of a quiz row, using the same
 * view ids as the downloadable quiz row but without its download controls.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class QuizFailedViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView description;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final ImageView premiumImageView;

    /**
     * The fields are marked non-null, so the inflated layout must contain all four ids.
     */
    public QuizFailedViewHolder(@NonNull View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.title_quiz);
        description = itemView.findViewById(R.id.description_quiz);
        progress = itemView.findViewById(R.id.progress_quiz_status);
        premiumImageView = itemView.findViewById(R.id.item_quiz_premium);
    }
}
