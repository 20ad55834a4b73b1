/*
 * Maps a NewsEntity to a domain News with its id, name, description and content.
 */
package com.garrino.examen.data.entity.mapper;

import com.garrino.examen.data.entity.kit.NewsEntity;
import com.garrino.examen.domain.news.News;

public class NewsMapper extends EntityMapper<NewsEntity, News> {

    @Override
    public News transform(NewsEntity newsEntity) {
        News news = null;
        if (newsEntity != null) {
            news = new News(newsEntity.getId());
            news.setName(newsEntity.getName());
            news.setDescription(newsEntity.getDescription());
            news.setContent(newsEntity.getContent());

            // getMedia rescans the links on each call, here twice; when no image media is found
            // the image id stays unset.
            if (newsEntity.getMedia() != null) {
                news.setImageId(newsEntity.getMedia().getOkulusId());
            }
        }
        return news;
    }
}
