/*
 * Loads a page of chapters through the sub category use case, renders them as
 * CategoryChapterItemModel, and resolves chapter clicks by id. initialize attaches the view, shows
 * loading, and subscribes with the base default observer. showInView keeps a list copy of the
 * domain categories. The id lookup maps the matched category to a model again at click time, so it
 * yields a new model, not the one rendered.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.interactors.GetSubCategoryListUseCase;
import com.garrino.examen.presentation.model.learning.CategoryChapterItemModel;
import com.garrino.examen.presentation.model.learning.mapper.CategoryChapterItemModelMapper;
import com.garrino.examen.presentation.view.ChaptersView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChaptersPresenter extends BasePresenter<Collection<Category>> {

    private final GetSubCategoryListUseCase getSubCategoryListUseCase;
    private final CategoryChapterItemModelMapper categoryChapterItemModelMapper;
    /**
     * Copy of the last loaded chapters. It is null before the first success, so id clicks are
     * ignored until then.
     */
    private List<Category> chapterList;

    public ChaptersPresenter(GetSubCategoryListUseCase getChaptersUseCase,
                             CategoryChapterItemModelMapper categoryChapterItemModelMapper){
        this.getSubCategoryListUseCase = getChaptersUseCase;
        this.categoryChapterItemModelMapper = categoryChapterItemModelMapper;
    }

    public void initialize(ChaptersView chaptersView, int first, int limit){
        this.setView(chaptersView);
        this.showViewLoading();
        this.getChapters(first, limit);
    }

    /**
     * Notify the view when a chapter is selected.
     * @param chapterId The chapter clicked.
     */
    public void onChapterClicked(CategoryChapterItemModel chapterId) {
        // The model is forwarded unchanged, with no lookup.
        if (view != null) {
            ((ChaptersView)view).renderChapter(chapterId);
        }
    }

    /**
     * Stops at the first chapter with the given id, and pos advances only on a miss. Example: ids
     * [1, 5, 9] and chapterId 9 stop the search at pos 2, which is mapped and rendered. A missing
     * id renders nothing.
     */
    public void onChapterClicked(int chapterId) {
        if (chapterList!= null) {
            boolean errorArticle = true;
            int pos=0;
            while(pos<chapterList.size() && errorArticle) {
                if (chapterList.get(pos).getId() == chapterId) {
                    errorArticle = false;
                }else{
                    pos++;
                }
            }
            if (view!=null && !errorArticle){
                ((ChaptersView)view).renderChapter(categoryChapterItemModelMapper.transform(chapterList.get(pos)));
            }

        }
    }

    private void getChapters(int first, int limit) {
        // Only the paging arguments are passed here, unlike the filtered overload that the other
        // presenters call.
        this.getSubCategoryListUseCase.buildUseCaseSingle(first, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Collection<Category> categoryList) {
        // The field is filled from the incoming collection before a local variable of the same
        // name shadows it to hold the mapped models.
        chapterList = new ArrayList<>(categoryList);
        List<CategoryChapterItemModel> chapterList = categoryChapterItemModelMapper.transform(categoryList);

        ((ChaptersView) view).renderChapters(chapterList);
    }
}
