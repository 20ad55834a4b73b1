/*
 * Loads a page of sub categories with id filters, maps them to CategoryItemModel, and lets the
 * view open one either from a clicked model or from a bare id. initialize attaches the view, shows
 * loading, and subscribes with the base default observer. It passes true and false as the last two
 * use case arguments. showInView keeps the mapped models, and the id lookup searches those models
 * rather than the domain categories.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.interactors.GetSubCategoryListUseCase;
import com.garrino.examen.presentation.model.learning.CategoryItemModel;
import com.garrino.examen.presentation.model.learning.mapper.CategoryItemModelDataMapper;
import com.garrino.examen.presentation.view.CategoryListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

public class CategoryListPresenter extends BasePresenter<Collection<Category>> {

    private final GetSubCategoryListUseCase getSubCategoryListUseCase;
    private final CategoryItemModelDataMapper categoryItemModelDataMapper;
    /**
     * Mapped models from the last successful load. It is null before that, which makes id clicks
     * do nothing.
     */
    private List<CategoryItemModel> categoryItemModelList;

    public CategoryListPresenter(GetSubCategoryListUseCase getSubCategoryListUseCase,
                                 CategoryItemModelDataMapper categoryItemModelDataMapper){
        this.getSubCategoryListUseCase = getSubCategoryListUseCase;
        this.categoryItemModelDataMapper = categoryItemModelDataMapper;
    }

    public void initialize(CategoryListView categoryListView, int first, int limit,
                           List<Integer> includedIds, List<Integer> excludedIds, Integer lastUpdate){
        this.setView(categoryListView);
        this.showViewLoading();
        this.getSubCategories(first, limit, includedIds, excludedIds, lastUpdate);
    }

    /**
     * Notify the view when a category is selected.
     * @param categoryItemModel The category clicked.
     */
    public void onSubCategoryClicked(CategoryItemModel categoryItemModel) {
        // The model is passed through as received, with no lookup.
        if (view != null) {
            ((CategoryListView)view).renderCategory(categoryItemModel);
        }
    }

    /**
     * Stops at the first model with a matching id. pos moves only on a miss, so it points at the
     * match. Example: ids [2, 6] and categoryId 6 end with pos 1, and that model is rendered. An
     * id that is absent renders nothing.
     */
    public void onSubCategoryClicked(int categoryId) {
        if (categoryItemModelList!= null) {
            boolean errorCategory = true;
            int pos=0;
            while(pos<categoryItemModelList.size() && errorCategory) {
                if (categoryItemModelList.get(pos).getId() == categoryId) {
                    errorCategory = false;
                }else{
                    pos++;
                }
            }
            if (view!=null && !errorCategory){
                ((CategoryListView)view).renderCategory(categoryItemModelList.get(pos));
            }
        }
    }

    private void getSubCategories(int first, int limit, List<Integer> includedIds, List<Integer> excludedIds, Integer lastUpdate) {
        // Runs on the io scheduler and delivers on the main thread. The default observer supplies
        // the base error and empty handling.
        this.getSubCategoryListUseCase.buildUseCaseSingle(first, limit, includedIds, excludedIds, lastUpdate, true, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Collection<Category> categoryList) {
        // The same mapped list is both rendered and kept, so an id click returns the very model
        // instance the view displays.
        categoryItemModelList = categoryItemModelDataMapper.transform(categoryList);

        ((CategoryListView) view).renderCategoryList(categoryItemModelList);
    }
}
