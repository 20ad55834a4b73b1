/*
 * Loads likely subject categories with paging and id filters, renders them as item models, and
 * answers clicks by looking up the clicked id in the last loaded list. It subscribes with its own
 * observer instead of the base default, so error handling differs. A Retrofit HTTP 404 is shown as
 * the empty-list error, and every other failure is shown as a message, with no separate network
 * error case. The subscription still goes into the shared composite, so onStop cancels it.
 * initialize must come before clicks, because the lookup reads the list stored by showInView.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.interactors.GetCategoryLikelySubjectListUseCase;
import com.garrino.examen.presentation.model.learning.CategoryLikelySubjectItemModel;
import com.garrino.examen.presentation.model.learning.mapper.CategoryLikelySubjectItemModelMapper;
import com.garrino.examen.presentation.view.CategoryLikelySubjectListView;
import com.garrino.examen.utils.LogUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.HttpException;

public class CategoryLikelySubjectListPresenter extends BasePresenter<List<Category>> {

    private static final String TAG = CategoryLikelySubjectListPresenter.class.getSimpleName();

    private final GetCategoryLikelySubjectListUseCase getCategoryLikelySubjectListUseCase;
    private final CategoryLikelySubjectItemModelMapper categoryLikelySubjectItemModelMapper;
    /**
     * The list exactly as the use case delivered it, not a copy. It stays null until the first
     * successful load.
     */
    private List<Category> categoryList;

    public CategoryLikelySubjectListPresenter(GetCategoryLikelySubjectListUseCase getCategoryLikelySubjectListUseCase,
                                              CategoryLikelySubjectItemModelMapper categoryLikelySubjectItemModelMapper){
        this.getCategoryLikelySubjectListUseCase = getCategoryLikelySubjectListUseCase;
        this.categoryLikelySubjectItemModelMapper = categoryLikelySubjectItemModelMapper;
    }

    public void initialize(CategoryLikelySubjectListView categoryLikelySubjectListView, int first, int limit,
                           List<Integer> includedIds, List<Integer> excludedIds, Integer lastUpdate){
        this.setView(categoryLikelySubjectListView);
        this.showViewLoading();
        this.getCategoryLikelySubjectList(first, limit, includedIds, excludedIds, lastUpdate);
    }

    /**
     * Notify the view when a likely subject is selected.
     * @param categoryLikelySubjectId The id of the likely subject clicked.
     */
    public void onCategoryLikelySubjectClicked(int categoryLikelySubjectId) {
        if (view != null) {
            // The loop increments pos after the matching check as well, hence the pos-1 when
            // rendering. Example: ids [3, 8, 5] and id 8 match at index 1, the loop exits with pos
            // 2, and entry 1 is rendered. The domain Category itself is handed to the view, not an
            // item model.
            boolean errorArticle = true;
            int pos;
            // pos ends one past the match (or at the list size when nothing matches)
            for(pos=0; errorArticle && pos<categoryList.size(); pos++) {
                if (categoryList.get(pos).getId() == categoryLikelySubjectId) {
                    errorArticle = false;
                }
            }
            ((CategoryLikelySubjectListView)view).renderCategoryLikelySubject(categoryList.get(pos-1));
        }
    }

    private void getCategoryLikelySubjectList(int first, int limit, List<Integer> includedIds, List<Integer> excludedIds, Integer lastUpdate) {
        // Work runs on the io scheduler, and results return on the main thread, where the view can
        // be updated.
        this.getCategoryLikelySubjectListUseCase.buildUseCaseSingle(first, limit, includedIds, excludedIds, lastUpdate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Category>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the subscription to the base composite lets onStop and onDestroy
                        // cancel it.
                        disposable.add(d);
                    }

                    @Override
                    public void onSuccess(List<Category> categories) {
                        // If the view has been released, the result is dropped. Otherwise loading
                        // is hidden before the list is rendered.
                        if (view != null) {
                            view.hideLoading();
                            showInView(categories);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error is logged first, whether or not a view is still attached.
                        LogUtils.log(TAG, e);
                        if (view != null) {
                            view.hideLoading();
                            // A 404 is treated as having no likely subjects and is routed to the
                            // view's empty-list error. Any other error, HTTP or not, shows its
                            // message.
                            if (e instanceof HttpException && ((HttpException) e).code() == 404)
                                ((CategoryLikelySubjectListView)view).showErrorEmpty();
                            else
                                view.showError("onError : " + e.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void showInView(List<Category> categoryList) {
        // The list is stored without copying, so later lookups see the same list instance the
        // mapper received.
        this.categoryList = categoryList;
        List<CategoryLikelySubjectItemModel> categoryLikelySubjectItemModelList = categoryLikelySubjectItemModelMapper.transform(categoryList);

        ((CategoryLikelySubjectListView) view).renderCategoryLikelySubjectList(categoryLikelySubjectItemModelList);
    }
}
