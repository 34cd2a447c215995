package com.evbevio.cyrivel.base.mvp;

import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * MVP 的 Presenter 基类: 持有 View 的弱引用, 由 BaseCyrivelMVPActivity 在 onCreate 里
 * attachView -> initVariables -> (initView) -> onStart, 在 onDestroy 里 detachView。
 */
public abstract class BasePresenter<V> {

    private WeakReference<V> mViewRef;

    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    /**
     * 已经 detach 或 View 已被回收时返回 null
     */
    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    /**
     * 读取页面参数, 在 View 初始化之前调用
     */
    public abstract void initVariables(Bundle savedInstanceState, Intent intent);

    /**
     * View 初始化完成后调用一次
     */
    public abstract void onStart();
}
