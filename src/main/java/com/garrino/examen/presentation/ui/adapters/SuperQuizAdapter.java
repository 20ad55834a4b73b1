/*
 * Lists category super quizzes, each drawn by a SuperQuizView built in code, and derives each
 * row's checked state from categoryIdSelected on every bind. A click reports the quiz and the
 * view's checked state to the listener. Unless the type is SUPER, the adapter also makes the click
 * a single selection: it keeps only the clicked id when that view is checked, then rebinds every
 * row. Images load through MediaOkulusUtils under this class's tag, so cancelRequestMedia can
 * cancel them.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.presentation.model.learning.CategorySuperQuizItemModel;
import com.garrino.examen.presentation.ui.adapters.holders.SuperQuizViewHolder;
import com.garrino.examen.presentation.ui.fragments.home.TrainingQuizType;
import com.garrino.examen.presentation.ui.view.SuperQuizView;
import com.garrino.examen.utils.MediaOkulusUtils;

import java.util.Collections;
import java.util.List;

public class SuperQuizAdapter extends RecyclerView.Adapter<SuperQuizViewHolder> {

    private static final String TAG = SuperQuizAdapter.class.getSimpleName();

    private OnItemCheckedListener onItemCheckedListener;

    public interface OnItemCheckedListener {
        void onSuperQuizChecked(CategorySuperQuizItemModel item, boolean newIsCheckedState);
    }

    private List<CategorySuperQuizItemModel> superQuizList = Collections.emptyList();
    /**
     * Ids of checked categories. Outside SUPER mode the click handler calls clear and add on this
     * very list, so the list given to setSuperQuizList must support both.
     */
    private List<Integer> categoryIdSelected = Collections.emptyList();

    /**
     * SUPER leaves selection bookkeeping to the listener; any other type makes the adapter enforce
     * a single checked row itself.
     */
    private TrainingQuizType type;

    public SuperQuizAdapter(TrainingQuizType type) {
        this.type = type;
    }

    @NonNull
    @Override
    public SuperQuizViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every holder wraps a SuperQuizView, which is why onBindViewHolder can cast
        // holder.itemView to it.
        SuperQuizView view = new SuperQuizView(viewGroup.getContext());
        return new SuperQuizViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SuperQuizViewHolder holder, int pos) {
        final CategorySuperQuizItemModel superQuiz = superQuizList.get(pos);

        ((SuperQuizView) holder.itemView).setChecked(false);
        // The reset just above clears a recycled view's state. This loop then checks the row if
        // its id appears anywhere in the selection, and duplicate ids change nothing.
        for (int catId : categoryIdSelected) {
            if (superQuiz.getId() == catId) {
                ((SuperQuizView) holder.itemView).setChecked(true);
            }
        }

        updateImage(superQuiz.getImageId(), holder.categoryIcon);
        holder.categoryTitle.setText(superQuiz.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckedListener != null) {
                    // The checked state is read from the view at the moment the click runs and
                    // passed with the quiz.
                    onItemCheckedListener.onSuperQuizChecked(superQuiz, ((SuperQuizView) holder.itemView).isChecked());
                }
                // Clearing the list and re-adding only the clicked id, when checked, leaves at
                // most one id selected. For example, with {3} selected, a click on checked row 5
                // leaves {5}, and notifyDataSetChanged unchecks row 3 on rebind.
                if (type != TrainingQuizType.SUPER) {
                    categoryIdSelected.clear();
                    if (((SuperQuizView) holder.itemView).isChecked()) {
                        categoryIdSelected.add(superQuiz.getId());
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void updateImage(String imageUrlEncode, ImageView imageView) {
        // The request is tagged with TAG, the class's simple name, so it can later be cancelled in
        // bulk.
        MediaOkulusUtils.loadMediaCard(imageUrlEncode, imageView, TAG);
    }

    /**
     * TAG is static, so this cancels tagged requests from every instance of this adapter, not just
     * this one.
     */
    public void cancelRequestMedia() {
        MediaOkulusUtils.cancel(TAG);
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    @Override
    public int getItemCount() {
        return superQuizList.size();
    }

    /**
     * Returns the stored list itself, the same reference given to setSuperQuizList.
     */
    public List<CategorySuperQuizItemModel> getSuperQuizList() {
        return superQuizList;
    }

    /**
     * Only superQuizList is checked for null. categoryIdSelected must be non-null too, since
     * onBindViewHolder iterates it. Both references are kept uncopied.
     */
    public void setSuperQuizList(List<CategorySuperQuizItemModel> superQuizList, List<Integer> categoryIdSelected) {
        validateCategoryCollection(superQuizList);
        this.superQuizList = superQuizList;
        this.categoryIdSelected = categoryIdSelected;
        notifyDataSetChanged();
    }

    private void validateCategoryCollection(List<CategorySuperQuizItemModel> superQuizList) {
        if (superQuizList == null) {
            throw new IllegalArgumentException("This list cannot be null");
        }
    }

}
