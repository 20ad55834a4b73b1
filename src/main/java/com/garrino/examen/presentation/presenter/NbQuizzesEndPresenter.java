/*
 * Fetches a single count for a user and a timestamp and passes the Integer straight to a
 * NbQuizzesEndView. initialize sets the view and shows loading, then subscribes to the
 * GetNbQuizzesEnd Single. That Single runs on the io scheduler, and its result is observed on the
 * Android main thread.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.userprofile.interactors.GetNbQuizzesEnd;
import com.garrino.examen.presentation.view.NbQuizzesEndView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NbQuizzesEndPresenter extends BasePresenter<Integer> {

    private final GetNbQuizzesEnd getNbQuizzesEnd;

    public NbQuizzesEndPresenter(GetNbQuizzesEnd getNbQuizzesEnd) {

        this.getNbQuizzesEnd = getNbQuizzesEnd;
    }

    public void initialize(NbQuizzesEndView view, String userId, long timestamp) {
        setView(view);
        showViewLoading();
        this.getNbQuizzesEnd(userId, timestamp);
    }

    private void getNbQuizzesEnd(String userId, long timestamp) {
        this.getNbQuizzesEnd.buildUseCaseSingle(userId, timestamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    /**
     * No mapper is involved, so the boxed Integer is handed over as received.
     */
    @Override
    protected void showInView(Integer entity) {
        ((NbQuizzesEndView)view).renderNbQuizzesEnd(entity);
    }
}
