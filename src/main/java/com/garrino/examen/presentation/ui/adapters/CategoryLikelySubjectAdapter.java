/*
 * Shows likely-subject categories in a grid below a header row; each item has an image loaded
 * through MediaOkulusUtils and a name. The header exists only when the list is non-empty.
 * getItemViewType marks position 0 as the header, onBindViewHolder fills only item rows and reads
 * the list at position minus one, and getSpanSize lets a grid stretch the header across all
 * columns. Image loads carry the class's TAG, and cancelRequestMedia passes that same tag to
 * MediaOkulusUtils.cancel.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.CategoryLikelySubjectItemModel;
import com.garrino.examen.presentation.ui.adapters.holders.CategoryLikelySubjectViewHolder;
import com.garrino.examen.presentation.ui.adapters.holders.HeaderCategoryLikelySubjectViewHolder;
import com.garrino.examen.utils.MediaOkulusUtils;

import java.util.Collections;
import java.util.List;

public class CategoryLikelySubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = CategoryLikelySubjectAdapter.class.getSimpleName();

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Count offset for the header row. It is separate from TYPE_ITEM even though both equal 1.
     */
    private static final int HEADER = 1;
    private List<CategoryLikelySubjectItemModel> categoryLikelySubjectList = Collections.emptyList();
    private OnItemClickListener onItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_category_likely_subject_fragment, parent, false);
                return new HeaderCategoryLikelySubjectViewHolder(headerView);
            case TYPE_ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_likely_subject_fragment, parent, false);
                return new CategoryLikelySubjectViewHolder(view);
        }
        // Reached for any view type other than the two above.
        throw new ClassCastException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A header holder fails this check, so the header layout is shown with no data bound to
        // it.
        if (holder instanceof CategoryLikelySubjectViewHolder) {
            CategoryLikelySubjectViewHolder categoryLikelySubjectViewHolder = (CategoryLikelySubjectViewHolder) holder;
            // Steps past the header: position 1 binds the first category.
            final CategoryLikelySubjectItemModel categoryItemModel = categoryLikelySubjectList.get(position - 1);
            updateImage(categoryItemModel.getImageId(), categoryLikelySubjectViewHolder.categoryIcon);
            categoryLikelySubjectViewHolder.categoryTitle.setText(categoryItemModel.getName());
            categoryLikelySubjectViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onCategoryLikelySubjectItemClicked(categoryItemModel);
                    }
                }
            });
        }
    }

    private void updateImage(String imageId, ImageView target) {
        MediaOkulusUtils.loadMediaCard(imageId, target, TAG);
    }

    public void cancelRequestMedia() {
        MediaOkulusUtils.cancel(TAG);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0, so no lone header appears. Three categories give 4 rows.
        return categoryLikelySubjectList.isEmpty() ? 0 : categoryLikelySubjectList.size() + HEADER;
    }

    public void setCategoryLikelySubjectList(List<CategoryLikelySubjectItemModel> categoryLikelySubjectList) {
        // Rejects null before assigning, so a failed call leaves the previous list in place. A
        // valid list is kept itself, not copied.
        validateCategoryCollection(categoryLikelySubjectList);
        this.categoryLikelySubjectList = categoryLikelySubjectList;
        notifyDataSetChanged();
    }

    private void validateCategoryCollection(List<CategoryLikelySubjectItemModel> categoryPastPaperItemModelCollection) {
        if (categoryPastPaperItemModelCollection == null) {
            throw new IllegalArgumentException("This list cannot be null");
        }
    }

    /**
     * With 3 columns, position 0 returns 3 so the header fills its row, and every later position
     * returns 1. The -1 branch is not reached because getItemViewType yields only the two types.
     */
    public int getSpanSize(int position, int numColums) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                return numColums;
            case TYPE_ITEM:
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public interface OnItemClickListener {
        void onCategoryLikelySubjectItemClicked(CategoryLikelySubjectItemModel categoryLikelySubjectItemModel);
    }
}
