package com.evbevio.cyrivel.base.mvp.business;

import android.os.Bundle;
import android.support.annotation.StringRes;

import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.base.mvp.BasePresenter;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;

/**
 * MVP 页面基类: 创建 Presenter 并绑定到本页面, 读取参数后初始化页面, 然后通知 Presenter 开始;
 * 页面销毁时解除绑定。
 */
public abstract class BaseCyrivelMVPActivity<V, P extends BasePresenter<V>> extends BaseActivity
        implements IBaseCyrivelView {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
            mPresenter.initVariables(savedInstanceState, getIntent());
        }
        initView();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    protected abstract P createPresenter();

    /**
     * 设置布局并初始化控件
     */
    protected abstract void initView();

    @Override
    public void showLoadingDialog(@StringRes int resId) {
        SimpleHUD.showLoadingMessage(this, resId, true);
    }

    @Override
    public void dismissLoadingDialog() {
        SimpleHUD.dismiss();
    }

    @Override
    public void showToast(String msg) {
        Utils.getInstance().showTextToast(msg);
    }

    @Override
    public void showToast(@StringRes int resId) {
        Utils.getInstance().showTextToast(resId);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
