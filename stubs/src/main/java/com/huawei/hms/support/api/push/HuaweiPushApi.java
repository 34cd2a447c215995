// Stand-in for Huawei HMS (com.huawei.hms.support.api.push.HuaweiPushApi), which no registry serves:
// the push calls made through a HuaweiApiClient.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public interface HuaweiPushApi {

    PendingResult<TokenResult> getToken(HuaweiApiClient client);

    void deleteToken(HuaweiApiClient client, String token);

    void enableReceiveNotifyMsg(HuaweiApiClient client, boolean enable);
}
