package com.evbevio.cyrivel.util.gifHelper;

import android.os.AsyncTask;

import com.evbevio.cyrivel.ThreadManager;

/**
 * An AsyncTask that runs on the app's thread pool, so several run side by side.
 */
public abstract class AlxMultiTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final void executeDependSDK(Params... params) {
        executeOnExecutor(ThreadManager.THREAD_POOL_EXECUTOR, params);
    }
}
