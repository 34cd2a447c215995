package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The xUtils stand-in against a local server: requests carry their headers and parameters, and
 * the callbacks come back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)

public class HttpUtilsTest {

    private HttpServer server;
    private String base;
    /** What the server saw, by path: method, query, X-Token, Content-Type and body. */
    private final Map<String, String[]> seen = new ConcurrentHashMap<String, String[]>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                seen.put(path, new String[]{exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(),
                        exchange.getRequestHeaders().getFirst("X-Token"),
                        exchange.getRequestHeaders().getFirst("Content-Type"), body});
                byte[] reply = ("ok " + path).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAndMultipartPostReachServerAndAnswerOnMainThread() throws Exception {
        RequestParams getParams = new RequestParams();
        getParams.addHeader("X-Token", "t1");
        getParams.addQueryStringParameter("city", "S\u00e3o Paulo");
        getParams.addQueryStringParameter("page", "2");
        Recorder<String> get = new Recorder<String>();
        new HttpUtils().send(HttpRequest.HttpMethod.GET, base + "/trip?v=1", getParams, get);
        get.await();

        assertTrue(get.started);
        assertNull(get.failure);
        assertEquals("ok /trip", get.info.result);
        assertSame(Thread.currentThread(), get.thread);
        String[] g = seen.get("/trip");
        assertEquals("GET", g[0]);
        assertEquals("v=1&city=S%C3%A3o+Paulo&page=2", g[1]);
        assertEquals("t1", g[2]);

        File photo = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write("JPEGDATA".getBytes(StandardCharsets.UTF_8));
        out.close();
        RequestParams postParams = new RequestParams();
        postParams.addHeader("X-Token", "t2");
        postParams.addBodyParameter("userId", "7");
        postParams.addBodyParameter("file", photo, "image/jpeg");
        Recorder<String> post = new Recorder<String>();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, base + "/upload", postParams, post);
        post.await();

        assertNull(post.failure);
        assertEquals("ok /upload", post.info.result);
        assertSame(Thread.currentThread(), post.thread);
        String[] p = seen.get("/upload");
        assertEquals("POST", p[0]);
        assertEquals("t2", p[2]);
        assertTrue(p[3], p[3].startsWith("multipart/form-data; boundary="));
        String boundary = p[3].substring(p[3].indexOf('=') + 1);
        String body = p[4];
        assertTrue(body, body.contains("Content-Disposition: form-data; name=\"userId\"")
                && body.contains("\r\n\r\n7\r\n--" + boundary));
        assertTrue(body, body.contains("name=\"file\"; filename=\"" + photo.getName() + "\"")
                && body.contains("Content-Type: image/jpeg") && body.contains("JPEGDATA\r\n--" + boundary + "--"));
        photo.delete();
    }

    @Test
    public void errorStatusAndRefusedConnectionReachOnFailure() throws Exception {
        Recorder<String> notFound = new Recorder<String>();
        new HttpUtils().send(HttpRequest.HttpMethod.GET, base + "/missing", notFound);
        notFound.await();
        assertNull(notFound.info);
        assertEquals(404, notFound.failure.getExceptionCode());
        assertSame(Thread.currentThread(), notFound.thread);

        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        Recorder<String> refused = new Recorder<String>();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://127.0.0.1:" + closed.getLocalPort() + "/gone",
                new RequestParams(), refused);
        refused.await();
        assertNull(refused.info);
        assertNotNull(refused.failure);
        assertEquals(0, refused.failure.getExceptionCode());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Records the callbacks and the thread of the last one. */
    private static final class Recorder<T> extends RequestCallBack<T> {
        boolean started;
        ResponseInfo<T> info;
        HttpException failure;
        Thread thread;
        boolean done;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onSuccess(ResponseInfo<T> responseInfo) {
            info = responseInfo;
            finish();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            failure = error;
            finish();
        }

        private void finish() {
            thread = Thread.currentThread();
            done = true;
        }

        /** Runs the main looper until a final callback arrives (at most 10 s). */
        void await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no callback within 10 s", done);
        }
    }
}
