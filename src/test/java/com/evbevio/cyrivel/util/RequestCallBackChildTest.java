package com.evbevio.cyrivel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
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

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * The callback every HTTP call of the app uses, against a local server: an envelope reaches
 * onSuccess whatever its resultCode, with its resultMsg; a failed connection reaches onFailure;
 * onFinish follows either once.
 */
@RunWith(RobolectricTestRunner.class)

public class RequestCallBackChildTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = exchange.getRequestURI().getPath().equals("/ok")
                        ? "{\"resultCode\":10000,\"resultMsg\":\"done\",\"result\":{\"id\":7}}"
                        : "{\"resultCode\":10001,\"resultMsg\":\"no such user\"}";
                byte[] reply = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void envelopeReachesOnSuccessWithItsMessageThenOnFinish() throws Exception {
        Recorder ok = send(base + "/ok");
        assertEquals("{\"resultCode\":10000,\"resultMsg\":\"done\",\"result\":{\"id\":7}}", ok.body);
        assertEquals("done", ok.resultMsg);
        assertEquals("S F", ok.events.toString().trim());

        // A resultCode other than 10000 is still an answer: the caller reads the code itself.
        Recorder error = send(base + "/missing-user");
        assertEquals("no such user", error.resultMsg);
        assertTrue(error.body.contains("10001"));
        assertEquals("S F", error.events.toString().trim());
    }

    @Test
    public void failedConnectionReachesOnFailureThenOnFinish() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        Recorder recorder = send("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/ok");
        assertNull(recorder.body);
        assertEquals("E F", recorder.events.toString().trim());
    }

    private static Recorder send(String url) throws InterruptedException {
        Recorder recorder = new Recorder();
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, recorder);
        long deadline = System.currentTimeMillis() + 10000;
        while (!recorder.finished && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no onFinish within 10s", recorder.finished);
        return recorder;
    }

    /**
     * Records the order of the callbacks: S success, E failure, F finish.
     */
    private static final class Recorder extends RequestCallBackChild {
        final StringBuilder events = new StringBuilder();
        String body;
        String resultMsg;
        volatile boolean finished;

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, String resultMsg) {
            body = responseInfo.result;
            this.resultMsg = resultMsg;
            events.append("S ");
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            events.append("E ");
            super.onFailure(error, msg);
        }

        @Override
        public void onFinish() {
            events.append("F ");
            finished = true;
        }
    }
}
