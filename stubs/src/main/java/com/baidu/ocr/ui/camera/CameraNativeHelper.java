// Stand-in for Baidu OCR (com.baidu.ocr.ui.camera.CameraNativeHelper), which no registry serves: the
// on-device ID card quality check. Its native library is absent, so init reports error 10 (native
// library not loaded) on the main thread.
package com.baidu.ocr.ui.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class CameraNativeHelper {

    private static final int ERROR_LOAD_SO = 10;

    private CameraNativeHelper() {
    }

    public static void init(Context context, String token, final CameraNativeInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERROR_LOAD_SO, new UnsatisfiedLinkError("the OCR native library is not available"));
            }
        });
    }

    public static void release() {
    }

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }
}
