/*
 * Shows a list of video items in a RecyclerView, one row per item, and reports a tapped row to a
 * listener. setVideoList swaps in a non-null list and redraws everything, and getItemCount and
 * onBindViewHolder then read that list by position. Each bind loads the thumbnail with Picasso and
 * sets the title. It also formats the publication date with a pattern from resources and attaches
 * a click handler that passes the row's item to the listener, if one is set.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.core.VideoItemModel;
import com.garrino.examen.presentation.ui.adapters.holders.VideoViewHolder;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an immutable empty list, so the adapter reports zero items and binds nothing until
     * setVideoList is called.
     */
    private List<VideoItemModel> videoList = Collections.emptyList();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onReplayVideoItemClicked(VideoItemModel videoItemModel);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout and holder; onBindViewHolder
        // relies on this when it casts the holder to VideoViewHolder.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoItemModel videoItemModel = videoList.get(position);
        Drawable placeholder = AppCompatResources.getDrawable(holder.itemView.getContext(), R.drawable.ic_placeholder_picture);

        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        // Picasso shows the placeholder until the image arrives, and fit() waits until the
        // thumbnail view has been measured before scaling the image to it.
        Picasso.get().load(videoItemModel.getThumbnailUrl())
                        .placeholder(placeholder)
                        .fit().centerInside()
                        .into(viewHolder.thumbNail);
        viewHolder.titleVideo.setText(videoItemModel.getTitle());

        // The date text is cleared when no publication date exists.
        if (videoItemModel.getPublishedAt() != null) {
            String dateFormat = holder.itemView.getResources().getString(R.string.video_published_at);

            // The pattern comes from a string resource but is always applied with the French
            // locale, so month and day names do not follow the device language.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.FRANCE);
            viewHolder.publishedAt.setText(simpleDateFormat.format(videoItemModel.getPublishedAt()));
        } else {
            viewHolder.publishedAt.setText(null);
        }

        // A new listener is set on every bind, so a recycled row reports the item it shows now
        // rather than an earlier one; with no listener set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onReplayVideoItemClicked(videoItemModel);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public void setVideoList(List<VideoItemModel> videoItemModelList) {
        // A null list fails with IllegalArgumentException before the field changes, so the
        // previous list stays shown; any other list is stored as given and every row is rebound.
        validateVideosCollection(videoItemModelList);
        this.videoList = videoItemModelList;
        notifyDataSetChanged();
    }

    private void validateVideosCollection(List<VideoItemModel> videoItemModelList) {
        if (videoItemModelList == null) {
            throw new IllegalArgumentException("This list cannot be null");
        }
    }

}
