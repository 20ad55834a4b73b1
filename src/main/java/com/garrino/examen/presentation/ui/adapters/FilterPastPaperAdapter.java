/*
 * Lists past-paper filter options grouped under type headers, with one checkbox per option whose
 * state is stored through SharedPrefUtils for each category id. setData flattens a sorted set into
 * one list in which each FilterPastPaper.Type object is a header and each FilterPastPaper is an
 * option, and getItemViewType tells them apart by class. Ticking a box updates that option's model
 * and then rewrites the stored flags for all options and types.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.FilterPastPaper;
import com.garrino.examen.presentation.ui.adapters.holders.FilterPastPaperHeaderViewHolder;
import com.garrino.examen.presentation.ui.adapters.holders.FilterPastPaperViewHolder;
import com.garrino.examen.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

public class FilterPastPaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Mixed list of FilterPastPaper.Type headers and FilterPastPaper options, which setData
     * rebuilds in place.
     */
    private final List<Object> dataList = new ArrayList<>();
    /**
     * Scopes every stored checkbox flag, so each category keeps its own filter choices.
     */
    private final int categoryId;

    public FilterPastPaperAdapter(int categoryId) {
        this.categoryId = categoryId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER: {
                View v = LayoutInflater.from
                        (parent.getContext()).inflate
                        (R.layout.header_filter_past_paper, parent, false);
                return new FilterPastPaperHeaderViewHolder(v);
            }
            case TYPE_ITEM: {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_past_paper, parent, false);
                return new FilterPastPaperViewHolder(v1);
            }
            default:
                throw new ClassCastException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FilterPastPaperViewHolder) {
            FilterPastPaperViewHolder filterPastPaperViewHolder = (FilterPastPaperViewHolder) holder;
            String data = ((FilterPastPaper) dataList.get(position)).getDisplayValue();
            filterPastPaperViewHolder.data.setText(data);

            // Removing the old listener first stops setChecked on a recycled holder from firing
            // the previous row's listener and saving a change the user did not make.
            filterPastPaperViewHolder.checkBox.setOnCheckedChangeListener(null);
            // The shown state comes from the stored flag for this category and display value, not
            // from the model's isChecked.
            filterPastPaperViewHolder.checkBox.setChecked(SharedPrefUtils.getCheckedPastPaper(filterPastPaperViewHolder.itemView.getContext(), categoryId, data));

            filterPastPaperViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    ((FilterPastPaper) dataList.get(holder.getAdapterPosition())).setChecked(isChecked);
                    saveFilter(holder.itemView.getContext());
                }
            });
        }
        else {
            FilterPastPaperHeaderViewHolder filterPastPaperHeaderViewHolder = (FilterPastPaperHeaderViewHolder) holder;
            // Header rows hold the Type itself, so the title is that type's toString.
            String title = dataList.get(position).toString();
            filterPastPaperHeaderViewHolder.titleHeader.setText(title);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position) instanceof FilterPastPaper.Type ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private void saveFilter(Context context){
        // The three type flags are cleared first so that a type whose options are all unchecked
        // ends up stored as false, and the loop below sets a type true if any of its options is
        // checked. For example, with only one year option ticked, FILTER_YEAR is stored true while
        // FILTER_TYPE and FILTER_CENTER are stored false.
        SharedPrefUtils.setCheckedPastPaper(context, categoryId, FilterPastPaper.Type.FILTER_TYPE.toString(), false);
        SharedPrefUtils.setCheckedPastPaper(context, categoryId, FilterPastPaper.Type.FILTER_CENTER.toString(), false);
        SharedPrefUtils.setCheckedPastPaper(context, categoryId, FilterPastPaper.Type.FILTER_YEAR.toString(), false);

        for(Object object : dataList){
           if(object instanceof FilterPastPaper){
               FilterPastPaper filterPastPaper = (FilterPastPaper) object;
                if(filterPastPaper.isChecked()){
                     SharedPrefUtils.setCheckedPastPaper(context, categoryId, filterPastPaper.getType().toString(), true);
                }
                // Every option's own flag is written whether checked or not, keyed by its display
                // value.
                SharedPrefUtils.setCheckedPastPaper(context, categoryId, filterPastPaper.getDisplayValue(), filterPastPaper.isChecked());
           }
        }
    }

    public void setData(SortedSet<FilterPastPaper> data){
        this.dataList.clear();

        FilterPastPaper.Type previousType = null;

        for(FilterPastPaper filterPastPaper : data){

            // A header is added whenever the type differs from the previous item's type. With
            // items of types A, A, B in iteration order the list becomes A, a1, a2, B, b1, and a
            // type that reappears after another type gets a second header.
            if(previousType != filterPastPaper.getType()){
                previousType = filterPastPaper.getType();
                dataList.add(previousType);
            }

            dataList.add(filterPastPaper);
        }

        notifyDataSetChanged();
    }
}
