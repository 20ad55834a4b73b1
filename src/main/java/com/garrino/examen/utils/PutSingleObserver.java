/*
 * A SingleObserver for Boolean results that ignores subscription and success and passes any error
 * to LogUtils for Crashlytics reporting.
 */
package com.garrino.examen.utils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class PutSingleObserver implements SingleObserver<Boolean> {

    private static final String TAG = PutSingleObserver.class.getSimpleName();

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(Boolean result) {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.log(TAG, e);
    }
}
