// Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseInfo), which no registry serves: the
// result handed to RequestCallBack.onSuccess (response text or downloaded file) with the headers.
package com.lidroid.xutils.http;

import org.apache.http.Header;

import java.util.Collections;
import java.util.List;

public final class ResponseInfo<T> {

    public final T result;
    private final List<Header> headers;

    ResponseInfo(T result, List<Header> headers) {
        this.result = result;
        this.headers = headers == null ? Collections.<Header>emptyList() : headers;
    }

    /**
     * The first response header with this name (case-insensitive), or null.
     */
    public Header getFirstHeader(String name) {
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }
}
