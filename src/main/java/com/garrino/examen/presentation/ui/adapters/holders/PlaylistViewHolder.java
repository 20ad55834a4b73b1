/*
 * Holds the three child views of a playlist row, looked up once by id when the holder is built, so
 * the adapter's bind step can set them without searching the view tree again.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

/**
 * Playlist card (layout item_playlist): thumbnail, number of videos and title.
 */
public class PlaylistViewHolder extends RecyclerView.ViewHolder {

    public final ImageView thumbnail;

    public final TextView videoNumber;

    public final TextView title;

    public PlaylistViewHolder(View itemView) {
        super(itemView);

        // findViewById returns null when the inflated layout lacks the id, and the field then
        // stays null.
        thumbnail = itemView.findViewById(R.id.thumbnail);
        videoNumber = itemView.findViewById(R.id.video_number);
        title = itemView.findViewById(R.id.title);
    }
}
