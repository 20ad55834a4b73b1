/*
 * Loads the quizzes returned by GetQuizFailedList for a category id and a chapter id, and lists
 * them on a QuizListView. initialize binds the view, shows loading and subscribes on the io
 * scheduler, with main-thread delivery to the base class's default observer. showInView maps the
 * quizzes into item models, and onQuizClicked forwards a selection to the view.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.examen.domain.userprofile.interactors.GetQuizFailedList;
import com.garrino.examen.presentation.model.learning.QuizItemModel;
import com.garrino.examen.presentation.model.learning.mapper.QuizItemModelMapper;
import com.garrino.examen.presentation.view.QuizListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

public class QuizFailedListPresenter extends BasePresenter<Collection<Quiz>> {

    private final GetQuizFailedList getQuizFailedList;
    private final QuizItemModelMapper quizItemModelMapper;

    public QuizFailedListPresenter(GetQuizFailedList getQuizFailedList, QuizItemModelMapper quizItemModelMapper) {
        super();

        this.getQuizFailedList = getQuizFailedList;
        this.quizItemModelMapper = quizItemModelMapper;
    }

    /**
     * Takes a QuizListView directly, so the casts in showInView and onQuizClicked match the view
     * bound here. The chapter id is passed on as a String.
     */
    public void initialize(QuizListView loadDataView, int categoryId, String chapterId) {
        setView(loadDataView);

        showViewLoading();
        getQuizFailedList(categoryId, chapterId);
    }

    /**
     * Forwards the clicked item only while a view is bound.
     */
    public void onQuizClicked(QuizItemModel quizItemModel) {
        if (view != null) {
            ((QuizListView) view).renderQuiz(quizItemModel);
        }
    }

    private void getQuizFailedList(int categoryId, String chapterId) {
        getQuizFailedList.buildUseCaseSingle(categoryId, chapterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Collection<Quiz> collection) {
        // Converts the domain quizzes into row models in one mapper call before rendering.
        List<QuizItemModel> quizItemModels = quizItemModelMapper.transform(collection);
        ((QuizListView) view).renderQuizList(quizItemModels);
    }
}
