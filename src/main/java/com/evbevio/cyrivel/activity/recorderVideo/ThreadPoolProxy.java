package com.evbevio.cyrivel.activity.recorderVideo;

import com.evbevio.cyrivel.ThreadManager;

/**
 * Runs tasks off the main thread on the app's shared pool.
 */
public class ThreadPoolProxy {

    public void execute(Runnable task) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(task);
    }
}
