/*
 * Loads one lesson, addressed by category id and lesson id, and shows its text on a
 * LessonTextView. initialize sets the view and shows loading, then subscribes to the GetDetails
 * Single. That Single runs on the io scheduler, and its results are observed on the Android main
 * thread. showInView maps the Lesson to a LessonTextItemModel and casts the stored view to
 * LessonTextView to render it.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.lesson.Lesson;
import com.garrino.examen.domain.lesson.interactors.GetDetails;
import com.garrino.examen.presentation.model.learning.LessonTextItemModel;
import com.garrino.examen.presentation.model.learning.mapper.LessonTextItemModelMapper;
import com.garrino.examen.presentation.view.LessonTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LessonTextPresenter extends BasePresenter<Lesson> {

    private final GetDetails getDetailsUseCase;
    private final LessonTextItemModelMapper lessonTextItemModelMapper;

    public LessonTextPresenter(GetDetails getLessonListUseCase,
                               LessonTextItemModelMapper lessonTextItemModelMapper) {

        this.getDetailsUseCase = getLessonListUseCase;
        this.lessonTextItemModelMapper = lessonTextItemModelMapper;
    }

    public void initialize(LessonTextView view, int categoryId, int lessonId) {
        setView(view);
        showViewLoading();
        this.getLessonText(categoryId, lessonId);
    }

    private void getLessonText(int categoryId, int lessonId) {
        // Both ids go to the use case in the order category, then lesson, the same order
        // initialize receives them.
        this.getDetailsUseCase.buildUseCaseSingle(categoryId, lessonId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Lesson lesson) {
        final LessonTextItemModel lessonTextItemModel = lessonTextItemModelMapper.transform(lesson);

        ((LessonTextView)view).renderLessonText(lessonTextItemModel);
    }
}
