/*
 * Caches the subscribe control, its text and a videos heading for one row.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class YoutubeSubscribeViewHolder extends RecyclerView.ViewHolder {

    /**
     * The subscribe control is kept as a plain View, so the layout may use any view type for it;
     * all three fields are nullable because findViewById returns null for ids missing from the
     * layout.
     */
    @Nullable
    public final View youtubeSubscribe;

    @Nullable
    public final TextView youtubeSubscribeText;

    @Nullable
    public final TextView videosTitle;

    public YoutubeSubscribeViewHolder(View itemView) {
        super(itemView);

        youtubeSubscribe = itemView.findViewById(R.id.youtube_subscribe);
        youtubeSubscribeText = itemView.findViewById(R.id.youtube_subscribe_text);
        videosTitle = itemView.findViewById(R.id.videos_title);
    }
}
