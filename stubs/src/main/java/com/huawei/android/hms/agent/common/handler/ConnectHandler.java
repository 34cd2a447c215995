// Stand-in for Huawei HMSAgent (com.huawei.android.hms.agent.common.handler.ConnectHandler), which no
// registry serves: receives the result code of HMSAgent.connect (0 on success).
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

    void onConnect(int rst);
}
