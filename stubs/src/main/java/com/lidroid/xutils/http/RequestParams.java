// Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams), which no registry serves: headers,
// query parameters and the request body (form fields, files for a multipart body, or a raw entity).
// The private lists bodyParams and queryStringParams keep their names and types: the app's
// http/HttpUtilsSign reads them by reflection.
package com.lidroid.xutils.http;

import android.text.TextUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private String charset = "UTF-8";

    private List<Header> headers;
    private List<NameValuePair> queryStringParams;
    private List<NameValuePair> bodyParams;
    private Map<String, FilePart> fileParams;
    private HttpEntity bodyEntity;
    private String contentType;

    public RequestParams() {
    }

    public RequestParams(String charset) {
        if (!TextUtils.isEmpty(charset)) {
            this.charset = charset;
        }
    }

    /**
     * A header for this request; a later header with the same name replaces an earlier one.
     */
    public void addHeader(String name, String value) {
        if (headers == null) {
            headers = new ArrayList<Header>();
        }
        headers.add(new BasicHeader(name, value));
    }

    public void addQueryStringParameter(String name, String value) {
        if (queryStringParams == null) {
            queryStringParams = new ArrayList<NameValuePair>();
        }
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    /**
     * A form field of the body. Ignored when a raw entity is set with setBodyEntity.
     */
    public void addBodyParameter(String name, String value) {
        if (bodyParams == null) {
            bodyParams = new ArrayList<NameValuePair>();
        }
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    /**
     * A file part; the body is then sent as multipart/form-data.
     */
    public void addBodyParameter(String key, File file) {
        addBodyParameter(key, file, null);
    }

    public void addBodyParameter(String key, File file, String mimeType) {
        if (fileParams == null) {
            fileParams = new LinkedHashMap<String, FilePart>();
        }
        fileParams.put(key, new FilePart(file, mimeType));
    }

    /**
     * A raw body. It replaces the form fields and files added so far and is sent as it is.
     */
    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
        bodyParams = null;
        fileParams = null;
    }

    /**
     * The Content-Type of a raw body set with setBodyEntity, instead of the entity's own.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    String getCharset() {
        return charset;
    }

    List<Header> getHeaders() {
        return headers;
    }

    List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    List<NameValuePair> getBodyParams() {
        return bodyParams;
    }

    Map<String, FilePart> getFileParams() {
        return fileParams;
    }

    HttpEntity getBodyEntity() {
        return bodyEntity;
    }

    String getContentType() {
        return contentType;
    }

    static final class FilePart {
        final File file;
        final String mimeType;

        FilePart(File file, String mimeType) {
            this.file = file;
            this.mimeType = TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType;
        }
    }
}
