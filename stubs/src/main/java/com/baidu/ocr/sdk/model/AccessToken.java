// Stand-in for Baidu OCR (com.baidu.ocr.sdk.model.AccessToken), which no registry serves: the token
// of the OCR service.
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
