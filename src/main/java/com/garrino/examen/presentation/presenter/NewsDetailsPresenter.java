/*
 * Shows the details of one news item on a NewsDetailsView and fetches the item first only when
 * needed. If the News passed to initialize already has content, it is rendered at once. Otherwise
 * its id is used to load the full item through GetNewsDetailsUseCase, on the io scheduler with
 * results on the Android main thread. Either way the News goes through NewsDetailsModelMapper
 * before rendering.
 */
package com.garrino.examen.presentation.presenter;

import android.text.TextUtils;

import com.garrino.examen.domain.news.News;
import com.garrino.examen.domain.news.interactor.GetNewsDetailsUseCase;
import com.garrino.examen.presentation.model.learning.NewsDetailsModel;
import com.garrino.examen.presentation.model.learning.mapper.NewsDetailsModelMapper;
import com.garrino.examen.presentation.view.NewsDetailsView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NewsDetailsPresenter extends BasePresenter<News> {

    private final GetNewsDetailsUseCase getNewsDetailsUseCase;
    private final NewsDetailsModelMapper newsDetailsModelMapper;

    public NewsDetailsPresenter(GetNewsDetailsUseCase getNewsDetailsUseCase,
                                NewsDetailsModelMapper newsDetailsModelMapper) {

        this.getNewsDetailsUseCase = getNewsDetailsUseCase;
        this.newsDetailsModelMapper = newsDetailsModelMapper;
    }

    public void initialize(NewsDetailsView view, News news) {
        setView(view);
        showViewLoading();
        // TextUtils.isEmpty treats null and zero-length content alike, so both start a fetch by
        // id. The news argument itself must not be null, because getContent is called on it.
        if (TextUtils.isEmpty(news.getContent())) {
            this.getNews(news.getId());
        } else {
            // Synchronous path: the loading ends and showInView runs before initialize returns.
            view.hideLoading();
            showInView(news);
        }
    }

    private void getNews(int newsId) {
        this.getNewsDetailsUseCase.buildUseCaseSingle(newsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(News news) {
        final NewsDetailsModel newsDetailsModel = newsDetailsModelMapper.transform(news);

        ((NewsDetailsView)view).renderNewsDetails(newsDetailsModel);
    }
}
