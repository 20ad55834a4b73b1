/*
 * Shows a chapter's content as one list that mixes sub-chapter title rows with lesson rows, where
 * each lesson row has a read time, a reading-status icon and a premium badge. setDataList supplies
 * the mixed objects, getItemViewType picks the row kind by class, and onBindViewHolder casts each
 * item and hands it to bindSubChapterViewHolder or bindLesson. The state set by setPremium is read
 * at bind time, and the listener set by setOnItemClickListener is read at click time.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.LessonItemModel;
import com.garrino.examen.presentation.model.learning.SubChapterItemModel;
import com.garrino.examen.presentation.ui.adapters.holders.LessonViewHolder;
import com.garrino.examen.presentation.ui.adapters.holders.SubChapterViewHolder;
import com.garrino.examen.utils.AppConfig;
import com.garrino.learning.core.data.common.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LessonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SUB_CHAPTER = 1;
    private static final int TYPE_LESSON = 2;

    /**
     * Holds only SubChapterItemModel and LessonItemModel objects, and any other object makes
     * getItemViewType throw IllegalStateException.
     */
    private List<Object> dataList = Collections.emptyList();

    private OnItemClickListener onItemClickListener;
    /**
     * Chooses between the two premium badge images in updateLessonState.
     */
    private boolean isUserPremium = false;

    public interface OnItemClickListener {

        public void onLessonItemClicked(LessonItemModel lessonItemModel);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the two types that getItemViewType returns reach this switch, and any other value
        // throws.
        switch (viewType) {
            case TYPE_SUB_CHAPTER : {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_chapter, parent, false);
                return new SubChapterViewHolder(v1);
            }
            case TYPE_LESSON: {
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_fragment, parent, false);
                return new LessonViewHolder(v2);
            }
            default:
                throw new IllegalArgumentException("Unvalid view type");
        }
    }

    @Override
    public int getItemViewType(int position) {

        Object objectPosition = dataList.get(position);
        if (objectPosition instanceof LessonItemModel) {
            return TYPE_LESSON;
        } else if (objectPosition instanceof SubChapterItemModel) {
            return TYPE_SUB_CHAPTER;
        } else {
            throw new IllegalStateException("Unsupported item type");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // Works out the view type again from the item, so the cast below matches the holder that
        // onCreateViewHolder built for this type.
        switch (getItemViewType(position)) {
            case TYPE_SUB_CHAPTER: {
                final SubChapterViewHolder subCategoryViewHolder = (SubChapterViewHolder) viewHolder;
                final SubChapterItemModel subChapter = (SubChapterItemModel) dataList.get(position);
                bindSubChapterViewHolder(subCategoryViewHolder, subChapter);
            } break;
            case TYPE_LESSON: {
                final LessonViewHolder lessonViewHolder = (LessonViewHolder) viewHolder;
                final LessonItemModel lesson = (LessonItemModel) dataList.get(position);
                bindLesson(lessonViewHolder, lesson);
            } break;
            default:
                throw new IllegalStateException("Unsupported item type");
        }
    }

    private void bindLesson(LessonViewHolder holder, final LessonItemModel lessonItemModel) {

        holder.title.setText(lessonItemModel.getName());

        // A read time of zero or less hides the field, which also resets a recycled row that
        // showed one.
        if (lessonItemModel.getEstimatedReadTime() > 0) {
            holder.estimatedTime.setVisibility(View.VISIBLE);
            // The format_estimated_time string is filled with the number as text, so its
            // placeholder must take a string argument.
            holder.estimatedTime.setText(String.format(holder.itemView.getContext().getString(R.string.format_estimated_time),
                    String.valueOf(lessonItemModel.getEstimatedReadTime())));
        } else {
            holder.estimatedTime.setVisibility(View.GONE);
        }

        updateLessonState(holder, lessonItemModel, holder.itemView.getContext());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up when the row is clicked, so clicks do nothing until
                // setOnItemClickListener is called.
                if (null != onItemClickListener) {
                    onItemClickListener.onLessonItemClicked(lessonItemModel);
                }
            }
        });
    }


    private void bindSubChapterViewHolder(SubChapterViewHolder viewHolder, SubChapterItemModel subChapterItem) {
        viewHolder.subChapterName.setText(subChapterItem.getName());
    }


    private void updateLessonState(LessonViewHolder holder, LessonItemModel lessonItemModel, Context context) {

        // Unread is the default, so any status other than PROGRESS or END, null included, shows
        // the unread icon.
        int stateLessonDrawable = R.drawable.ic_unread;

        Status status = lessonItemModel.getStatus();
        if (status == Status.PROGRESS) {
            stateLessonDrawable = R.drawable.ic_progress;
        } else if (status == Status.END) {
            stateLessonDrawable = R.drawable.ic_read;
        }
        holder.stateLesson.setImageDrawable(AppCompatResources.getDrawable(context, stateLessonDrawable));

        // The badge appears only for premium lessons while AppConfig enables premium, and its
        // image then depends on whether the user is premium.
        if(lessonItemModel.isPremium() && AppConfig.Companion.enablePremium()){
            holder.premiumImageView.setVisibility(View.VISIBLE);
            if(isUserPremium){
                holder.premiumImageView.setImageResource(R.drawable.ic_item_premium);
            }
            else{
                holder.premiumImageView.setImageResource(R.drawable.ic_item_no_premium);
            }
        }
        else {
            holder.premiumImageView.setVisibility(View.GONE);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public void setDataList(List<Object> datas) {
        // A null list throws IllegalArgumentException before the current data is replaced.
        this.validatedDatas(datas);
        // Copies the caller's list, so later changes to that list do not reach the adapter until
        // setDataList is called again.
        this.dataList = new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    public void setPremium(boolean isPremium){
        this.isUserPremium = isPremium;
        // Rebinds every row so that each badge picks up the new state.
        notifyDataSetChanged();
    }

    private void validatedDatas(List<Object> datas) {
        if (datas == null) {
            throw new IllegalArgumentException("This list cannot be null");
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
