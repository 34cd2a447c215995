// Stand-in for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest), which no registry serves:
// only the HttpMethod enum that the app passes to HttpUtils.send.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET,
        POST
    }
}
