/*
 * Turns the past papers supplied at construction into a sorted set of filter models and hands that
 * set to a FilterPastPaperView. Nothing is fetched. initialize stores the view and renders at
 * once, so the view must be able to draw when initialize is called.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.category.PastPaper;
import com.garrino.examen.presentation.model.learning.FilterPastPaper;
import com.garrino.examen.presentation.model.learning.mapper.FilterPastPaperItemModelMapper;
import com.garrino.examen.presentation.view.FilterPastPaperView;

import java.util.List;
import java.util.SortedSet;

public class FilterPastPaperListPresenter {

    private final List<PastPaper> pastPaperList;
    private final FilterPastPaperItemModelMapper filterPastPaperItemModelMapper;

    private FilterPastPaperView view;

    public FilterPastPaperListPresenter(List<PastPaper> pastPaperList,
                                        FilterPastPaperItemModelMapper filterPastPaperItemModelMapper) {

        this.pastPaperList = pastPaperList;
        this.filterPastPaperItemModelMapper = filterPastPaperItemModelMapper;
    }

    public void initialize(FilterPastPaperView view) {
        this.view = view;
        showInView(pastPaperList);
    }

    private void showInView(List<PastPaper> paperList) {
        // Order comes from the SortedSet the mapper returns, and items that the set's ordering
        // treats as equal appear only once.
        final SortedSet<FilterPastPaper> transform = filterPastPaperItemModelMapper.transform(paperList);

        view.renderFilterPastPaperList(transform);
    }
}
