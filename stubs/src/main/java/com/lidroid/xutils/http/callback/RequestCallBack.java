// Stand-in for xUtils 2 (com.lidroid.xutils.http.callback.RequestCallBack), which no registry
// serves: the callback of HttpUtils.send/download. Every method is called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /**
     * Called once before the request goes out.
     */
    public void onStart() {
    }

    /**
     * Progress of an upload (isUploading true) or of reading the response; only called when the
     * total length is known.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /**
     * Called instead of onSuccess/onFailure when the request was cancelled through HttpHandler.
     */
    public void onCancelled() {
    }
}
