package com.evbevio.cyrivel.base.mvp.business;

import android.support.annotation.StringRes;

/**
 * MVP 页面共用的 View 接口
 */
public interface IBaseCyrivelView {

    void showLoadingDialog(@StringRes int resId);

    void dismissLoadingDialog();

    void showToast(String msg);

    void showToast(@StringRes int resId);

    void finish();
}
