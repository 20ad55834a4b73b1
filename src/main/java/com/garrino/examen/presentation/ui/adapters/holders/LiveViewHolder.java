/*
 * Caches the views of a plain live row: thumbnail, title, schedule text and calendar button.
 * VideoLiveAdapter sets the title and schedule text on these and attaches its calendar handler to
 * imageButton.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class LiveViewHolder extends RecyclerView.ViewHolder {

    public final ImageView thumbNail;

    public final TextView titleVideo;
    public final ImageButton imageButton;
    public final TextView scheduleStartTime;

    public LiveViewHolder(View view) {
        super(view);
        thumbNail = view.findViewById(R.id.thumb_video);
        titleVideo = view.findViewById(R.id.video_title);
        scheduleStartTime = view.findViewById(R.id.video_schedule_start_time);
        imageButton = view.findViewById(R.id.add_calendar);
    }

}
