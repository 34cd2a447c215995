// Stand-in for Umeng U-Share (com.umeng.socialize.bean.SHARE_MEDIA), which no registry serves: the
// share and sign-in platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
