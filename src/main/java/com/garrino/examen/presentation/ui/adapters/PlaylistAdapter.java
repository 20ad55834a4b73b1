/*
 * Lists video playlists under one header row that holds a channel-redirect button and a subscribe
 * button. Position 0 is always the header: getItemCount adds one to the list size, getItemViewType
 * returns TYPE_HEADER for position 0, and onBindViewHolder subtracts one to find the playlist
 * item. One listener receives all three kinds of tap: a playlist row, subscribe, and redirect to
 * the channel. setYoutubeSubscriber changes the subscribe label and redraws the rows.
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
import com.garrino.examen.presentation.model.core.PlaylistItemModel;
import com.garrino.examen.presentation.ui.adapters.holders.PlaylistViewHolder;
import com.garrino.examen.presentation.ui.adapters.holders.YoutubeChannelRedirectViewHolder;
import com.garrino.examen.presentation.ui.adapters.holders.YoutubeSubscribeViewHolder;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PlaylistItemModel> playlistList = Collections.emptyList();

    private OnItemClickListener onItemClickListener;
    /**
     * False until setYoutubeSubscriber is called, so the header first shows the subscribe prompt
     * rather than the subscribed label.
     */
    private boolean youtubeSubscriber = false;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // TYPE_HEADER inflates the channel-redirect layout and TYPE_ITEM the playlist row; any
        // other code throws.
        if (viewType == TYPE_HEADER) {
            View itemView = inflater.inflate(R.layout.youtube_channel_redirect, parent, false);
            return new YoutubeChannelRedirectViewHolder(itemView);

        } else if (viewType == TYPE_ITEM) {
            View itemView = inflater.inflate(R.layout.item_playlist, parent, false);
            return new PlaylistViewHolder(itemView);
        } else {
            throw new ClassCastException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        // Chosen by holder class rather than view type: any holder that is not a
        // PlaylistViewHolder is treated as the header and cast to
        // YoutubeChannelRedirectViewHolder.
        if (holder instanceof PlaylistViewHolder) {
            // Position 0 is the header, so playlist items are shifted by one
            final PlaylistItemModel playlistItemModel = playlistList.get(position- 1);

            // For example, position 3 binds playlistList index 2.
            Drawable defaultPicture = AppCompatResources.getDrawable(holder.itemView.getContext(), R.drawable.ic_placeholder_picture);

            // Picasso shows the placeholder until the thumbnail loads; fit() scales the image to
            // the view's measured size and centerInside() keeps the whole image visible.
            Picasso.get().load(playlistItemModel.getThumbnailUrl()).placeholder(defaultPicture).fit().centerInside().into(((PlaylistViewHolder) holder).thumbnail);
            ((PlaylistViewHolder) holder).videoNumber.setText(String.valueOf(playlistItemModel.getNbVideos()));

            ((PlaylistViewHolder) holder).title.setText(playlistItemModel.getTitle());

            // The lambda captures this row's item, and the listener is read only when the row is
            // tapped.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null)
                    onItemClickListener.onPlaylistItemClicked(playlistItemModel);
            });

        } else {
            ((YoutubeChannelRedirectViewHolder) holder).getRedirectToChannelButton().setOnClickListener(v -> {
                if (onItemClickListener != null){
                    onItemClickListener.onRedirectToYoutubeChannelClicked();
                }
            });
            // The same row holds the channel's subscribe button: its label follows the
            // subscription, a tap asks to subscribe.
            YoutubeSubscribeViewHolder subscribe = new YoutubeSubscribeViewHolder(holder.itemView);
            // The label is read from youtubeSubscriber on each bind, which is why
            // setYoutubeSubscriber calls notifyDataSetChanged.
            subscribe.youtubeSubscribeText.setText(youtubeSubscriber ? R.string.youtube_subscribed : R.string.youtube_subscribe);
            subscribe.youtubeSubscribe.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onYoutubeSubscribeClicked();
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty playlist list still shows one row.
        return playlistList.size() + 1;
    }

    public void setPlaylistList(List<PlaylistItemModel> videos) {
        // A null list throws IllegalArgumentException before any state changes.
        validateVideosCollection(videos);
        this.playlistList = videos;
        notifyDataSetChanged();
    }

    private void validateVideosCollection(List<PlaylistItemModel> videos) {
        if (videos == null) {
            throw new IllegalArgumentException("This list cannot be null");
        }
    }

    public void setYoutubeSubscriber(boolean youtubeSubscriber) {
        this.youtubeSubscriber = youtubeSubscriber;
        // Rebinding all rows makes the header pick up the new subscribe label.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public interface OnItemClickListener {
        void onPlaylistItemClicked(PlaylistItemModel model);

        void onYoutubeSubscribeClicked();

        void onRedirectToYoutubeChannelClicked();
    }
}
