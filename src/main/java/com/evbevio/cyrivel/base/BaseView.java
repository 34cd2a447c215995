package com.evbevio.cyrivel.base;

/**
 * 定义所有 View的基类
 */
public interface BaseView {
}
