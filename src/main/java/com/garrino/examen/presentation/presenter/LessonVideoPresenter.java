/*
 * Loads one lesson by category id and lesson id and shows its video model on a LessonVideoView. It
 * uses the same GetDetails use case as LessonTextPresenter but maps the Lesson with
 * LessonVideoItemModelMapper. initialize sets the view and shows loading before subscribing. The
 * Single runs on the io scheduler and is observed on the Android main thread.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.lesson.Lesson;
import com.garrino.examen.domain.lesson.interactors.GetDetails;
import com.garrino.examen.presentation.model.learning.LessonVideoItemModel;
import com.garrino.examen.presentation.model.learning.mapper.LessonVideoItemModelMapper;
import com.garrino.examen.presentation.view.LessonVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LessonVideoPresenter extends BasePresenter<Lesson> {

    private final GetDetails getDetailsUseCase;
    private final LessonVideoItemModelMapper lessonVideoItemModelMapper;

    public LessonVideoPresenter(GetDetails getLessonListUseCase,
                                LessonVideoItemModelMapper basicLessonVideoItemModelMapper) {

        this.getDetailsUseCase = getLessonListUseCase;
        this.lessonVideoItemModelMapper = basicLessonVideoItemModelMapper;
    }

    public void initialize(LessonVideoView view, int categoryId, int lessonId) {
        setView(view);
        showViewLoading();
        this.getLessonVideos(categoryId, lessonId);
    }

    private void getLessonVideos(int categoryId, int lessonId) {
        this.getDetailsUseCase.buildUseCaseSingle(categoryId, lessonId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Lesson lesson) {
        // The cast below matches the LessonVideoView type that initialize takes.
        final LessonVideoItemModel basicLessonVideoItemModel = lessonVideoItemModelMapper.transform(lesson);

        ((LessonVideoView)view).renderLessonVideo(basicLessonVideoItemModel);
    }
}
