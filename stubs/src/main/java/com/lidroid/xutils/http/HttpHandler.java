// Stand-in for xUtils 2 (com.lidroid.xutils.http.HttpHandler), which no registry serves: one request
// of HttpUtils, run on a worker thread over HttpURLConnection (so the JVM's http(s).proxyHost
// settings apply), with its callbacks posted to the Android main thread. cancel() stops it.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.OtherUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpHandler<T> implements Runnable {

    private static final long PROGRESS_INTERVAL_MS = 1000;
    private static final int BUFFER_SIZE = 8192;
    private static final String CRLF = "\r\n";

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final int connectTimeout;
    private final int readTimeout;
    private final String textCharset;
    private final File downloadTarget;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callBack;

    private final AtomicBoolean finished = new AtomicBoolean();
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private long lastProgressNanos;
    private boolean progressReported;

    /**
     * @param downloadTarget the file to write the response body to, or null to read it as text
     */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
                       int connectTimeout, int readTimeout, String textCharset,
                       File downloadTarget, boolean autoResume, boolean autoRename,
                       RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.textCharset = textCharset;
        this.downloadTarget = downloadTarget;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
    }

    /**
     * Stops the request. The callback then gets onCancelled instead of onSuccess or onFailure;
     * a request that has already finished is left as it is.
     */
    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (RuntimeException ignored) {
                // the worker sees the closed connection and stops
            }
        }
        if (finished.compareAndSet(false, true)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onCancelled();
                    }
                }
            });
        }
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !cancelled) {
                    callBack.onStart();
                }
            }
        });
        List<Header> headers = new ArrayList<Header>();
        try {
            T result = perform(headers);
            if (!cancelled) {
                deliverSuccess(new ResponseInfo<T>(result, headers));
            }
        } catch (HttpException e) {
            deliverFailure(e, e.getMessage());
        } catch (IOException | RuntimeException e) {
            deliverFailure(new HttpException(e), e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            connection = null;
        }
    }

    @SuppressWarnings("unchecked")
    private T perform(List<Header> outHeaders) throws IOException, HttpException {
        long existing = 0;
        if (downloadTarget != null) {
            File parent = downloadTarget.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (autoResume && downloadTarget.isFile()) {
                existing = downloadTarget.length();
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(buildUrl()).openConnection();
        connection = conn;
        try {
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod(method.name());
            conn.setRequestProperty("User-Agent", OtherUtils.getUserAgent(null));
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            if (params != null && params.getHeaders() != null) {
                for (Header header : params.getHeaders()) {
                    conn.setRequestProperty(header.getName(), header.getValue());
                }
            }
            if (method == HttpRequest.HttpMethod.POST) {
                writeBody(conn);
            }
            int code = conn.getResponseCode();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    outHeaders.add(new BasicHeader(entry.getKey(), value));
                }
            }
            if (downloadTarget != null && code == 416 && existing > 0) {
                // the file on disk already holds the whole resource
                return (T) downloadTarget;
            }
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            if (downloadTarget != null) {
                return (T) download(conn, existing, code == 206);
            }
            return (T) readText(conn);
        } finally {
            conn.disconnect();
        }
    }

    private String buildUrl() throws UnsupportedEncodingException {
        List<NameValuePair> query = params == null ? null : params.getQueryStringParams();
        if (query == null || query.isEmpty()) {
            return url;
        }
        String encoded = encode(query, charset());
        if (!url.contains("?")) {
            return url + "?" + encoded;
        }
        return url.endsWith("?") || url.endsWith("&") ? url + encoded : url + "&" + encoded;
    }

    private String charset() {
        return params == null ? "UTF-8" : params.getCharset();
    }

    private static String encode(List<NameValuePair> pairs, String charset) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (NameValuePair pair : pairs) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(pair.getName(), charset));
            if (pair.getValue() != null) {
                builder.append('=').append(URLEncoder.encode(pair.getValue(), charset));
            }
        }
        return builder.toString();
    }

    private boolean hasHeader(String name) {
        if (params == null || params.getHeaders() == null) {
            return false;
        }
        for (Header header : params.getHeaders()) {
            if (header.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private void writeBody(HttpURLConnection conn) throws IOException {
        conn.setDoOutput(true);
        HttpEntity entity = params == null ? null : params.getBodyEntity();
        if (entity != null) {
            String type = params.getContentType();
            if (type == null && entity.getContentType() != null) {
                type = entity.getContentType().getValue();
            }
            if (type != null && !hasHeader("Content-Type")) {
                conn.setRequestProperty("Content-Type", type);
            }
            if (entity.getContentEncoding() != null) {
                conn.setRequestProperty("Content-Encoding", entity.getContentEncoding().getValue());
            }
            long length = entity.getContentLength();
            if (length >= 0) {
                conn.setFixedLengthStreamingMode(length);
            } else {
                conn.setChunkedStreamingMode(0);
            }
            OutputStream out = new ProgressOutputStream(conn.getOutputStream(), length);
            try {
                entity.writeTo(out);
            } finally {
                out.close();
            }
            return;
        }
        Map<String, RequestParams.FilePart> files = params == null ? null : params.getFileParams();
        if (files != null && !files.isEmpty()) {
            writeMultipart(conn, files);
            return;
        }
        List<NameValuePair> fields = params == null ? null : params.getBodyParams();
        byte[] body = fields == null ? new byte[0] : encode(fields, charset()).getBytes(charset());
        if (!hasHeader("Content-Type")) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset());
        }
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = new ProgressOutputStream(conn.getOutputStream(), body.length);
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private void writeMultipart(HttpURLConnection conn, Map<String, RequestParams.FilePart> files) throws IOException {
        String charset = charset();
        String boundary = "----xUtilsBoundary" + UUID.randomUUID().toString().replace("-", "");
        // each part is a byte[] or a File, written in order
        List<Object> parts = new ArrayList<Object>();
        List<NameValuePair> fields = params.getBodyParams();
        if (fields != null) {
            for (NameValuePair pair : fields) {
                String head = "--" + boundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + pair.getName() + "\"" + CRLF
                        + "Content-Type: text/plain; charset=" + charset + CRLF + CRLF;
                parts.add(head.getBytes(charset));
                parts.add((pair.getValue() == null ? "" : pair.getValue()).getBytes(charset));
                parts.add(CRLF.getBytes(charset));
            }
        }
        for (Map.Entry<String, RequestParams.FilePart> entry : files.entrySet()) {
            RequestParams.FilePart part = entry.getValue();
            String head = "--" + boundary + CRLF
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                    + part.file.getName() + "\"" + CRLF
                    + "Content-Type: " + part.mimeType + CRLF
                    + "Content-Transfer-Encoding: binary" + CRLF + CRLF;
            parts.add(head.getBytes(charset));
            parts.add(part.file);
            parts.add(CRLF.getBytes(charset));
        }
        parts.add(("--" + boundary + "--" + CRLF).getBytes(charset));

        long length = 0;
        for (Object part : parts) {
            length += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
        }
        if (!hasHeader("Content-Type")) {
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        }
        conn.setFixedLengthStreamingMode(length);
        OutputStream out = new ProgressOutputStream(conn.getOutputStream(), length);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            for (Object part : parts) {
                if (part instanceof File) {
                    InputStream in = new FileInputStream((File) part);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (cancelled) {
                                return;
                            }
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    out.write((byte[]) part);
                }
            }
        } finally {
            out.close();
        }
    }

    private String readText(HttpURLConnection conn) throws IOException {
        long total = conn.getContentLengthLong();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            long current = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cancelled) {
                    return null;
                }
                bytes.write(buffer, 0, n);
                current += n;
                progress(total, current, false);
            }
        } finally {
            in.close();
        }
        String charset = charsetOf(conn.getContentType());
        if (charset == null) {
            charset = textCharset;
        }
        return new String(bytes.toByteArray(), Charset.forName(charset));
    }

    private File download(HttpURLConnection conn, long existing, boolean append) throws IOException {
        if (!append) {
            existing = 0;
        }
        long length = conn.getContentLengthLong();
        long total = length >= 0 ? existing + length : -1;
        File target = downloadTarget;
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(target, append);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            long current = existing;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cancelled) {
                    return target;
                }
                out.write(buffer, 0, n);
                current += n;
                progress(total, current, false);
            }
        } finally {
            out.close();
            in.close();
        }
        if (autoRename) {
            String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
            if (name != null && !name.isEmpty()) {
                File parent = target.getParentFile();
                File renamed = new File(parent, name);
                while (renamed.exists()) {
                    renamed = new File(parent, System.currentTimeMillis() + name);
                }
                if (target.renameTo(renamed)) {
                    target = renamed;
                }
            }
        }
        return target;
    }

    private static String charsetOf(String contentType) {
        if (contentType == null) {
            return null;
        }
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.US).startsWith("charset=")) {
                String value = p.substring("charset=".length()).trim().replace("\"", "");
                return Charset.isSupported(value) ? value : null;
            }
        }
        return null;
    }

    private static String fileNameOf(String contentDisposition) {
        if (contentDisposition == null) {
            return null;
        }
        for (String part : contentDisposition.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.US).startsWith("filename=")) {
                return p.substring("filename=".length()).trim().replace("\"", "");
            }
        }
        return null;
    }

    private void progress(final long total, final long current, final boolean uploading) {
        if (callBack == null || total <= 0) {
            return;
        }
        long now = System.nanoTime();
        if (progressReported && current < total && now - lastProgressNanos < PROGRESS_INTERVAL_MS * 1000000L) {
            return;
        }
        progressReported = true;
        lastProgressNanos = now;
        post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onLoading(total, current, uploading);
                }
            }
        });
    }

    private void deliverSuccess(final ResponseInfo<T> info) {
        if (finished.compareAndSet(false, true)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onSuccess(info);
                    }
                }
            });
        }
    }

    private void deliverFailure(final HttpException error, final String msg) {
        if (finished.compareAndSet(false, true)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onFailure(error, msg);
                    }
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Counts the bytes of a request body and reports them as upload progress.
     */
    private final class ProgressOutputStream extends FilterOutputStream {
        private final long total;
        private long current;

        ProgressOutputStream(OutputStream out, long total) {
            super(out);
            this.total = total;
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            current++;
            progress(total, current, true);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            current += len;
            progress(total, current, true);
        }
    }
}
