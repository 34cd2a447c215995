package com.evbevio.cyrivel;

import android.util.Log;

import com.evbevio.cyrivel.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Catches uncaught exceptions: logs the stack trace, posts itself on the EventBus so that open
 * editors (e.g. the diary editor) can save their drafts, then hands the exception to the
 * handler that was installed before, which ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Installs this handler as the process default; a second call changes nothing.
     */
    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtil.e(TAG, "uncaught in " + t.getName() + ": " + Log.getStackTraceString(e));
        EventBus.getDefault().post(this);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
