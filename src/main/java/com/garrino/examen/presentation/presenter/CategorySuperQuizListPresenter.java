/*
 * Loads sub categories for super quiz selection, maps them to CategorySuperQuizItemModel, and
 * forwards check toggles to the view. It calls the same sub category use case as
 * CategoryListPresenter, but with false and true as the last two arguments. Nothing is kept after
 * rendering, so there is no id lookup; the view gets back whichever item the caller passes,
 * together with its checked state. Results and errors flow through the base default observer.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.interactors.GetSubCategoryListUseCase;
import com.garrino.examen.presentation.model.learning.CategorySuperQuizItemModel;
import com.garrino.examen.presentation.model.learning.mapper.SuperQuizItemModelMapper;
import com.garrino.examen.presentation.view.CategorySuperQuizListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

public class CategorySuperQuizListPresenter extends BasePresenter<Collection<Category>> {

    private final GetSubCategoryListUseCase getSubCategoryListUseCase;
    private final SuperQuizItemModelMapper superQuizItemModelMapper;

    public CategorySuperQuizListPresenter(GetSubCategoryListUseCase getSubCategoryListUseCase,
                                          SuperQuizItemModelMapper superQuizItemModelMapper){
        this.getSubCategoryListUseCase = getSubCategoryListUseCase;
        this.superQuizItemModelMapper = superQuizItemModelMapper;
    }

    public void initialize(CategorySuperQuizListView categorySuperQuizListView, int first, int limit,
                           List<Integer> includedIds, List<Integer> excludedIds, Integer lastUpdate){
        this.setView(categorySuperQuizListView);
        this.showViewLoading();
        this.getSubCategories(first, limit, includedIds, excludedIds, lastUpdate);
    }

    /**
     * Notify the view when a super quiz item is checked or unchecked.
     * @param categorySuperQuizItemModel The item toggled.
     */
    public void onSuperQuizItemChecked(CategorySuperQuizItemModel categorySuperQuizItemModel, boolean isChecked) {
        // Both checking and unchecking go through this method, and isChecked tells the view which
        // one happened.
        if (view != null) {
            ((CategorySuperQuizListView)view).onCheckedSuperQuiz(categorySuperQuizItemModel, isChecked);
        }
    }

    private void getSubCategories(int first, int limit, List<Integer> includedIds, List<Integer> excludedIds, Integer lastUpdate) {
        // Subscribed on io and observed on the main thread. The default observer records the
        // subscription in the base composite, so onStop cancels it.
        this.getSubCategoryListUseCase.buildUseCaseSingle(first, limit, includedIds, excludedIds, lastUpdate, false, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Collection<Category> categoryList) {
        // The mapped list is handed straight to the view and not kept.
        List<CategorySuperQuizItemModel> categorySuperQuizItemModels = superQuizItemModelMapper.transform(categoryList);

        ((CategorySuperQuizListView) view).renderSuperQuiz(categorySuperQuizItemModels);
    }
}
