/*
 * Caches the views of a downloadable quiz row: its text, its quiz progress, a download button with
 * its own circular progress view, and a premium marker.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.ui.view.CircularProgressView;

public class QuizViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView description;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final ImageButton buttonDownload;

    @NonNull
    public final CircularProgressView progressDownload;

    @NonNull
    public final ImageView premiumImageView;

    /**
     * Each field is annotated non-null, so the layout given here must define all six ids; the
     * title, description, progress and premium ids are shared with the failed-quiz row.
     */
    public QuizViewHolder(@NonNull View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.title_quiz);
        description = itemView.findViewById(R.id.description_quiz);
        progress = itemView.findViewById(R.id.progress_quiz_status);
        buttonDownload = itemView.findViewById(R.id.item_quiz_button_download);
        progressDownload = itemView.findViewById(R.id.item_quiz_progress_download);
        premiumImageView = itemView.findViewById(R.id.item_quiz_premium);
    }
}
