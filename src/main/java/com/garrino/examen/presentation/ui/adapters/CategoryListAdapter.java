/*
 * Shows a flat list of categories in which each item decides its own row kind. Items flagged as a
 * partner brief-me entry get a description row; all others get a card with an image, a name,
 * lesson and quiz counts and a progress bar. getItemViewType reads the flag, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder dispatches on the holder class to one of two
 * private overloads. Both row kinds report clicks through the same onCategoryItemClicked callback,
 * and image loads use a tag that cancelRequestMedia passes to MediaOkulusUtils.cancel.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.CategoryItemModel;
import com.garrino.examen.presentation.ui.adapters.holders.BriefMeViewHolder;
import com.garrino.examen.presentation.ui.adapters.holders.CategoryViewHolder;
import com.garrino.examen.utils.MediaOkulusUtils;

import java.util.Collections;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds are chosen per item. There is no header, so positions index categoryList directly.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_BRIEF_ME = 1;
    private static final String TAG = CategoryListAdapter.class.getSimpleName();
    private List<CategoryItemModel> categoryList = Collections.emptyList();
    private OnItemClickListener onItemClickListener;

    @Override
    public int getItemViewType(int position) {
        // Reads the item at this position, so the list and the adapter's positions must stay in
        // step through setCategoryList.
        if (categoryList.get(position).isPartnerBriefMe()) {
            return TYPE_BRIEF_ME;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_revision_fragment, parent, false);
                return new CategoryViewHolder(view);
            case TYPE_BRIEF_ME:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brief_me, parent, false);
                return new BriefMeViewHolder(view);
        }
        // Thrown for any view type other than the two above.
        throw new ClassCastException("there is no type that matches the type " + viewType +
                " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class follows the view type chosen in onCreateViewHolder, so exactly one
        // branch runs per row.
        if (holder instanceof CategoryViewHolder) {
            onBindViewHolder((CategoryViewHolder) holder, position);
        } else if (holder instanceof BriefMeViewHolder) {
            onBindViewHolder((BriefMeViewHolder) holder, position);
        }
    }

    private void onBindViewHolder(CategoryViewHolder categoryViewHolder, int position) {
        final CategoryItemModel categoryItemModel = categoryList.get(position);
        updateImage(categoryItemModel.getImageId(), categoryViewHolder.categoryIcon);
        categoryViewHolder.categoryTitle.setText(categoryItemModel.getName());
        String nbLessons = Integer.toString(categoryItemModel.getNbLessons());
        Context context = categoryViewHolder.itemView.getContext();
        // With quizzes, both counts fill lesson_and_quiz_number: 12 lessons and 3 quizzes pass
        // "12" and "3". With 0 quizzes, only "12" fills lesson_number.
        if (categoryItemModel.getNbQuizzes() > 0) {
            String nbQuizzes = Integer.toString(categoryItemModel.getNbQuizzes());
            String nbLessonsAndQuizzes = context.getString(R.string.lesson_and_quiz_number, nbLessons, nbQuizzes);
            categoryViewHolder.nbQuizzesAndLessons.setText(nbLessonsAndQuizzes);
        } else {
            categoryViewHolder.nbQuizzesAndLessons.setText(context.getString(R.string.lesson_number, nbLessons));
        }
        // The bar takes getTotalContentsDone as it is, with no scaling to its maximum.
        categoryViewHolder.progressContentsDone.setProgress(categoryItemModel.getTotalContentsDone());
        categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onCategoryItemClicked(categoryItemModel);
            }
        });
    }

    private void onBindViewHolder(BriefMeViewHolder briefMeViewHolder, int position) {
        final CategoryItemModel categoryItemModel = categoryList.get(position);
        // Brief-me rows show only the description. The name, image and counts are not bound here.
        briefMeViewHolder.categoryDescription.setText(categoryItemModel.getDescription());
        briefMeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onCategoryItemClicked(categoryItemModel);
            }
        });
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
        return categoryList.size();
    }

    public void setCategoryList(List<CategoryItemModel> categoryList) {
        // Null is rejected before the field changes. A non-null list is kept by reference, not
        // copied.
        validateCategoryCollection(categoryList);
        this.categoryList = categoryList;
        notifyDataSetChanged();
    }

    private void validateCategoryCollection(List<CategoryItemModel> categories) {
        if (categories == null) {
            throw new IllegalArgumentException("This list cannot be null");
        }
    }

    public interface OnItemClickListener {
        void onCategoryItemClicked(CategoryItemModel categoryItemModel);
    }
}
