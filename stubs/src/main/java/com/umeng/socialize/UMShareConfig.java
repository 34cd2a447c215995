// Stand-in for Umeng U-Share (com.umeng.socialize.UMShareConfig), which no registry serves: the
// settings handed to UMShareAPI.setShareConfig.
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    /**
     * Whether getPlatformInfo authorizes anew each time.
     */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        this.needAuthOnGetUserInfo = need;
        return this;
    }
}
