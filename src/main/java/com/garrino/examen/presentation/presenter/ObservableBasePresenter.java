/*
 * Base class for presenters that subscribe to an RxJava Observable. It holds the view and keeps
 * the subscription's Disposable so that onDestroy can cancel it. Its Observer hides loading and
 * forwards each emitted value to the subclass's showInView. Errors are logged and shown on the
 * view as text. Callers set the view, call showViewLoading, then subscribe with
 * getDefaultEntityObserver.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.presentation.view.LoadDataView;
import com.garrino.examen.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

abstract class ObservableBasePresenter<C> {

    private final static String TAG = ObservableBasePresenter.class.getSimpleName();

    LoadDataView view;
    private Disposable disposable;

    public ObservableBasePresenter() {

    }

    public void setView(LoadDataView view) {
        this.view = view;
    }

    /**
     * Disposing first stops further emissions. Clearing view afterwards makes the observer's null
     * checks skip any callback that still arrives.
     */
    public void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = null;
        view = null;
    }

    void showViewLoading() {
        if (view != null) {
            view.showLoading();
        }
    }

    ObservableBasePresenter<C>.EntityObserver getDefaultEntityObserver() {
        return new EntityObserver();
    }

    protected abstract void showInView(C entity);

    private class EntityObserver implements Observer<C> {

        @Override
        public void onError(Throwable e) {
            LogUtils.log(TAG, e);
            this.hideViewLoading();
            if (view != null) {
                view.showError("onError : " + e.getMessage());
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Each new subscription replaces the stored Disposable, so onDestroy cancels only the
            // latest one.
            disposable = d;
        }

        @Override
        public void onNext(C entity) {
            this.hideViewLoading();
            showInView(entity);
        }

        private void hideViewLoading() {
            if (view != null) {
                view.hideLoading();
            }
        }

        @Override
        public void onComplete() { }
    }
}
