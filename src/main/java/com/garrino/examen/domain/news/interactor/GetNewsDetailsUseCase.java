/*
 * A use case that fetches one news item by its id from the news repository.
 */
package com.garrino.examen.domain.news.interactor;

import com.garrino.examen.domain.news.News;
import com.garrino.examen.domain.news.repository.NewsRepository;

import io.reactivex.Single;

public class GetNewsDetailsUseCase {

    private final NewsRepository newsRepository;

    public GetNewsDetailsUseCase(NewsRepository newsRepository) {
        this.newsRepository = newsRepository;
    }

    /**
     * The Single from getNewsDetails is returned unchanged, including any error it signals.
     */
    public Single<News> buildUseCaseSingle(int newsId) {
        return newsRepository.getNewsDetails(newsId);
    }
}
