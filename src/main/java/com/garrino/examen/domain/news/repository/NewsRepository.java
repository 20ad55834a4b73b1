/*
 * The news data contract: a highlighted item by country id and a full item by news id.
 */
package com.garrino.examen.domain.news.repository;

import com.garrino.examen.domain.news.News;

import io.reactivex.Single;

public interface NewsRepository {

    Single<News> getHighlightingNews(int idCountry);

    Single<News> getNewsDetails(int newsId);
}
