package com.evbevio.cyrivel;

import stubs.server.StubServer;

/**
 * Starts the stand-in servers (stubs/server) once per JVM on free ports and points the app at them
 * by settings only: the JVM's HTTP and HTTPS proxy, and a trust store holding the stand-in's CA.
 */
public final class StandIns {

    private static StubServer server;

    private StandIns() {
    }

    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start(0, 0);
            String port = String.valueOf(server.getHttpPort());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            System.setProperty("http.nonProxyHosts", "");
            System.setProperty("javax.net.ssl.trustStore", server.getTrustStorePath());
            System.setProperty("javax.net.ssl.trustStoreType", "JKS");
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
        return server;
    }
}
