/*
 * Produces the past papers of one category that pass the user's saved filters, with the largest
 * year first. Three per-kind flags read from shared preferences decide whether center, type and
 * year filtering is on. When a kind is on, a paper must also have its own center, type or year
 * value checked. The papers that pass are copied into PastPaperItemModel rows.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import android.content.Context;

import com.garrino.examen.domain.category.PastPaper;
import com.garrino.examen.presentation.model.learning.FilterPastPaper;
import com.garrino.examen.presentation.model.learning.PastPaperItemModel;
import com.garrino.examen.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PastPaperItemModelMapper {

    private final Context context;
    private final int categoryId;

    public PastPaperItemModelMapper(Context context, int categoryId) {
        this.context = context;
        this.categoryId = categoryId;
    }

    public List<PastPaperItemModel> transform(List<PastPaper> pastPaperList) {
        if (pastPaperList == null) throw new IllegalArgumentException("Cannot transform a null value");

        // Sorts the caller's list in place with the larger year first. The comparator returns rhs
        // minus lhs, so a paper with year 5 sorts before one with year 3.
        Collections.sort(pastPaperList, new Comparator<PastPaper>() {
            @Override public int compare(PastPaper lhs, PastPaper rhs) { return rhs.getYear() - lhs.getYear(); }
        });

        List<PastPaperItemModel> pastPaperItemModelList = new ArrayList<>();

        // Each flag is looked up under the filter kind's own name, separately from the per-value
        // keys checked inside the loop.
        boolean checkedType = SharedPrefUtils.getCheckedPastPaper(context, categoryId, FilterPastPaper.Type.FILTER_TYPE.toString());
        boolean checkedCenter = SharedPrefUtils.getCheckedPastPaper(context, categoryId, FilterPastPaper.Type.FILTER_CENTER.toString());
        boolean checkedYear = SharedPrefUtils.getCheckedPastPaper(context, categoryId, FilterPastPaper.Type.FILTER_YEAR.toString());

        for (PastPaper pastPaper : pastPaperList) {
            // Skip papers excluded by an active filter
            if (((checkedType && !SharedPrefUtils.getCheckedPastPaper(context, categoryId, pastPaper.getType().toString())) ||
                    (checkedCenter && !SharedPrefUtils.getCheckedPastPaper(context, categoryId, pastPaper.getCenter()))
                    || (checkedYear && !SharedPrefUtils.getCheckedPastPaper(context, categoryId, String.valueOf(pastPaper.getYear()))))) {
                // For example, with only the year flag on, a paper is dropped exactly when its
                // year value is unchecked, and its center and type are not consulted.
                continue;
            }

            PastPaperItemModel pastPaperItemModel = new PastPaperItemModel();
            pastPaperItemModel.setName(pastPaper.getName());
            pastPaperItemModel.setYear(pastPaper.getYear());
            pastPaperItemModel.setCenter(pastPaper.getCenter());
            pastPaperItemModel.setType(pastPaper.getType());
            pastPaperItemModel.setOkulusId(pastPaper.getOkulusId());
            pastPaperItemModelList.add(pastPaperItemModel);
        }

        return pastPaperItemModelList;
    }

}
