/*
 * Caches a chapter row's number, title, count text and premium image views. The lookups run once
 * when the holder is created, so binds reuse the same references.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class ChapterViewHolder extends RecyclerView.ViewHolder {

    public final TextView chapterNumber;
    public final TextView title;
    public final TextView nbQuizzesAndLessons;
    public final ImageView premiumImageView;

    public ChapterViewHolder(View view) {
        super(view);
        chapterNumber = view.findViewById(R.id.chapter_number);
        title = view.findViewById(R.id.title_chapter);
        nbQuizzesAndLessons = view.findViewById(R.id.quiz_and_lesson_total);
        premiumImageView = view.findViewById(R.id.item_premium);
    }

}
