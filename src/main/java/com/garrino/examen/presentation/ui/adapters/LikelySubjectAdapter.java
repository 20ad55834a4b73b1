/*
 * Lists likely exam subjects grouped by level 1, 2 or 3. Each group is a card with its own
 * indicator, title and description, followed by one text line per subject, and a header row may
 * sit on top. setDataList stores both the header title and the groups. Whether the title is empty
 * decides, the same way in getItemCount, getItemViewType and getPosition, whether position 0 is
 * the header and every item position is shifted by one. In a staggered grid the header is
 * stretched across all columns.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.LikelySubjectItemModel;
import com.garrino.examen.presentation.ui.adapters.holders.HeaderLikelySubjectViewHolder;
import com.garrino.examen.presentation.ui.adapters.holders.LikelySubjectViewHolder;

import java.util.Collections;
import java.util.List;

public class LikelySubjectAdapter extends RecyclerView.Adapter {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;
    /**
     * Number of header rows, added to the count and subtracted from adapter positions.
     */
    private static final int HEADER = 1;

    private List<LikelySubjectItemModel> likelySubjectItemModelList = Collections.emptyList();
    /**
     * A null or empty title means no header row, and any other title adds one row at position 0.
     */
    private String headerTitle;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_likely_subject_fragment, parent, false);
                return new HeaderLikelySubjectViewHolder(header);

            case TYPE_ITEM:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_likely_subject_fragment, parent, false);
                return new LikelySubjectViewHolder(v);

            default:
                throw new ClassCastException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LikelySubjectViewHolder) {
            LikelySubjectViewHolder likelySubjectViewHolder = (LikelySubjectViewHolder) holder;
            // Turns the adapter position into a list index, skipping the header when there is one.
            int newPosition = getPosition(position);
            LikelySubjectItemModel likelySubjectItemModel = likelySubjectItemModelList.get(newPosition);
            // Only levels 1, 2 and 3 have a binder.
            switch (likelySubjectItemModel.getLevel()) {
                case 1:
                    onBindViewHolderLevel1(likelySubjectViewHolder, likelySubjectItemModel.getSubjectList());
                    break;

                case 2:
                    onBindViewHolderLevel2(likelySubjectViewHolder, likelySubjectItemModel.getSubjectList());
                    break;

                case 3:
                    onBindViewHolderLevel3(likelySubjectViewHolder, likelySubjectItemModel.getSubjectList());
                    break;
            }
        } else {
            HeaderLikelySubjectViewHolder headerLikelySubjectViewHolder = (HeaderLikelySubjectViewHolder) holder;
            headerLikelySubjectViewHolder.text.setText(headerTitle);

            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Full span makes the header take the whole width in a StaggeredGridLayoutManager, and
            // with other layout managers the params are left alone.
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams staggeredLayoutParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                staggeredLayoutParams.setFullSpan(true);
            }
        }
    }

    private void onBindViewHolderLevel1(LikelySubjectViewHolder likelySubjectViewHolder, List<String> subjects) {
        likelySubjectViewHolder.indicator.setBackgroundResource(R.drawable.bg_subject_level_1);
        likelySubjectViewHolder.title.setText(R.string.subject_title_level_1);
        likelySubjectViewHolder.description.setText(R.string.subject_description_level_1);
        insertSubject(likelySubjectViewHolder.linearLayout, subjects);
    }

    private void onBindViewHolderLevel2(LikelySubjectViewHolder likelySubjectViewHolder, List<String> subjects) {
        likelySubjectViewHolder.indicator.setBackgroundResource(R.drawable.bg_subject_level_2);
        likelySubjectViewHolder.title.setText(R.string.subject_title_level_2);
        likelySubjectViewHolder.description.setText(R.string.subject_description_level_2);
        insertSubject(likelySubjectViewHolder.linearLayout, subjects);
    }

    private void onBindViewHolderLevel3(LikelySubjectViewHolder likelySubjectViewHolder, List<String> subjects) {
        likelySubjectViewHolder.indicator.setBackgroundResource(R.drawable.bg_subject_level_3);
        likelySubjectViewHolder.title.setText(R.string.subject_title_level_3);
        likelySubjectViewHolder.description.setText(R.string.subject_description_level_3);
        insertSubject(likelySubjectViewHolder.linearLayout, subjects);
    }

    /**
     * Replaces the layout's views with one TextView per subject, and an empty list leaves the
     * layout empty.
     */
    private void insertSubject(LinearLayout linearLayout, List<String> subjects) {
        // Clearing first matters because holders are recycled, so the subject views of a
        // previously bound group would otherwise stay.
        linearLayout.removeAllViews();
        for (String subject : subjects) {
            TextView subjectTv = new TextView(linearLayout.getContext());
            subjectTv.setText(subject);
            TypedValue value = new TypedValue();
            // Resolves the theme's colorTextSecondary attribute so subject text follows the
            // current theme, and value.data holds the resolved color.
            linearLayout.getContext().getTheme().resolveAttribute(R.attr.colorTextSecondary, value, true);
            subjectTv.setTextColor(value.data);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            subjectTv.setLayoutParams(layoutParams);
            // Pads the top, right and bottom by the size_20_dp dimension in pixels and leaves the
            // left padding at zero.
            int paddingBottomAndLeft = linearLayout.getContext().getResources().getDimensionPixelSize(R.dimen.size_20_dp);
            subjectTv.setPadding(0, paddingBottomAndLeft, paddingBottomAndLeft, paddingBottomAndLeft);

            linearLayout.addView(subjectTv);
        }
    }

    @Override
    public int getItemCount() {
        // With 3 groups, an empty title gives 3 rows and a non-empty title gives 4.
        if (TextUtils.isEmpty(headerTitle)) {
            return likelySubjectItemModelList.size();
        } else {
            return likelySubjectItemModelList.size() + HEADER;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is a header only while a title is set, and every other position is an item.
        if (position == 0 && !TextUtils.isEmpty(headerTitle)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    private int getPosition(int position) {

        if (TextUtils.isEmpty(headerTitle)) {
            return position;
        }
        // With a title set, position 2 maps to list index 1.
        return position - HEADER;
    }

    public void setDataList(String headerTitle, List<LikelySubjectItemModel> likelySubjectItemModelList) {
        // The title is stored before the list is checked, so a null list throws but the new title
        // stays in place.
        this.headerTitle = headerTitle;
        this.validateLikelySubjectItemModelList(likelySubjectItemModelList);
        // Stores the caller's list itself, not a copy, and rebinds every row.
        this.likelySubjectItemModelList = likelySubjectItemModelList;
        notifyDataSetChanged();
    }

    private void validateLikelySubjectItemModelList(List<LikelySubjectItemModel> likelySubjectItemModelList) {
        if (likelySubjectItemModelList == null) {
            throw new IllegalArgumentException("This list cannot be null");
        }
    }
}
