// Stand-in for Huawei HMS (com.huawei.hms.support.api.client.ResultCallback), which no registry serves:
// receives the result of a PendingResult.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {

    void onResult(R result);
}
