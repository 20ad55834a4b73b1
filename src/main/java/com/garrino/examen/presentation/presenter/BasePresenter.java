/*
 * Shared presenter base that owns the view reference and a CompositeDisposable, and provides a
 * default SingleObserver. That observer routes a use case result either to the subclass's
 * showInView or to the view's error and empty states. Subclasses call setView and usually
 * showViewLoading, then subscribe with getDefaultEntityObserver. Each such subscription is added
 * to the composite so that onStop can cancel it. onDestroy also drops the view, after which late
 * callbacks find it null and do nothing.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.data.exception.DataEmptyException;
import com.garrino.examen.presentation.view.LoadDataCanEmptyView;
import com.garrino.examen.presentation.view.LoadDataView;
import com.garrino.examen.utils.LogUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.net.UnknownHostException;

/**
 * Basic class for all presenter with some common function.
 */
public abstract class BasePresenter<C> {

    private static final String TAG = BasePresenter.class.getSimpleName();

    LoadDataView view;
    CompositeDisposable disposable;

    public BasePresenter(){
        disposable = new CompositeDisposable();
    }

    void setView(LoadDataView loadDataView){
        view = loadDataView;
    }

    public void onStop(){
        // clear disposes the current subscriptions but leaves the composite usable for later
        // requests.
        disposable.clear();
    }

    public void onDestroy() {
        onStop();
        view = null;
    }

    void showViewLoading() {
        if (view != null) {
            view.showLoading();
        }
    }

    private class EntityObserver implements SingleObserver<C> {

        @Override
        public void onSubscribe(Disposable d) {
            // Tracking the subscription here lets onStop and onDestroy cancel an in-flight
            // request.
            disposable.add(d);
        }

        @Override
        public void onSuccess(C data) {
            // Loading is hidden before rendering. Both steps are skipped once the view has been
            // released.
            if (view != null) {
                hideViewLoading();
                showInView(data);
            }
        }

        @Override
        public void onError(Throwable e) {
            LogUtils.log(TAG, e);
            if (view != null) {
                hideViewLoading();
                // Checks run in order. A missing host shows the connectivity error. A
                // DataEmptyException shows the empty state only if the view supports it. Anything
                // else, including a DataEmptyException on a view without an empty state, shows the
                // message.
                if(e instanceof UnknownHostException) view.showErrorInternet();
                else if(e instanceof DataEmptyException && view instanceof LoadDataCanEmptyView) {
                    ((LoadDataCanEmptyView)view).showEmpty();
                }else view.showError("onError : " + e.getMessage());
            }
        }

        private void hideViewLoading() {
            view.hideLoading();
        }
    }

    public EntityObserver getDefaultEntityObserver() {
        // A fresh observer is created for each request.
        return new EntityObserver();
    }

    //To Override with to concrete value
    protected abstract void showInView(C data);
}
