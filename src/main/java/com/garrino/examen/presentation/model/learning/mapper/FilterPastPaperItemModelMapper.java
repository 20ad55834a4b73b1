/*
 * Builds the set of filter options offered for a category's past papers. Each paper contributes a
 * center, a type and a year option, each marked checked or unchecked from the shared preferences
 * stored for that category. The context and category id fixed at construction scope every
 * preference lookup.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import android.content.Context;

import com.garrino.examen.domain.category.PastPaper;
import com.garrino.examen.presentation.model.learning.FilterPastPaper;
import com.garrino.examen.utils.SharedPrefUtils;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class FilterPastPaperItemModelMapper {

    private final Context context;
    private final int categoryId;

    public FilterPastPaperItemModelMapper(Context context, int categoryId) {
        this.context = context;
        this.categoryId = categoryId;
    }

    public SortedSet<FilterPastPaper> transform(List<PastPaper> pastPaperList) {

        if (pastPaperList == null) throw new IllegalArgumentException("Cannot transform a null value");

        // A TreeSet keeps one option among those that compare equal under FilterPastPaper's
        // ordering, and it returns them sorted by that ordering.
        SortedSet<FilterPastPaper> filterPastPaperSet = new TreeSet<>();
        for (PastPaper pastPaper : pastPaperList) {
            FilterPastPaper center = new FilterPastPaper(pastPaper.getCenter(), FilterPastPaper.Type.FILTER_CENTER,
                    SharedPrefUtils.getCheckedPastPaper(context, categoryId, pastPaper.getCenter()));
            filterPastPaperSet.add(center);

            // The type option is labelled and looked up by the string form of the paper's type.
            // PastPaperItemModelMapper uses this same string when it filters papers.
            FilterPastPaper type = new FilterPastPaper(pastPaper.getType().toString(), FilterPastPaper.Type.FILTER_TYPE,
                    SharedPrefUtils.getCheckedPastPaper(context, categoryId, pastPaper.getType().toString()));
            filterPastPaperSet.add(type);

            FilterPastPaper year = new FilterPastPaper(String.valueOf(pastPaper.getYear()), FilterPastPaper.Type.FILTER_YEAR,
                    SharedPrefUtils.getCheckedPastPaper(context, categoryId, String.valueOf(pastPaper.getYear())));
            filterPastPaperSet.add(year);
        }
        return filterPastPaperSet;
    }
}
