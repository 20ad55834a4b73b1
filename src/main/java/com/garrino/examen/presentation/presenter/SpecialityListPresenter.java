/*
 * Provides the list of specialities to a SpecialityListView, either fetched through
 * GetSpecialityListUseCase for a speciality id or taken from an already built list of item models.
 * The fetch path binds the view, shows loading and subscribes on the io scheduler, with
 * main-thread delivery to the default observer. showInView maps the categories and renders them.
 * The list path renders at once without touching the use case.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.interactors.GetSpecialityListUseCase;
import com.garrino.examen.presentation.model.learning.SpecialityItemModel;
import com.garrino.examen.presentation.model.learning.mapper.SpecialityItemModelDataMapper;
import com.garrino.examen.presentation.view.SpecialityListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

public class SpecialityListPresenter extends BasePresenter<Collection<Category>> {
    private final GetSpecialityListUseCase getSpecialityListUseCase;
    private final SpecialityItemModelDataMapper specialityItemModelDataMapper;

    /**
     * Leaves the use case and mapper null, so an instance built this way can only use the
     * initialize overload that takes a ready list.
     */
    public SpecialityListPresenter() {
        super();

        getSpecialityListUseCase = null;
        specialityItemModelDataMapper = null;
    }

    public SpecialityListPresenter(GetSpecialityListUseCase getSpecialityListUseCase, SpecialityItemModelDataMapper specialityItemModelDataMapper) {
        super();

        this.getSpecialityListUseCase = getSpecialityListUseCase;
        this.specialityItemModelDataMapper = specialityItemModelDataMapper;
    }

    public void initialize(SpecialityListView specialityListView, int specialityId) {
        setView(specialityListView);

        showViewLoading();
        getSpecialityList(specialityId);
    }

    /**
     * Renders the given models straight away. The loading state is still shown first.
     */
    public void initialize(SpecialityListView specialityListView, List<SpecialityItemModel> specialityItemModelList) {
        setView(specialityListView);

        showViewLoading();
        specialityListView.renderSpecialityList(specialityItemModelList);
    }

    /**
     * Requires the use case, so it needs the two-argument constructor.
     */
    private void getSpecialityList(int specialityId) {
        getSpecialityListUseCase.buildUseCaseSingle(specialityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Collection<Category> collection) {
        // Maps domain categories into speciality rows. This also needs the mapper from the
        // two-argument constructor.
        List<SpecialityItemModel> specialityItemModels = specialityItemModelDataMapper.transform(collection);
        ((SpecialityListView) view).renderSpecialityList(specialityItemModels);
    }
}
