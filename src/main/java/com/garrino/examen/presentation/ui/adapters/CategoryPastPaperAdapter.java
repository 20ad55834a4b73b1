/*
 * Shows past-paper categories as a single kind of row with an image and a name, one row per list
 * entry with no header or offset. setCategoryPastPaperList replaces the data and triggers a full
 * rebind. Each bind loads its image through MediaOkulusUtils under the class's tag, and a row
 * click hands that row's model to the optional listener.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.CategoryPastPaperItemModel;
import com.garrino.examen.presentation.ui.adapters.holders.CategoryPastPaperViewHolder;
import com.garrino.examen.utils.MediaOkulusUtils;

import java.util.Collections;
import java.util.List;

public class CategoryPastPaperAdapter extends RecyclerView.Adapter<CategoryPastPaperViewHolder> {

    private static final String TAG = CategoryPastPaperAdapter.class.getSimpleName();

    /**
     * Starts empty, so no rows show until data is set.
     */
    private List<CategoryPastPaperItemModel> categoryPastPaperList = Collections.emptyList();
    private OnItemClickListener onItemClickListener;

    @Override
    public CategoryPastPaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_pastpaper_fragment, parent, false);
        return new CategoryPastPaperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryPastPaperViewHolder categoryPastPaperViewHolder, int position) {
        // Positions map one-to-one to list indices.
        final CategoryPastPaperItemModel categoryItemModel = categoryPastPaperList.get(position);

        // The load carries TAG, the same tag cancelRequestMedia passes to MediaOkulusUtils.cancel.
        updateImage(categoryItemModel.getImageId(), categoryPastPaperViewHolder.categoryIcon);
        categoryPastPaperViewHolder.categoryTitle.setText(categoryItemModel.getName());

        categoryPastPaperViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Hands over the model captured at bind time, so a click reports the entry
                    // this row was last bound to.
                    onItemClickListener.onCategoryPastPaperItemClicked(categoryItemModel);
                }
            }
        });
    }

    private void updateImage(String imageUrl, ImageView target) {
        MediaOkulusUtils.loadMediaCard(imageUrl, target, TAG);
    }

    public void cancelRequestMedia() {
        MediaOkulusUtils.cancel(TAG);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return categoryPastPaperList.size();
    }

    public void setCategoryPastPaperList(List<CategoryPastPaperItemModel> categoryPastPaperList) {
        // Throws IllegalArgumentException for null before any state changes. A valid list is
        // stored by reference.
        validateCategoryCollection(categoryPastPaperList);
        this.categoryPastPaperList = categoryPastPaperList;
        notifyDataSetChanged();
    }

    private void validateCategoryCollection(List<CategoryPastPaperItemModel> categoryPastPaperItemModelCollection) {
        if (categoryPastPaperItemModelCollection == null) {
            throw new IllegalArgumentException("This list cannot be null");
        }
    }

    public interface OnItemClickListener {
        void onCategoryPastPaperItemClicked(CategoryPastPaperItemModel categoryPastPaperItemModel);
    }
}
