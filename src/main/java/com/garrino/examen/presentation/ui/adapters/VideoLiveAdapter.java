/*
 * Lays out a live-video list with one extra row. When there is a first model, it becomes a
 * full-width featured row, followed by a row with the channel redirect and subscribe buttons, then
 * the remaining models as plain rows. getItemViewType picks the row kind from the position,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder maps the position back to
 * a list index. Taps go to two listeners: OnItemClickListener for playing a live and for the
 * channel buttons, and LiveEventListener for calendar reminders. setVideoList and
 * setYoutubeSubscriber both trigger a full rebind.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garrino.examen.R;
import com.garrino.examen.domain.streamingvideo.VideoLive;
import com.garrino.examen.presentation.model.core.VideoLiveItemModel;
import com.garrino.examen.presentation.ui.adapters.holders.LiveViewHolder;
import com.garrino.examen.presentation.ui.adapters.holders.NextLiveViewHolder;
import com.garrino.examen.presentation.ui.adapters.holders.YoutubeChannelRedirectViewHolder;
import com.garrino.examen.presentation.ui.adapters.holders.YoutubeSubscribeViewHolder;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class VideoLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set after construction through setOnItemClickListener; every call to it is guarded, so taps
     * before it is set are ignored.
     */
    public interface OnItemClickListener {
        void onVideoLiveItemClicked(VideoLiveItemModel videoLiveItemModel);
        void onYoutubeSubscribeClicked();
        void onRedirectToYoutubeChannelClicked();
    }

    /**
     * Given once through the constructor and used both by the featured row's reminder button and
     * by the calendar button of plain rows.
     */
    public interface LiveEventListener {
        void calendarClicked(VideoLiveItemModel videoLiveItemModel);
    }

    /**
     * getItemViewType returns these type ids, and both onCreateViewHolder and onBindViewHolder
     * switch on them. HEADER_COUNT is a count, not a type: it is the number of extra rows that are
     * not list items.
     */
    private static final int NEXT_LIVE_VIEW = 0;
    private static final int HEADER_VIEW = 1;
    private static final int HEADER_COUNT = 1;
    private static final int DEFAULT_VIEW = 2;

    private List<VideoLiveItemModel> videoList = Collections.emptyList();
    private OnItemClickListener onItemClickListener;
    private final LiveEventListener liveEventListener;
    /**
     * Picks the subscribe button's label in the header row; it changes only through
     * setYoutubeSubscriber.
     */
    private boolean youtubeSubscriber = false;

    public VideoLiveAdapter(LiveEventListener eventListener) {
        this.liveEventListener = eventListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case NEXT_LIVE_VIEW:
                viewHolder = inflateNextLiveHolderItem(parent, layoutInflater);
                break;
            case HEADER_VIEW: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_videolive_youtube_subscribe, parent, false);
                viewHolder = new YoutubeChannelRedirectViewHolder(view);
                break;
            }
            case DEFAULT_VIEW:
                viewHolder = inflateDefaultHolderItem(parent, layoutInflater);
                break;
            // Any id other than the three type constants fails here, before a holder is built that
            // a later bind would cast wrongly.
            default:
                throw new ClassCastException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder inflateDefaultHolderItem(ViewGroup parent, LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.item_live, parent, false);
        return new LiveViewHolder(view);
    }

    private RecyclerView.ViewHolder inflateNextLiveHolderItem(@NonNull ViewGroup parent, LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.item_next_live, parent, false);
        RecyclerView.ViewHolder viewHolder = new NextLiveViewHolder(view);

        // The params come from the parent RecyclerView at inflation. When its layout manager is a
        // staggered grid, the featured row spans every column; otherwise the row is left as
        // inflated.
        if (viewHolder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is read from the holder rather than worked out again from the position, so the
        // bind always matches what onCreateViewHolder built.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case NEXT_LIVE_VIEW:
                manageNextLiveItemView(holder, position);
                break;
            case HEADER_VIEW:
                YoutubeChannelRedirectViewHolder viewHolder = (YoutubeChannelRedirectViewHolder) holder;
                View redirectToChannel = viewHolder.getRedirectToChannelButton();
                redirectToChannel.setOnClickListener(view -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onRedirectToYoutubeChannelClicked();
                    }
                });
                // The same row holds the channel's subscribe button: its label follows the
                // subscription, a tap asks to subscribe.
                YoutubeSubscribeViewHolder subscribe = new YoutubeSubscribeViewHolder(holder.itemView);
                subscribe.youtubeSubscribeText.setText(youtubeSubscriber ? R.string.youtube_subscribed : R.string.youtube_subscribe);
                subscribe.youtubeSubscribe.setOnClickListener(view -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onYoutubeSubscribeClicked();
                    }
                });
                break;
            default:
                // The featured row is list index 0 and plain rows follow the header, so
                // subtracting HEADER_COUNT gives the right index: with 3 items, position 2 maps to
                // index 1 and position 3 to index 2.
                manageDefaultItemView(holder, position - HEADER_COUNT);
                break;
        }
    }

    private void manageDefaultItemView(RecyclerView.ViewHolder holder, int position) {
        // Receives a list index, not an adapter position, because the caller has already removed
        // the header offset.
        VideoLiveItemModel videoLiveItemModel = videoList.get(position);

        LiveViewHolder viewHolder = (LiveViewHolder) holder;
        viewHolder.titleVideo.setText(videoLiveItemModel.getTitle());

        // The start time is optional for these rows, and the text is cleared when it is missing.
        if (null != videoLiveItemModel.getScheduleStartTime()) {
            String dateFormat = holder.itemView.getResources().getString(R.string.live_time);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.FRANCE);
            viewHolder.scheduleStartTime.setText(simpleDateFormat.format(videoLiveItemModel.getScheduleStartTime()));
        } else {
            viewHolder.scheduleStartTime.setText("");
        }

        // Replaced on every bind so that a recycled row schedules the model it shows now.
        viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveEventListener != null)
                    liveEventListener.calendarClicked(videoLiveItemModel);
            }
        });
    }

    private void manageNextLiveItemView(RecyclerView.ViewHolder holder, int position) {
        // Always list index 0, since only position 0 gets this type. Unlike plain rows, this path
        // reads the start time without a null check, so the first model needs one.
        final VideoLiveItemModel videoLiveItemModel = videoList.get(position);

        String status;

        Calendar liveTimeCalender = Calendar.getInstance();
        liveTimeCalender.setTime(videoLiveItemModel.getScheduleStartTime());

        Calendar nowDay = Calendar.getInstance();

        NextLiveViewHolder nextLiveViewHolder = (NextLiveViewHolder) holder;
        // Reset to visible on every bind because the started-live branch hides it, and recycled
        // holders keep that state.
        nextLiveViewHolder.titleStatus.setVisibility(View.VISIBLE);
        if (videoLiveItemModel.getStatus() == VideoLive.Status.LIVE) {
            // A live whose start time has passed shows the started label with the status title
            // hidden, while one still ahead shows its time in the today pattern. For example, a
            // LIVE model starting at 18:00 takes the second branch when bound at 17:30 and the
            // first when bound at 18:05.
            if (nowDay.getTime().after(liveTimeCalender.getTime())) {
                status = holder.itemView.getResources().getString(R.string.live_started);
                nextLiveViewHolder.titleStatus.setVisibility(View.GONE);
            } else {
                String dateFormat = holder.itemView.getResources().getString(R.string.live_today_time);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.FRANCE);
                status = simpleDateFormat.format(liveTimeCalender.getTime());
            }
            // LIVE rows offer playback and no reminder, and the other branch swaps both, so each
            // bind sets both visibilities explicitly.
            nextLiveViewHolder.addReminder.setVisibility(View.GONE);
            nextLiveViewHolder.iconPlay.setVisibility(View.VISIBLE);

            nextLiveViewHolder.video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onVideoLiveItemClicked(videoLiveItemModel);
                }
            });
        } else {
            String dateFormat = holder.itemView.getResources().getString(R.string.next_live_time);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.FRANCE);
            status = simpleDateFormat.format(liveTimeCalender.getTime());

            nextLiveViewHolder.iconPlay.setVisibility(View.GONE);
            nextLiveViewHolder.addReminder.setVisibility(View.VISIBLE);
            // Clears a play handler that a recycled holder may still carry from an earlier LIVE
            // binding, so tapping an upcoming live does nothing.
            nextLiveViewHolder.video.setOnClickListener(null);

            nextLiveViewHolder.addReminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liveEventListener != null)
                        liveEventListener.calendarClicked(videoLiveItemModel);
                }
            });
        }

        nextLiveViewHolder.status.setText(status);
        nextLiveViewHolder.title.setText(videoLiveItemModel.getTitle());
        // Uses a resource placeholder and centerCrop, so the thumbnail fills its view and is
        // cropped to it.
        Picasso.get().load(videoLiveItemModel.getThumbnailUrl())
                .placeholder(R.drawable.placeholder_live_coming)
                .fit().centerCrop()
                .into(nextLiveViewHolder.thumbnail);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // One more than the list size, for the header row, so an empty list still yields a single
        // row.
        return videoList.size() + HEADER_COUNT;
    }

    public void setVideoList(List<VideoLiveItemModel> videoItemModelList) {
        // Null is rejected before assignment, so the previous list remains; any other list, empty
        // included, is stored as given and every row is rebound.
        validateVideosCollection(videoItemModelList);
        this.videoList = videoItemModelList;
        notifyDataSetChanged();
    }

    private void validateVideosCollection(List<VideoLiveItemModel> videoItemModelList) {
        if (videoItemModelList == null) {
            throw new IllegalArgumentException("This list cannot be null");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the featured row only when a model exists; with an empty list it becomes
        // the header. Otherwise position 1 is the header and every later position is a plain row.
        // Example: one item gives a count of 2, with types featured then header.
        if (position == 0 && !videoList.isEmpty()) {
            return NEXT_LIVE_VIEW;
        }
        if (position == 1 || position == 0) {
            return HEADER_VIEW;
        }
        return DEFAULT_VIEW;
    }

    public void setYoutubeSubscriber(boolean youtubeSubscriber) {
        // A full rebind is the way the header label picks up the new value.
        this.youtubeSubscriber = youtubeSubscriber;
        notifyDataSetChanged();
    }
}
