/*
 * Maps a News item to a highlighted entry holding only its id and name.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.news.News;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.HighlightingNewsModel;

public class HighlightingNewsModelMapper extends EntityModelMapper<News, HighlightingNewsModel> {

    @Override public HighlightingNewsModel transform(News news) {

        // A null item throws IllegalStateException. Description, content and image are not copied.
        if (news == null) throw new IllegalStateException("Cannot transform a null value");

        HighlightingNewsModel newsItemModel = new HighlightingNewsModel(news.getId());
        newsItemModel.setName(news.getName());

        return newsItemModel;
    }
}
