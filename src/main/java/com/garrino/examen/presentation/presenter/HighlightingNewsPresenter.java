/*
 * Loads one highlighted news item by id and renders it on a HighlightingNewsView. initialize sets
 * the view and shows loading before it starts the fetch. The use case's Single runs on the io
 * scheduler, and its result is observed on the Android main thread through the default observer
 * from the base class. showInView keeps the loaded News so that a later click can reopen that same
 * item.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.news.News;
import com.garrino.examen.domain.news.interactor.GetHighlightingNewsUseCase;
import com.garrino.examen.presentation.model.learning.HighlightingNewsModel;
import com.garrino.examen.presentation.model.learning.mapper.HighlightingNewsModelMapper;
import com.garrino.examen.presentation.view.HighlightingNewsView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HighlightingNewsPresenter extends BasePresenter<News> {

    private final GetHighlightingNewsUseCase getHighlightingNewsUseCase;
    private final HighlightingNewsModelMapper highlightingNewsModelMapper;
    /**
     * Set by showInView. Until the first load completes it is still null, and null is what
     * onNewsClicked() passes on.
     */
    private News news;

    public HighlightingNewsPresenter(GetHighlightingNewsUseCase getNewsDetailsUseCase,
                                     HighlightingNewsModelMapper newsDetailsModelMapper) {

        this.getHighlightingNewsUseCase = getNewsDetailsUseCase;
        this.highlightingNewsModelMapper = newsDetailsModelMapper;
    }

    public void initialize(HighlightingNewsView view, int newsId) {
        setView(view);
        showViewLoading();
        this.getNews(newsId);
    }

    public void onNewsClicked() {
        if (view != null) {
            ((HighlightingNewsView) view).renderNews(news);
        }
    }

    /**
     * Builds a fresh News from the id alone instead of using the stored news field.
     */
    public void onNewsClicked(int id) {
        if (view != null) {
            ((HighlightingNewsView) view).renderNews(new News(id));
        }
    }

    private void getNews(int newsId) {
        this.getHighlightingNewsUseCase.buildUseCaseSingle(newsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(News news) {
        // Stored before mapping, so onNewsClicked() reuses the exact entity that was last loaded.
        this.news = news;

        final HighlightingNewsModel newsDetailsModel = highlightingNewsModelMapper.transform(news);

        ((HighlightingNewsView)view).renderHighlightingNews(newsDetailsModel);
    }
}
