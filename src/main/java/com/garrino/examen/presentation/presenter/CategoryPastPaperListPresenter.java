/*
 * Loads past paper categories with paging and id filters, renders them as item models, and
 * resolves clicks by id against the last loaded categories. initialize attaches the view, shows
 * loading, and subscribes with the base default observer. Errors therefore follow the base
 * handling, including the empty state for views that support it. The click handler gives the view
 * the domain Category itself, not its item model.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.interactors.GetCategoryPastPaperListUseCase;
import com.garrino.examen.presentation.model.learning.CategoryPastPaperItemModel;
import com.garrino.examen.presentation.model.learning.mapper.CategoryPastPaperItemModelMapper;
import com.garrino.examen.presentation.view.CategoryPastPaperListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CategoryPastPaperListPresenter extends BasePresenter<List<Category>> {

    private final GetCategoryPastPaperListUseCase getCategoryPastPaperListUseCase;
    private final CategoryPastPaperItemModelMapper categoryPastPaperItemModelMapper;
    /**
     * The last list delivered to showInView, kept by reference. It is null until then.
     */
    private List<Category> categoryList;

    public CategoryPastPaperListPresenter(GetCategoryPastPaperListUseCase getCategoryPastPaperListUseCase,
                                          CategoryPastPaperItemModelMapper categoryPastPaperItemModelMapper){
        this.getCategoryPastPaperListUseCase = getCategoryPastPaperListUseCase;
        this.categoryPastPaperItemModelMapper = categoryPastPaperItemModelMapper;
    }

    public void initialize(CategoryPastPaperListView categoryPastPaperListView, int first, int limit,
                           List<Integer> includedIds, List<Integer> excludedIds, Integer lastUpdate){
        this.setView(categoryPastPaperListView);
        this.showViewLoading();
        this.getCategoryPastPaperList(first, limit, includedIds, excludedIds, lastUpdate);
    }

    /**
     * Notify the view when a past paper is selected.
     * @param categoryPastPaperId The id of the past paper clicked.
     */
    public void onCategoryPastPaperClicked(int categoryPastPaperId) {
        if (view != null) {
            // Example: ids [10, 11, 12] and id 12 match at index 2, the loop leaves pos at 3, and
            // index 2 is rendered. The lookup runs only while a view is attached.
            boolean errorArticle = true;
            int pos;
            // pos ends one past the match (or at the list size when nothing matches)
            for(pos=0; errorArticle && pos<categoryList.size(); pos++) {
                if (categoryList.get(pos).getId() == categoryPastPaperId) {
                    errorArticle = false;
                }
            }
            ((CategoryPastPaperListView)view).renderCategoryPastPaper(categoryList.get(pos-1));
        }
    }

    private void getCategoryPastPaperList(int first, int limit, List<Integer> includedIds, List<Integer> excludedIds, Integer lastUpdate) {
        // The query runs on io and switches to the main thread before the view is touched.
        this.getCategoryPastPaperListUseCase.buildUseCaseSingle(first, limit, includedIds, excludedIds, lastUpdate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(List<Category> categoryList) {
        // The list is saved before mapping, so clicks are resolved against the same categories
        // that were rendered.
        this.categoryList = categoryList;
        List<CategoryPastPaperItemModel> categoryPastPaperItemModelList = categoryPastPaperItemModelMapper.transform(categoryList);

        ((CategoryPastPaperListView) view).renderCategoryPastPaperList(categoryPastPaperItemModelList);
    }
}
