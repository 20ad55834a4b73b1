/*
 * Fetches the lessons of a category, each tagged with a sub-chapter, and lays them out as one flat
 * list. In that list a SubChapterItemModel header comes before each run of lessons that share a
 * sub-chapter id. The fetched entities are also kept, so a lesson can be opened later by its id.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.category.interactors.GetLessonWithSubChapterListUseCase;
import com.garrino.examen.domain.lesson.LessonWithSubChapter;
import com.garrino.examen.presentation.model.learning.LessonItemModel;
import com.garrino.examen.presentation.model.learning.SubChapterItemModel;
import com.garrino.examen.presentation.model.learning.mapper.LessonItemModelMapper;
import com.garrino.examen.presentation.view.LessonListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LessonWithSubChapterListPresenter extends BasePresenter<Collection<LessonWithSubChapter>> {

    private final GetLessonWithSubChapterListUseCase getLessonWithSubChapterListUseCase;
    private final LessonItemModelMapper lessonItemModelMapper;
    /**
     * Copy of the last loaded entities. It is null until showInView runs, so onLessonClicked(int)
     * does nothing before the first load.
     */
    private List<LessonWithSubChapter> lessonWithSubChapterList;

    public LessonWithSubChapterListPresenter(GetLessonWithSubChapterListUseCase getLessonListUseCase,
                                             LessonItemModelMapper lessonItemModelMapper) {

        this.getLessonWithSubChapterListUseCase = getLessonListUseCase;
        this.lessonItemModelMapper = lessonItemModelMapper;
    }

    public void initialize(LessonListView view, int categoryId, int lessonId) {
        setView(view);
        showViewLoading();
        this.getLessonList(categoryId, lessonId);
    }

    public void onLessonClicked(LessonItemModel lessonItemModel) {
        if (view != null) {
            ((LessonListView) view).renderLesson(lessonItemModel);
        }
    }

    /**
     * Linear search by lesson id that stops at the first match with i on it, so duplicate ids
     * resolve to the earliest entry. With ids 4, 7, 9 and id 7, i ends at 1 and that lesson is
     * rendered. With id 8, i reaches 3, objectNotFound stays true and nothing is rendered.
     */
    public void onLessonClicked(int id) {
        if (lessonWithSubChapterList != null) {
            boolean objectNotFound = true;
            int i = 0;
            while (i < lessonWithSubChapterList.size() && objectNotFound) {
                if (lessonWithSubChapterList.get(i).getLesson().getId() == id) {
                    objectNotFound = false;
                } else {
                    i++;
                }
            }

            if (view != null && !objectNotFound) {
                ((LessonListView) view).renderLesson(lessonItemModelMapper.transform(lessonWithSubChapterList.get(i).getLesson()));
            }
        }
    }

    private void getLessonList(int categoryId, int lessonId) {
        this.getLessonWithSubChapterListUseCase.buildUseCaseSingle(categoryId, lessonId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Collection<LessonWithSubChapter> entity) {
        // Copying into an ArrayList gives index access for the lookup in onLessonClicked(int).
        lessonWithSubChapterList = new ArrayList<>(entity);

        final List<Object> objectList = new ArrayList<>();
        // The value -1 means there is no previous sub-chapter, so the first entry gets a header
        // unless its own sub-chapter id is -1.
        int previousSubChapterId = -1;
        for (LessonWithSubChapter lessonWithSubChapter : entity) {
            // A header is added only when the id differs from the previous entry's, so the input
            // must already be grouped. Ids 1, 1, 2, 1 give headers before the first, third and
            // fourth lessons.
            if (lessonWithSubChapter.getSubChapterId() != previousSubChapterId) {
                objectList.add(new SubChapterItemModel(lessonWithSubChapter.getSubChapterName()));
                previousSubChapterId = lessonWithSubChapter.getSubChapterId();
            }
            objectList.add(lessonItemModelMapper.transform(lessonWithSubChapter.getLesson()));
        }

        ((LessonListView)view).renderLessonList(objectList);
    }
}
