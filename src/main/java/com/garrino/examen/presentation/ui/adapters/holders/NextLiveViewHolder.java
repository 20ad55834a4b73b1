/*
 * Holds direct references to the views of one list row showing a live item, looked up once when
 * the holder is created so binding code can reuse them without searching the view tree again.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class NextLiveViewHolder extends RecyclerView.ViewHolder {

    /**
     * Every field is nullable because findViewById returns null when the inflated row lacks that
     * id, so binding code must check each field before using it.
     */
    @Nullable
    public final ImageView iconPlay;

    @Nullable
    public final TextView status;

    @Nullable
    public final TextView title;

    @Nullable
    public final TextView titleStatus;

    @Nullable
    public final ImageView thumbnail;

    @Nullable
    public final ViewGroup addReminder;

    @Nullable
    public final FrameLayout video;

    public NextLiveViewHolder(View itemView) {
        super(itemView);

        iconPlay = itemView.findViewById(R.id.ic_play);
        status = itemView.findViewById(R.id.live_status);
        title = itemView.findViewById(R.id.now_live_title);
        titleStatus = itemView.findViewById(R.id.title_status);
        thumbnail = itemView.findViewById(R.id.now_live_picture);
        video = itemView.findViewById(R.id.now_live_frame_layout);
        addReminder = itemView.findViewById(R.id.next_live_calendar);
    }
}
