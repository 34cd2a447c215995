package com.evbevio.cyrivel.util;

/**
 * The result of a model call for a presenter: onStart when it begins, then onSuccess with the
 * data or onFailure with the server's message and/or the exception (either may be null).
 */
public abstract class CallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(String message, Exception e) {
        LogUtil.e("CallBack", "failed: " + message + (e == null ? "" : " " + e));
    }
}
