/*
 * Maps a News item to its detail model with id, name and content.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.news.News;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.NewsDetailsModel;

public class NewsDetailsModelMapper extends EntityModelMapper<News, NewsDetailsModel> {

    @Override public NewsDetailsModel transform(News news) {

        // A null item throws IllegalStateException. Description and image id are not part of the
        // detail model.
        if (news == null) throw new IllegalStateException("Cannot transform a null value");

        NewsDetailsModel newsDetailsModel = new NewsDetailsModel(news.getId());
        newsDetailsModel.setName(news.getName());
        newsDetailsModel.setContent(news.getContent());

        return newsDetailsModel;
    }

}
