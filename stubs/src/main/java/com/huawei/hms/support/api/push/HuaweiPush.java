// Stand-in for Huawei HMS push (com.huawei.hms.support.api.push.HuaweiPush), which no registry serves.
// Without HMS Core no client is ever connected: a token request answers a TokenResult with a
// failure status, and the other calls change nothing.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public final class HuaweiPush {

    public static final Api PUSH_API = new Api("HuaweiPush.API");

    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi() {
        @Override
        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<TokenResult>(new TokenResult(ConnectionResult.SERVICE_MISSING));
        }

        @Override
        public void deleteToken(HuaweiApiClient client, String token) {
            // no token was ever issued
        }

        @Override
        public void enableReceiveNotifyMsg(HuaweiApiClient client, boolean enable) {
            // no notifications arrive without HMS Core
        }
    };

    private HuaweiPush() {
    }
}
