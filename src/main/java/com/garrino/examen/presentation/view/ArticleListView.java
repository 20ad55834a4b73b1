/*
 * View contract for articles that renders a whole list or a single ArticleItemModel, and exposes a
 * subscribe call beside LoadDataView's callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.ArticleItemModel;

import java.util.List;

public interface ArticleListView extends LoadDataView {

    void renderArticleList(List<ArticleItemModel> articles);
    void renderArticle(ArticleItemModel article);
    void subscribe();
}
