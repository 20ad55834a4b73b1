/*
 * View contract for highlighted news. It extends LoadDataCanEmptyView, so implementers must also
 * handle showEmpty besides loading and errors.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.domain.news.News;
import com.garrino.examen.presentation.model.learning.HighlightingNewsModel;

public interface HighlightingNewsView extends LoadDataCanEmptyView {

    void renderHighlightingNews(HighlightingNewsModel highlightingNewsModel);
    void renderNews(News news);

}
