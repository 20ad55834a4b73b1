/*
 * Loads the quizzes of a chapter together with their sub-chapter and shows them as one flat list.
 * A SubChapterItemModel header is placed before each run of quizzes that share a sub-chapter.
 * initialize binds the view, shows loading and subscribes on the io scheduler, with main-thread
 * delivery to the default observer. showInView keeps a copy of the raw result, so
 * onQuizClicked(int) can find a quiz by id afterwards. The other click handlers forward item
 * models straight to the view.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.category.interactors.GetQuizWithSubChapterListUseCase;
import com.garrino.examen.domain.quiz.QuizWithSubChapter;
import com.garrino.examen.presentation.model.learning.QuizItemModel;
import com.garrino.examen.presentation.model.learning.SubChapterItemModel;
import com.garrino.examen.presentation.model.learning.mapper.QuizItemModelMapper;
import com.garrino.examen.presentation.view.QuizBySubChapterListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QuizSubChapterListPresenter extends BasePresenter<Collection<QuizWithSubChapter>> {
    private final GetQuizWithSubChapterListUseCase getQuizWithSubChapterListUseCase;
    private final QuizItemModelMapper quizItemModelMapper;
    /**
     * Indexed copy of the last result. It is used for id lookups and stays null before the first
     * load.
     */
    private List<QuizWithSubChapter> quizWithSubChapterList;

    public QuizSubChapterListPresenter(GetQuizWithSubChapterListUseCase getQuizWithSubChapterListUseCase, QuizItemModelMapper quizItemModelMapper) {
        super();

        this.getQuizWithSubChapterListUseCase = getQuizWithSubChapterListUseCase;
        this.quizItemModelMapper = quizItemModelMapper;
    }

    /**
     * currentSubChapterId goes to the use case with the chapter id. The view is typed, so the
     * casts below match it.
     */
    public void initialize(QuizBySubChapterListView quizBySubChapterListView, int chapterId, int currentSubChapterId) {
        setView(quizBySubChapterListView);

        showViewLoading();
        getQuizList(chapterId, currentSubChapterId);
    }

    private void getQuizList(int chapterId, int currentSubChapterId) {
        getQuizWithSubChapterListUseCase.buildUseCaseSingle(chapterId, currentSubChapterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    public void onQuizClicked(QuizItemModel quizItemModel) {
        if (view != null) {
            ((QuizBySubChapterListView) view).renderQuiz(quizItemModel);
        }
    }

    /**
     * Only forwards the request to the view, which performs the download.
     */
    public void onDownloadQuizClicked(QuizItemModel quizItemModel) {
        if (view != null) {
            ((QuizBySubChapterListView) view).downloadQuiz(quizItemModel);
        }
    }

    /**
     * Linear search for the first entry whose quiz id equals quizId. With ids [4, 7, 9] and 7, pos
     * stops at 1. With no match, nothing is rendered. The matched quiz is mapped anew, so unlike
     * list rows it does not get setCurrentSubChapterName.
     */
    public void onQuizClicked(int quizId) {
        if (quizWithSubChapterList != null) {
            boolean notFound = true;
            int pos = 0;
            while (pos < quizWithSubChapterList.size() && notFound) {
                if (quizWithSubChapterList.get(pos).getQuiz().getId() == quizId) {
                    notFound = false;
                } else {
                    pos++;
                }
            }

            if (view != null && !notFound) {
                ((QuizBySubChapterListView) view).renderQuiz(quizItemModelMapper.transform(quizWithSubChapterList.get(pos).getQuiz()));
            }
        }
    }

    @Override
    protected void showInView(Collection<QuizWithSubChapter> quizWithSubChapterListCollection) {
        // Starts at -1 so the first entry always opens a header, unless its sub-chapter id is
        // itself -1.
        int currentSubChapterId = -1;
        // Copies into an ArrayList so onQuizClicked(int) can use get(pos).
        quizWithSubChapterList = new ArrayList<>(quizWithSubChapterListCollection);
        // Holds both header and quiz models, hence Object.
        List<Object> quizWithSubChapterItemModelList = new ArrayList<>();
        for (QuizWithSubChapter quizWithSubChapter : quizWithSubChapterListCollection) {
            // A header is added only when the sub-chapter id changes from the previous entry, so
            // grouping depends on input order. With sub-chapter ids [3, 3, 5, 3] the list becomes
            // header, quiz, quiz, header, quiz, header, quiz.
            if (quizWithSubChapter.getSubChapterId() != currentSubChapterId) {
                SubChapterItemModel subChapterItemModel = new SubChapterItemModel(quizWithSubChapter.getSubChapterName());
                quizWithSubChapterItemModelList.add(subChapterItemModel);
                currentSubChapterId = quizWithSubChapter.getSubChapterId();
            }

            QuizItemModel quizItemModel = quizItemModelMapper.transform(quizWithSubChapter.getQuiz());
            // Each row also carries its sub-chapter name, in addition to the header above it.
            quizItemModel.setCurrentSubChapterName(quizWithSubChapter.getSubChapterName());

            quizWithSubChapterItemModelList.add(quizItemModel);
        }

        // Unlike the other presenters, this checks for a bound view before rendering.
        if (view != null) {
            ((QuizBySubChapterListView) view).renderQuizList(quizWithSubChapterItemModelList);
        }
    }
}
