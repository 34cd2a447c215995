/*
 * Base RxJava Observer that leaves onSubscribe and onComplete empty and logs errors, so subclasses
 * need only implement onNext.
 */
package com.evbevio.repo;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        Log.e("tripmate",e.toString());
    }

    @Override
    public void onComplete() {

    }


}
