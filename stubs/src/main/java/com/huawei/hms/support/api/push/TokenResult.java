// Stand-in for Huawei HMS (com.huawei.hms.support.api.push.TokenResult), which no registry serves: the
// answer to a push-token request; without HMS Core it carries a failure status and no token.
package com.huawei.hms.support.api.push;

public class TokenResult {

    private final int statusCode;

    public TokenResult(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "TokenResult{statusCode=" + statusCode + "}";
    }
}
