package com.evbevio.cyrivel;

import stubs.server.StubServer;

/**
 * Starts the stand-in servers (stubs/server) once per JVM on free ports and points the app at them
 * by settings only: the JVM's HTTP and HTTPS proxy, and a trust store holding the stand-in's CA.
 * The servers' classes are loaded by the JVM's own class loader, outside Robolectric's sandbox.
 */
public final class StandIns {

    private static Object server;

    private StandIns() {
    }

    /** The stand-in's last SMS code for phone (it sends none). */
    public static String smsCode(String phone) throws Exception {
        return (String) call("getSmsCode", phone);
    }

    /** Lets ms pass for the stand-in's land game. */
    public static void landTimePasses(long ms) throws Exception {
        call("landTimePasses", ms);
    }

    public static synchronized void start() throws Exception {
        if (server == null) {
            // one per JVM: each Robolectric sandbox (e.g. per graphics mode) loads this class anew
            server = System.getProperties().get(StubServer.class.getName());
        }
        if (server == null) {
            Class<?> type = ClassLoader.getSystemClassLoader().loadClass(StubServer.class.getName());
            server = type.getMethod("start", int.class, int.class).invoke(null, 0, 0);
            String port = String.valueOf(call("getHttpPort"));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            System.setProperty("javax.net.ssl.trustStore", (String) call("getTrustStorePath"));
            System.setProperty("javax.net.ssl.trustStoreType", "JKS");
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.getProperties().put(StubServer.class.getName(), server);
        }
    }

    private static Object call(String method, Object... args) throws Exception {
        for (java.lang.reflect.Method m : server.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                return m.invoke(server, args);
            }
        }
        throw new NoSuchMethodException(method);
    }
}
