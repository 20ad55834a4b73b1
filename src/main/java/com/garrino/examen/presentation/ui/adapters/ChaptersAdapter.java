/*
 * Shows chapter models as rows, each with a number taken from its position, its name, a line
 * giving lesson and quiz counts, and an optional premium badge. The owner supplies rows through
 * setChapters and the user's premium state through setPremium, and both calls rebind every row.
 * Row clicks go to the listener set with setOnItemClickListener.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.CategoryChapterItemModel;
import com.garrino.examen.presentation.ui.adapters.holders.ChapterViewHolder;
import com.garrino.examen.utils.AppConfig;
import com.garrino.examen.utils.MediaOkulusUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ChaptersAdapter extends RecyclerView.Adapter<ChapterViewHolder> {

    private static final String TAG = ChaptersAdapter.class.getSimpleName();
    /**
     * Starts empty, so getItemCount returns zero until setChapters is called.
     */
    private List<CategoryChapterItemModel> chapters = Collections.emptyList();

    private OnItemClickListener onItemClickListener;
    /**
     * Chooses which badge image premium chapters show, and stays false until setPremium changes
     * it.
     */
    private boolean isUserPremium = false;

    public interface OnItemClickListener {
        public void onChapterItemClicked(CategoryChapterItemModel chapterItemModel);
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter_fragment, parent, false);
        return new ChapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder holder, final int position) {

        final CategoryChapterItemModel categoryChapterItemModel = chapters.get(position);
        // The number comes from the row position, not from the model, and is zero-padded to two
        // digits: position 0 shows 01, position 11 shows 12 and position 99 shows 100.
        holder.chapterNumber.setText(String.format(Locale.getDefault(), "%02d", position + 1));
        holder.title.setText(categoryChapterItemModel.getName());

        Context context = holder.itemView.getContext();
        String lessonNumber = Integer.toString(categoryChapterItemModel.getNbLessons());
        // The quiz count appears only when it is positive, and with zero quizzes the lesson-only
        // string is used instead.
        if(categoryChapterItemModel.getNbQuizzes() > 0) {
            String quiz = Integer.toString(categoryChapterItemModel.getNbQuizzes());
            holder.nbQuizzesAndLessons.setText(context.getString(R.string.lesson_and_quiz_number, lessonNumber, quiz));
        }
        else {
            holder.nbQuizzesAndLessons.setText(context.getString(R.string.lesson_number, lessonNumber));
        }

        // The badge needs both a premium chapter and premium enabled in AppConfig. The GONE branch
        // also hides a badge left over from a recycled row.
        if(categoryChapterItemModel.isPremium() && AppConfig.Companion.enablePremium()){
            holder.premiumImageView.setVisibility(View.VISIBLE);
            if(isUserPremium){
                holder.premiumImageView.setImageResource(R.drawable.ic_item_premium);
            }
            else{
                holder.premiumImageView.setImageResource(R.drawable.ic_item_no_premium);
            }
        } else {
            holder.premiumImageView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so a listener set after binding still
                // gets clicks, and a click does nothing while no listener is set.
                if (onItemClickListener != null) {
                    onItemClickListener.onChapterItemClicked(categoryChapterItemModel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }


    public void setChapters(List<CategoryChapterItemModel> chaptersCollection) {
        this.validateChaptersCollection(chaptersCollection);
        // Keeps the caller's list object itself rather than a copy, then rebinds all rows.
        this.chapters = chaptersCollection;
        notifyDataSetChanged();
    }

    private void validateChaptersCollection(List<CategoryChapterItemModel> chaptersCollection) {
        if (chaptersCollection == null) {
            throw new IllegalArgumentException("This list cannot be null");
        }
    }

    public void cancelRequestMedia(){
        // Passes this adapter's class-name tag to MediaOkulusUtils.cancel.
        MediaOkulusUtils.cancel(TAG);
    }

    public void setPremium(boolean isUserPremium) {
        this.isUserPremium = isUserPremium;
        notifyDataSetChanged();
    }
}
