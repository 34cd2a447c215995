/*
 * Stand-in for the app's servers (test and run support, not part of the app): one HTTP/1.1 request
 * as the stand-in reads it from a proxied or TLS-tunnelled connection, with the parameters taken
 * from the query string, a form body, a multipart body or a JSON body, and the writing of replies.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class HttpMessage {

    /** A file part of a multipart body. */
    static final class Part {
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    String method;
    /** Host named by the absolute URI, the CONNECT tunnel or the Host header. */
    String host;
    String path;
    String query;
    final Map<String, String> headers = new LinkedHashMap<>();
    byte[] body = new byte[0];
    /** Every parameter as text: query string, form fields, multipart fields, JSON members. */
    final Map<String, String> params = new LinkedHashMap<>();
    /** The JSON members with their JSON types, when the body is a JSON object. */
    JSONObject json;
    final Map<String, Part> files = new LinkedHashMap<>();

    String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    boolean keepAlive() {
        String c = header("Connection");
        if (c == null) {
            c = header("Proxy-Connection");
        }
        return c == null || !c.equalsIgnoreCase("close");
    }

    /**
     * Reads one request; null at the end of the stream. tunnelHost is the host of the CONNECT
     * tunnel the request came through, or null on a plain connection; out takes the interim
     * answer to "Expect: 100-continue".
     */
    static HttpMessage read(InputStream in, OutputStream out, String tunnelHost) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) {
            line = readLine(in);
        }
        if (line == null) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new IOException("bad request line: " + line);
        }
        HttpMessage m = new HttpMessage();
        m.method = parts[0].toUpperCase(Locale.ROOT);
        String target = parts[1];
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                m.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
        }
        if (m.method.equals("CONNECT")) {
            m.host = target;
            m.path = "";
            return m;
        }
        m.host = tunnelHost;
        int scheme = target.indexOf("://");
        if (scheme > 0 && scheme < 8) {
            int slash = target.indexOf('/', scheme + 3);
            m.host = target.substring(scheme + 3, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        if (m.host == null) {
            m.host = m.header("Host");
        }
        if (m.host != null && m.host.indexOf(':') > 0) {
            m.host = m.host.substring(0, m.host.indexOf(':'));
        }
        int q = target.indexOf('?');
        m.path = q < 0 ? target : target.substring(0, q);
        String expect = m.header("Expect");
        if (expect != null && expect.toLowerCase(Locale.ROOT).contains("100-continue")) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        m.query = q < 0 ? null : target.substring(q + 1);
        m.body = readBody(in, m);
        m.parseParams();
        return m;
    }

    private static byte[] readBody(InputStream in, HttpMessage m) throws IOException {
        String te = m.header("Transfer-Encoding");
        if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    break;
                }
                int semi = sizeLine.indexOf(';');
                int size = Integer.parseInt((semi < 0 ? sizeLine : sizeLine.substring(0, semi)).trim(), 16);
                if (size == 0) {
                    for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
                        // trailers are dropped
                    }
                    break;
                }
                out.write(readFully(in, size));
                readLine(in);
            }
            return out.toByteArray();
        }
        String cl = m.header("Content-Length");
        return cl == null ? new byte[0] : readFully(in, Integer.parseInt(cl.trim()));
    }

    private void parseParams() {
        if (query != null) {
            parseForm(query);
        }
        String type = header("Content-Type");
        if (body.length == 0) {
            return;
        }
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/")) {
            int b = lower.indexOf("boundary=");
            if (b >= 0) {
                String boundary = type.substring(b + 9).trim();
                int semi = boundary.indexOf(';');
                if (semi >= 0) {
                    boundary = boundary.substring(0, semi);
                }
                parseMultipart(boundary.replace("\"", ""));
            }
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (lower.contains("json") || text.startsWith("{")) {
            try {
                Object parsed = JSON.parse(text);
                if (parsed instanceof JSONObject) {
                    json = (JSONObject) parsed;
                    for (Map.Entry<String, Object> e : json.entrySet()) {
                        Object v = e.getValue();
                        if (v != null) {
                            params.put(e.getKey(), v instanceof String ? (String) v : JSON.toJSONString(v));
                        }
                    }
                    return;
                }
            } catch (RuntimeException notJson) {
                // read as a form below
            }
        }
        parseForm(text);
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = null;
            String fileName = null;
            String contentType = null;
            for (String h : head.split("\r\n")) {
                String hl = h.toLowerCase(Locale.ROOT);
                if (hl.startsWith("content-disposition:")) {
                    name = attribute(h, "name");
                    fileName = attribute(h, "filename");
                } else if (hl.startsWith("content-type:")) {
                    contentType = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new Part(fileName, contentType, data));
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String header, String attr) {
        String lower = header.toLowerCase(Locale.ROOT);
        int i = -1;
        for (int from = 0; ; from = i + 1) {
            i = lower.indexOf(attr + "=", from);
            if (i < 0) {
                return null;
            }
            char before = i == 0 ? ' ' : lower.charAt(i - 1);
            if (before == ' ' || before == ';') {
                break;
            }
        }
        int s = i + attr.length() + 1;
        if (s < header.length() && header.charAt(s) == '"') {
            int e = header.indexOf('"', s + 1);
            return header.substring(s + 1, e < 0 ? header.length() : e);
        }
        int e = header.indexOf(';', s);
        return header.substring(s, e < 0 ? header.length() : e).trim();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                buf.write(c);
            }
        }
        if (c == -1 && buf.size() == 0) {
            return null;
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("stream ended inside a body");
            }
            off += r;
        }
        return b;
    }

    static void write(OutputStream out, int status, String contentType, byte[] body, boolean close) throws IOException {
        String reason = status == 200 ? "OK" : status == 404 ? "Not Found" : status == 400 ? "Bad Request" : "Error";
        StringBuilder h = new StringBuilder();
        h.append("HTTP/1.1 ").append(status).append(' ').append(reason).append("\r\n");
        h.append("Content-Type: ").append(contentType).append("\r\n");
        h.append("Content-Length: ").append(body.length).append("\r\n");
        h.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
