/*
 * Caches a lesson row's state image, title, estimated-time text and premium image. Each view is
 * found once in the constructor, and binding code then updates these references directly for every
 * lesson shown.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class LessonViewHolder extends RecyclerView.ViewHolder {

    public final ImageView stateLesson;
    public final TextView title;
    public final TextView estimatedTime;
    public final ImageView premiumImageView;

    public LessonViewHolder(View view) {
        super(view);
        stateLesson = view.findViewById(R.id.img_lesson_status);
        title = view.findViewById(R.id.title_lesson);
        estimatedTime = view.findViewById(R.id.estimated_time_lesson);
        premiumImageView = view.findViewById(R.id.item_premium);
    }

}
