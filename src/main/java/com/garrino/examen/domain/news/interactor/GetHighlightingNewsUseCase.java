/*
 * A use case that fetches the highlighted news item for one country id from the news repository.
 */
package com.garrino.examen.domain.news.interactor;

import com.garrino.examen.domain.news.News;
import com.garrino.examen.domain.news.repository.NewsRepository;

import io.reactivex.Single;

public class GetHighlightingNewsUseCase {

    private final NewsRepository newsRepository;

    public GetHighlightingNewsUseCase(NewsRepository newsRepository) {
        this.newsRepository = newsRepository;
    }

    /**
     * The country id goes straight to getHighlightingNews, and the single News it emits is
     * returned.
     */
    public Single<News> buildUseCaseSingle(int idCountry) {
        return newsRepository.getHighlightingNews(idCountry);
    }
}
