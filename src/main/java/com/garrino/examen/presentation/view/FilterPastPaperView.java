/*
 * View contract receiving past-paper filters as a SortedSet; it does not extend LoadDataView, so
 * it has no loading callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.FilterPastPaper;

import java.util.SortedSet;

public interface FilterPastPaperView{

    void renderFilterPastPaperList(SortedSet<FilterPastPaper> filterPastPaperList);
}
