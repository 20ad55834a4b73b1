/*
 * View contract for news. It renders a list of NewsItemModel, while the single render takes a
 * domain News object.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.domain.news.News;
import com.garrino.examen.presentation.model.learning.NewsItemModel;

import java.util.List;

public interface NewsListView extends LoadDataView {

    void renderNewsList(List<NewsItemModel> newsItemModelList);
    void renderNews(News news);

}
