/*
 * Fetches the options under a category and shows them in an OptionListView as CategoryItemModel
 * rows, using the same mapper type as LanguageListPresenter. initialize sets the view and shows
 * loading before subscribing, so loading is visible while the GetOptionListUseCase Single runs on
 * the io scheduler. Results are observed on the Android main thread.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.interactors.GetOptionListUseCase;
import com.garrino.examen.presentation.model.learning.CategoryItemModel;
import com.garrino.examen.presentation.model.learning.mapper.CategoryItemModelDataMapper;
import com.garrino.examen.presentation.view.OptionListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

public class OptionListPresenter extends BasePresenter<Collection<Category>> {

    private final GetOptionListUseCase getOptionListUseCase;
    private final CategoryItemModelDataMapper categoryItemModelDataMapper;

    public OptionListPresenter(GetOptionListUseCase getLessonListUseCase,
                               CategoryItemModelDataMapper categoryItemModelDataMapper) {

        this.getOptionListUseCase = getLessonListUseCase;
        this.categoryItemModelDataMapper = categoryItemModelDataMapper;
    }

    public void initialize(OptionListView view, int categoryId) {
        setView(view);
        showViewLoading();
        this.getOptionList(categoryId);
    }

    private void getOptionList(int categoryId) {
        // The category id passes to the use case unchanged and selects which options are loaded.
        this.getOptionListUseCase.buildUseCaseSingle(categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Collection<Category> entity) {
        // The mapped list goes to the view as is, in the order the mapper produces.
        final List<CategoryItemModel> languageCollection = categoryItemModelDataMapper.transform(entity);

        ((OptionListView)view).renderOptionList(languageCollection);
    }
}
