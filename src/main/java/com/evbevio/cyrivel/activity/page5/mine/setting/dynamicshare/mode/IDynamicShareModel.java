package com.evbevio.cyrivel.activity.page5.mine.setting.dynamicshare.mode;

import android.content.SharedPreferences;

import com.evbevio.cyrivel.util.CallBack;

public interface IDynamicShareModel {
    /**
     * The model reads and writes only through this instance. Until it is set, local reads return
     * false and writes are skipped.
     */
    void setSp(SharedPreferences sp);

    /**
     * 将隐私设置存入本地sp
     * @param key   键
     * @param value true-可见，false-不可见
     */
    boolean setPrivacyToLocalSp(String key, boolean value);

    /**
     * 从本地sp中获取隐私设置信息
     * @return 是否可见
     */
    boolean getPrivacyFromLocalSp(String key);


    /**
     * 更新服务端隐私设置
     * @param value              设置值
     * @param callBack           回调
     * @param settingInterface 接口
     * @param userId          userId
     */
    void setUserPrivacy(String settingInterface, String userId, int value, final CallBack<String> callBack);
}
