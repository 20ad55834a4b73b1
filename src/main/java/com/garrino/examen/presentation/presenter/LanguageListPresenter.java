/*
 * Fetches the languages under a category and shows them in a LanguageListView as CategoryItemModel
 * rows. initialize sets the view and shows loading, then subscribes. The Single is built from the
 * category id, runs on the io scheduler and is observed on the Android main thread by the base
 * class's default observer. showInView overrides the base hook and maps the categories before
 * rendering.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.interactors.GetLanguageListUseCase;
import com.garrino.examen.presentation.model.learning.CategoryItemModel;
import com.garrino.examen.presentation.model.learning.mapper.CategoryItemModelDataMapper;
import com.garrino.examen.presentation.view.LanguageListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

public class LanguageListPresenter extends BasePresenter<Collection<Category>> {

    private final GetLanguageListUseCase getLanguageListUseCase;
    private final CategoryItemModelDataMapper categoryItemModelDataMapper;

    public LanguageListPresenter(GetLanguageListUseCase getLanguageListUseCase,
                                 CategoryItemModelDataMapper categoryItemModelDataMapper) {

        this.getLanguageListUseCase = getLanguageListUseCase;
        this.categoryItemModelDataMapper = categoryItemModelDataMapper;
    }

    public void initialize(LanguageListView view, int categoryId) {
        setView(view);
        showViewLoading();
        this.getLanguageList(categoryId);
    }

    private void getLanguageList(int categoryId) {
        // subscribeOn moves the use-case work onto the io pool, and observeOn brings results back
        // to the main thread, where the view may be touched.
        this.getLanguageListUseCase.buildUseCaseSingle(categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Collection<Category> entity) {
        // The mapped list goes to the view as a List, in whatever order the mapper gives it.
        final List<CategoryItemModel> languageCollection = categoryItemModelDataMapper.transform(entity);

        ((LanguageListView)view).renderLanguageList(languageCollection);
    }
}
