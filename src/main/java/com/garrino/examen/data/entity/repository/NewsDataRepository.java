/*
 * Fetches news from a news service created with the Android Context and converts the first item of
 * each response into a News object. Both lookups share the same rule: a response with no data
 * fails the Single instead of producing a value.
 */
package com.garrino.examen.data.entity.repository;

import android.content.Context;

import com.garrino.examen.data.entity.kit.ResponseNewsEntity;
import com.garrino.examen.data.entity.mapper.NewsMapper;
import com.garrino.examen.data.entity.repository.datasource.kit.ServiceNews;
import com.garrino.examen.data.exception.DataEmptyException;
import com.garrino.examen.domain.news.News;
import com.garrino.examen.domain.news.repository.NewsRepository;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public class NewsDataRepository implements NewsRepository {
    private final ServiceNews serviceNews;
    private final NewsMapper newsMapper = new NewsMapper();

    public NewsDataRepository(Context context) {
        serviceNews = new ServiceNews(context);
    }

    @Override
    public Single<News> getHighlightingNews(int newsId) {
        return serviceNews.getHighlightingNews(newsId).map(new Function<ResponseNewsEntity, News>() {
            @Override
            public News apply(ResponseNewsEntity responseNewsEntity) throws DataEmptyException {
                // A null or empty data list throws DataEmptyException inside map, which RxJava
                // delivers to subscribers as onError rather than as a crash.
                if (responseNewsEntity.getData() == null
                        || responseNewsEntity.getData().isEmpty()) {
                    throw new DataEmptyException();
                }
                // Only the first entry is mapped, and any further entries in the response are
                // ignored.
                return newsMapper.transform(responseNewsEntity.getData().get(0));
            }
        });
    }

    @Override
    public Single<News> getNewsDetails(int id) {
        return serviceNews.getNewsDetails(id).map(new Function<ResponseNewsEntity, News>() {
            @Override
            public News apply(ResponseNewsEntity responseNewsEntity) throws DataEmptyException {
                // This is the same empty-data guard as in getHighlightingNews, so a caller asking
                // for an id with no data gets DataEmptyException.
                if (responseNewsEntity.getData() == null
                        || responseNewsEntity.getData().isEmpty()) {
                    throw new DataEmptyException();
                }
                return newsMapper.transform(responseNewsEntity.getData().get(0));
            }
        });
    }
}
