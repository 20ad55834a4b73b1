/*
 * View contract rendering past papers as a list or singly; it does not extend LoadDataView, so it
 * has no loading callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.PastPaperItemModel;

import java.util.List;

public interface PastPaperListView {

    void renderPastPaperList(List<PastPaperItemModel> pastPaperList);
    void renderPastPaper(PastPaperItemModel pastPaperItemModel);

}
