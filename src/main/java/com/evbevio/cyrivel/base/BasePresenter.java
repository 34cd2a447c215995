package com.evbevio.cyrivel.base;

/**
 * 定义所有 Presenter的基类
 */
public interface BasePresenter {
}
