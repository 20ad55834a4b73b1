/*
 * Renders the past papers supplied at construction as PastPaperItemModel rows on a
 * PastPaperListView and passes a clicked row back to the view. There is no asynchronous loading.
 * initialize stores the view and renders immediately.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.category.PastPaper;
import com.garrino.examen.presentation.model.learning.PastPaperItemModel;
import com.garrino.examen.presentation.model.learning.mapper.PastPaperItemModelMapper;
import com.garrino.examen.presentation.view.PastPaperListView;

import java.util.List;

public class PastPaperListPresenter {

    private final List<PastPaper> pastPaperList;
    private final PastPaperItemModelMapper pastPaperItemModelMapper;

    private PastPaperListView view;

    public PastPaperListPresenter(List<PastPaper> pastPaperList,
                                  PastPaperItemModelMapper pastPaperItemModelMapper) {

        this.pastPaperList = pastPaperList;
        this.pastPaperItemModelMapper = pastPaperItemModelMapper;
    }

    public void initialize(PastPaperListView view) {
        this.view = view;
        showInView(pastPaperList);
    }

    /**
     * Checking for a view means a click before initialize does nothing.
     */
    public void onPastPaperClicked(PastPaperItemModel basicPastPaperItemModel) {
        if (view != null) {
            view.renderPastPaper(basicPastPaperItemModel);
        }
    }

    /**
     * The view must be set before this runs, and initialize assigns it first.
     */
    private void showInView(List<PastPaper> questions) {
        final List<PastPaperItemModel> pastPaperItemModelList = pastPaperItemModelMapper.transform(questions);

        view.renderPastPaperList(pastPaperItemModelList);
    }
}
