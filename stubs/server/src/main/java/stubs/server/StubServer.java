/*
 * Stand-in for the app's two servers (test and run support, not part of the app), in one small
 * program: its HTTP API with the file and image hosts, and its IM server.
 *
 * The HTTP side is an HTTP proxy: a run gives the app's JVM http.proxyHost/http.proxyPort and
 * https.proxyHost/https.proxyPort naming it. Plain requests arrive with absolute URIs; for https
 * it accepts CONNECT and speaks TLS with a certificate for the requested host, minted by its own
 * CA (BouncyCastle). The CA is written to a JKS trust store (getTrustStorePath, password
 * "changeit") that the run names in javax.net.ssl.trustStore / trustStoreType=JKS /
 * trustStorePassword. Whatever the host, a path is served by what follows its context prefix
 * ("/<ctx>/app/"); "/addr/chat" answers the IM address list with 127.0.0.1 and the IM port;
 * files uploaded are served back by name under /tt/img/, /img/, /tt/video/, /video/, /voice/.
 *
 * Start: StubServer.start(httpPort, imPort) in-process (0 = any free port), or
 * java stubs.server.StubServer [httpPort [imPort]] which prints the ports and the trust store.
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StubServer {

    public static final String TRUST_STORE_PASSWORD = "changeit";
    public static final String TRUST_STORE_TYPE = "JKS";

    private static final String[] FILE_DIRS = {"/tt/img/", "/tt/video/", "/img/", "/video/", "/voice/"};
    private static final String[] FILE_PREFIXES = {"narrow_", "middle_", "raw_", "head_"};

    private final Api api = new Api();
    private final ExecutorService pool;
    private final ServerSocket httpServer;
    private final ImServer imServer;
    private final KeyPair caKeys;
    private final X509Certificate caCert;
    private final KeyPair hostKeys;
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());
    private final Map<String, SSLContext> hostContexts = new ConcurrentHashMap<>();
    private final File trustStore;
    private final File caPem;

    private StubServer(int httpPort, int imPort) throws Exception {
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        caKeys = gen.generateKeyPair();
        hostKeys = gen.generateKeyPair();
        caCert = mintCa();
        File dir = Files.createTempDirectory("stub-server").toFile();
        trustStore = new File(dir, "stub-ca.jks");
        caPem = new File(dir, "stub-ca.pem");
        writeTrustStore();
        httpServer = new ServerSocket(httpPort, 100, InetAddress.getLoopbackAddress());
        imServer = new ImServer(api, imPort, pool);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        });
    }

    /** Starts both servers; 0 takes any free port. */
    public static StubServer start(int httpPort, int imPort) {
        try {
            return new StubServer(httpPort, imPort);
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public int getHttpPort() {
        return httpServer.getLocalPort();
    }

    public int getImPort() {
        return imServer.port();
    }

    /** JKS trust store holding the CA that signs every host certificate (password "changeit"). */
    public String getTrustStorePath() {
        return trustStore.getAbsolutePath();
    }

    /** The same CA as PEM, for tools such as curl --cacert. */
    public String getCaPemPath() {
        return caPem.getAbsolutePath();
    }

    /** The last SMS code "sent" to phone (the stand-in sends no SMS), or null. */
    public String getSmsCode(String phone) {
        return api.lastSmsCode(phone);
    }

    /** Lets ms pass for the land game (its lands yield coins by the hour held). */
    public void landTimePasses(long ms) {
        api.landTimePasses(ms);
    }

    public void stop() {
        try {
            httpServer.close();
        } catch (IOException ignored) {
            // closing
        }
        imServer.stop();
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int http = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
        int im = args.length > 1 ? Integer.parseInt(args[1]) : 9999;
        StubServer s = start(http, im);
        System.out.println("stub server: HTTP proxy port " + s.getHttpPort() + ", IM port " + s.getImPort());
        System.out.println("trust store (" + TRUST_STORE_TYPE + ", password " + TRUST_STORE_PASSWORD + "): "
                + s.getTrustStorePath());
        System.out.println("CA certificate (PEM): " + s.getCaPemPath());
        System.out.println("JVM settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getHttpPort()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + s.getHttpPort()
                + " -Djavax.net.ssl.trustStore=" + s.getTrustStorePath() + " -Djavax.net.ssl.trustStoreType="
                + TRUST_STORE_TYPE + " -Djavax.net.ssl.trustStorePassword=" + TRUST_STORE_PASSWORD);
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ certificates

    private X509Certificate mintCa() throws Exception {
        X500Name name = new X500Name("CN=Stub Server CA, O=stubs");
        Date from = new Date(System.currentTimeMillis() - 86400000L);
        Date to = new Date(System.currentTimeMillis() + 3650L * 86400000L);
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(serial.incrementAndGet()),
                from, to, name, caKeys.getPublic());
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
        return new JcaX509CertificateConverter().getCertificate(
                b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
    }

    private X509Certificate mintHost(String host) throws Exception {
        Date from = new Date(System.currentTimeMillis() - 86400000L);
        Date to = new Date(System.currentTimeMillis() + 365L * 86400000L);
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(caCert, BigInteger.valueOf(serial.incrementAndGet()),
                from, to, new X500Name("CN=" + host), hostKeys.getPublic());
        boolean ip = host.matches("[0-9.]+") || host.contains(":");
        b.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(ip ? GeneralName.iPAddress : GeneralName.dNSName, host)));
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
        b.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_serverAuth));
        return new JcaX509CertificateConverter().getCertificate(
                b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
    }

    private SSLContext contextFor(String host) throws Exception {
        SSLContext ctx = hostContexts.get(host);
        if (ctx == null) {
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(null, null);
            char[] pw = TRUST_STORE_PASSWORD.toCharArray();
            ks.setKeyEntry("host", hostKeys.getPrivate(), pw, new Certificate[]{mintHost(host), caCert});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pw);
            ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            hostContexts.put(host, ctx);
        }
        return ctx;
    }

    private void writeTrustStore() throws Exception {
        KeyStore ks = KeyStore.getInstance(TRUST_STORE_TYPE);
        ks.load(null, null);
        ks.setCertificateEntry("stub-ca", caCert);
        try (OutputStream out = new FileOutputStream(trustStore)) {
            ks.store(out, TRUST_STORE_PASSWORD.toCharArray());
        }
        try (Writer w = new OutputStreamWriter(new FileOutputStream(caPem), StandardCharsets.US_ASCII)) {
            w.write("-----BEGIN CERTIFICATE-----\n");
            w.write(Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(caCert.getEncoded()));
            w.write("\n-----END CERTIFICATE-----\n");
        }
    }

    // ------------------------------------------------------------------ connections

    private void acceptLoop() {
        while (!httpServer.isClosed()) {
            try {
                final Socket s = httpServer.accept();
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                });
            } catch (IOException e) {
                if (!httpServer.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serve(Socket socket) {
        Socket conn = socket;
        String tunnelHost = null;
        try {
            while (true) {
                InputStream in = conn.getInputStream();
                OutputStream out = conn.getOutputStream();
                HttpMessage m = HttpMessage.read(in, out, tunnelHost);
                if (m == null) {
                    break;
                }
                if (m.method.equals("CONNECT")) {
                    String host = m.host.contains(":") && !m.host.startsWith("[")
                            ? m.host.substring(0, m.host.lastIndexOf(':')) : m.host;
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    SSLSocket ssl = (SSLSocket) contextFor(host).getSocketFactory()
                            .createSocket(conn, conn.getInetAddress().getHostAddress(), conn.getPort(), true);
                    ssl.setUseClientMode(false);
                    ssl.startHandshake();
                    conn = ssl;
                    tunnelHost = host;
                    continue;
                }
                boolean keep = m.keepAlive();
                respond(m, out, !keep);
                if (!keep) {
                    break;
                }
            }
        } catch (Exception e) {
            // the client closed the connection or broke off the handshake
        } finally {
            try {
                conn.close();
            } catch (IOException ignored) {
                // closing
            }
        }
    }

    private void respond(HttpMessage m, OutputStream out, boolean close) throws IOException {
        String path = m.path;
        int app = path.indexOf("/app/");
        if (app >= 0) {
            HttpMessage.write(out, 200, "application/json;charset=UTF-8", api.handle(path.substring(app + 5), m), close);
            return;
        }
        if (path.startsWith("/addr/")) {
            HttpMessage.write(out, 200, "application/json;charset=UTF-8", addressList(path), close);
            return;
        }
        if (path.startsWith("/deviceRegister/") || path.startsWith("/setting/") || path.startsWith("/user/push/")) {
            HttpMessage.write(out, 200, "application/json;charset=UTF-8", api.handleMsgApi(path, m), close);
            return;
        }
        for (String dir : FILE_DIRS) {
            int i = path.indexOf(dir);
            if (i >= 0 && (m.method.equals("GET") || m.method.equals("HEAD"))) {
                String name = path.substring(i + dir.length());
                for (String prefix : FILE_PREFIXES) {
                    if (name.startsWith(prefix)) {
                        name = name.substring(prefix.length());
                    }
                }
                name = name.replaceFirst("_\\d+x\\d+$", "");
                byte[] data = api.file(name);
                if (data != null) {
                    String type = api.fileType(name);
                    HttpMessage.write(out, 200, type != null ? type : guessType(name),
                            m.method.equals("HEAD") ? new byte[0] : data, close);
                    return;
                }
                break;
            }
        }
        HttpMessage.write(out, 404, "text/plain;charset=UTF-8",
                ("no such resource: " + m.host + path).getBytes(StandardCharsets.UTF_8), close);
    }

    /** The IM address list: this machine and the stand-in's IM port. */
    private byte[] addressList(String path) {
        JSONObject body = new JSONObject(true);
        if (path.equals("/addr/chat")) {
            JSONObject addr = new JSONObject(true);
            addr.put("ip", "127.0.0.1");
            addr.put("port", getImPort());
            JSONArray list = new JSONArray();
            list.add(addr);
            JSONObject rs = new JSONObject();
            rs.put("addr", list);
            body.put("code", 0);
            body.put("rs", rs);
        } else {
            body.put("code", 1);
            body.put("errmsg", "no server for " + path);
        }
        return body.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private static String guessType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }
}
