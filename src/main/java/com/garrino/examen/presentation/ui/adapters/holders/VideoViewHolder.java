/*
 * Caches the thumbnail, title and publication text views of one video row, so binding reuses them
 * instead of searching the row each time.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    public final ImageView thumbNail;

    @NonNull
    public final TextView titleVideo;

    @NonNull
    public final TextView publishedAt;

    /**
     * All three ids must be present in the row layout to honour the non-null annotations.
     */
    public VideoViewHolder(View itemView) {
        super(itemView);

        thumbNail = itemView.findViewById(R.id.thumb_video);
        titleVideo = itemView.findViewById(R.id.video_title);
        publishedAt = itemView.findViewById(R.id.video_published_at);
    }
}
