/*
 * Loads a page of lessons through the lesson list use case, shows them as article items, and
 * resolves article clicks by id against the last loaded page. initialize must run first: it
 * attaches the view, shows loading, and subscribes on the io scheduler with results delivered on
 * the Android main thread. The base presenter's default observer then calls showInView, which
 * keeps a copy of the lessons so that a later click by id can be mapped back to an
 * ArticleItemModel.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.category.interactors.GetLessonListUseCase;
import com.garrino.examen.domain.lesson.Lesson;
import com.garrino.examen.presentation.model.learning.ArticleItemModel;
import com.garrino.examen.presentation.model.learning.mapper.ArticleItemModelMapper;
import com.garrino.examen.presentation.view.ArticleListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ArticleListPresenter extends BasePresenter<List<Lesson>> {

    private final GetLessonListUseCase getLessonListUseCase;
    private final ArticleItemModelMapper articleItemModelMapper;
    /**
     * Copy of the most recent page of lessons. It is null until the first successful load, so id
     * clicks before then do nothing.
     */
    private List<Lesson> articleList;

    public ArticleListPresenter(GetLessonListUseCase getLessonListUseCase, ArticleItemModelMapper articleItemModelMapper){
        this.getLessonListUseCase = getLessonListUseCase;
        this.articleItemModelMapper = articleItemModelMapper;
    }

    public void initialize(ArticleListView articleListView, int first, int limit){
        this.setView(articleListView);
        this.showViewLoading();
        this.getLessonList(first, limit);
    }

    /**
     * Notify the view when an article is selected.
     * @param articleItemModel The article clicked.
     */
    public void onArticleClicked(ArticleItemModel articleItemModel) {
        // The model is forwarded exactly as received, with no lookup.
        if (view != null) {
            ((ArticleListView)view).renderArticle(articleItemModel);
        }
    }

    /**
     * Notify the view when subscribe button is clicked.
     */
    public void onSubscribeClicked() {
        if (view != null) {
            ((ArticleListView)view).subscribe();
        }
    }

    /**
     * Linear search that stops at the first lesson with the given id. pos advances only on a miss,
     * so on a hit it indexes the match. Example: ids [4, 7, 9] and articleId 7 stop at pos 1, and
     * lesson 7 is mapped and rendered. An unknown id leaves errorArticle true, and nothing is
     * rendered.
     */
    public void onArticleClicked(int articleId) {
            if (articleList!= null) {
                boolean errorArticle = true;
                int pos=0;
                while(pos<articleList.size() && errorArticle) {
                    if (articleList.get(pos).getId() == articleId) {
                        errorArticle = false;
                    }else{
                        pos++;
                    }
                }
                if (view!=null && !errorArticle){
                    ((ArticleListView)view).renderArticle(articleItemModelMapper.transform(articleList.get(pos)));
                }
            }
    }

    private void getLessonList(int first, int limit) {
        // The query runs on the io scheduler, and results switch to the main thread before the
        // view is touched.
        this.getLessonListUseCase.buildUseCaseSingle(first, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

   @Override
    protected void showInView(List<Lesson> lessonList) {
        // Copying means later changes to the incoming list do not affect the id lookup. No view
        // check is needed here because the base observer calls this only while a view is attached.
        articleList = new ArrayList<>(lessonList);
        ((ArticleListView) view).renderArticleList(articleItemModelMapper.transform(lessonList));
    }
}
