/*
 * Maps a News item to a list entry carrying its id, name, description and image id.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.news.News;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.NewsItemModel;

public class NewsItemModelMapper extends EntityModelMapper<News, NewsItemModel> {

    @Override public NewsItemModel transform(News news) {

        // A null item throws IllegalStateException. The news content is left out of the list
        // entry.
        if (news == null) throw new IllegalStateException("Cannot transform a null value");

        NewsItemModel newsItemModel = new NewsItemModel(news.getId());
        newsItemModel.setName(news.getName());
        newsItemModel.setDescription(news.getDescription());
        newsItemModel.setImageId(news.getImageId());

        return newsItemModel;
    }

}
