// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils), which no registry serves: asynchronous HTTP
// requests and resumable file downloads over HttpURLConnection (the JVM's proxy settings apply),
// with the callbacks on the Android main thread. It keeps no response cache.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils #" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private int connectTimeout = 15000;
    private int soTimeout = 15000;
    private String responseTextCharset = "UTF-8";
    private long currentHttpCacheExpiry = 60000;

    public HttpUtils() {
    }

    public HttpUtils configTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    /**
     * Accepted for the callers' sake; this stand-in caches no responses.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentHttpCacheExpiry = currRequestExpiry;
        return this;
    }

    /**
     * The charset of response text whose Content-Type names none.
     */
    public HttpUtils configResponseTextCharset(String charSet) {
        if (charSet != null && !charSet.isEmpty()) {
            this.responseTextCharset = charSet;
        }
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return start(method, url, null, null, false, false, callBack);
    }

    /**
     * Sends the request; onSuccess gets the response text as its result.
     */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return start(method, url, params, null, false, false, callBack);
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        return download(url, target, false, false, callback);
    }

    /**
     * Downloads url to the file target. With autoResume a partial file is continued with a Range
     * request; with autoRename the file takes the name from the response's Content-Disposition.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        return start(HttpRequest.HttpMethod.GET, url, null, new File(target), autoResume, autoRename, callback);
    }

    private <T> HttpHandler<T> start(HttpRequest.HttpMethod method, String url, RequestParams params, File target,
                                     boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, connectTimeout, soTimeout,
                responseTextCharset, target, autoResume, autoRename, callBack);
        EXECUTOR.execute(handler);
        return handler;
    }
}
