/*
 * Loads a collection of categories, each paired with an average score, for the given exam, level,
 * modules, chapters and speciality, and shows it in a subject-list view. initialize must be called
 * first: it stores the view, shows loading and then starts the request. The use case's Single runs
 * on the IO scheduler, and its result comes back on the Android main thread to the inherited
 * default observer. showInView maps the category/score pairs to item models before handing them to
 * the view.
 */
package com.garrino.examen.presentation.presenter;

import androidx.core.util.Pair;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.userprofile.interactors.GetSubjectWithAverageScoreListUseCase;
import com.garrino.examen.presentation.model.learning.CategoryItemModel;
import com.garrino.examen.presentation.model.learning.mapper.SubjectWithScoreItemModelMapper;
import com.garrino.examen.presentation.view.SubjectWithAverageScoreListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

public class SubjectWithAverageScoreListPresenter extends BasePresenter<Collection<Pair<Category, Float>>> {

    private final GetSubjectWithAverageScoreListUseCase getSubjectWithAverageScoreListUseCase;

    private final SubjectWithScoreItemModelMapper subjectWithScoreItemModelMapper;

    public SubjectWithAverageScoreListPresenter(GetSubjectWithAverageScoreListUseCase getSubjectWithAverageScoreListUseCase,
                                                SubjectWithScoreItemModelMapper subjectWithScoreItemModelMapper) {
        this.getSubjectWithAverageScoreListUseCase = getSubjectWithAverageScoreListUseCase;
        this.subjectWithScoreItemModelMapper = subjectWithScoreItemModelMapper;
    }

    public void initialize(SubjectWithAverageScoreListView view, int examenId, int levelId, List<Integer> modules, List<Integer> chapters, Integer nameSpecialityId){
        setView(view);
        showViewLoading();
        getSubjectWithAverageScoreList(examenId, levelId, modules, chapters, nameSpecialityId);
    }

    /**
     * Subscribing is what starts the work. subscribeOn moves the use case off the main thread, and
     * observeOn brings the result back to the main thread, where views may be touched.
     */
    private void getSubjectWithAverageScoreList(int examenId, int levelId, List<Integer> modules, List<Integer> chapters, Integer nameSpecialityId){
        this.getSubjectWithAverageScoreListUseCase.buildUseCaseSingle(examenId, levelId, modules, chapters, nameSpecialityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Collection<Pair<Category, Float>> values) {
        // Mapping always runs, but rendering is skipped when view is null.
        List<Pair<CategoryItemModel, Float>> itemModels = subjectWithScoreItemModelMapper.transform(values);
        // The cast holds because initialize only accepts a SubjectWithAverageScoreListView.
        if (view != null) ((SubjectWithAverageScoreListView) view).renderSubjectWithAverageScoreList(itemModels);
    }

}
