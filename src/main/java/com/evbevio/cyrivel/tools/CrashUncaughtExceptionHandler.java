/*
 * Catches any uncaught exception in the app's threads, posts its message and stack trace to a
 * logging endpoint, then passes it on to the default handler that was installed before. handle
 * builds the single instance once, and its constructor saves the previous default handler and
 * installs this one, so calling handle is what turns crash reporting on. The server reply is read
 * only to show a toast when its result code is not 10000.
 */
package com.evbevio.cyrivel.tools;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并发送错误报告
 */
public class CrashUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    private static CrashUncaughtExceptionHandler INSTANCE = null;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashUncaughtExceptionHandler(Context context) {
        mContext = context;
        init();
    }

    /**
     * Lazily creates the instance; later calls return it unchanged and keep the context from the
     * first call.
     */
    public static CrashUncaughtExceptionHandler handle(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new CrashUncaughtExceptionHandler(context);
        }
        return INSTANCE;
    }

    private void init() {
        //记下系统默认处理器,并将本类设为默认处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 自定义错误处理
     *
     * @return true:如果处理了该异常信息;否则返回false
     */
    private boolean handleException(Throwable ex) {
        // A null throwable is not reported.
        if (ex == null) {
            return false;
        } else {
            // The trace is printed into an in-memory buffer so it can be sent as one string: the
            // exception message, a newline, then the full trace.
            ByteArrayOutputStream baos = null;
            PrintStream ps = null;
            try {
                baos = new ByteArrayOutputStream();
                ps = new PrintStream(baos);
                ex.printStackTrace(ps);
                byte[] data = baos.toByteArray();
                String exception = new String(data);
                sendException(ex.getMessage() + "\n" + exception);
                // Starts a thread that prepares its own Looper and then blocks in Looper.loop, so
                // it keeps running until that Looper is quit.
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        Looper.loop();
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (ps != null) {
                        ps.close();
                    }
                    if (baos != null) {
                        baos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any non-null throwable counts as handled, even if building or sending the report
            // threw, since that error is only printed.
            return true;
        }
    }

    /**
     * 线程因未捕获的异常而终止时调用;处理后交给系统默认处理器
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // After handleException, the saved default handler is always reached when one exists.
        handleException(e);
        if (mDefaultHandler != null) {
            //系统默认异常处理
            mDefaultHandler.uncaughtException(t, e);
        } else {
            // With no earlier handler, the trace is only printed to standard error.
            e.printStackTrace();
        }
    }

    /**
     * 将捕获到的异常信息通过接口发送
     */
    private void sendException(String exceptionMsg) {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The user id comes from the shared UserConfig, and the deviceId field carries the device
        // manufacturer rather than a per-device id.
        params.addBodyParameter("userId",UserConfig.getInstance().getUserId());
        params.addBodyParameter("deviceId", Build.MANUFACTURER);
        params.addBodyParameter("logcontent", exceptionMsg);
        String url = "https://api.travelapp.example/app/baidu/addLogMessage";
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String loadUrl) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String resultCode = jsonObject.optString("resultCode");
                    // Code 10000 shows nothing; 9998 and 9999 each get their own toast, and any
                    // other code gets the generic one. A body that is not JSON is only printed.
                    if (!"10000".equals(resultCode)) {
                        if ("9998".equals(resultCode)) {
                            Toast.makeText(mContext, "参数错误", Toast.LENGTH_LONG).show();
                        } else if ("9999".equals(resultCode)) {
                            Toast.makeText(mContext, "服务器异常", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, "未知错误", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are dropped silently, so a report that cannot be sent is lost.
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }
}
