/*
 * Callbacks fired when content is pulled past one of its four edges.
 */
package com.evbevio.cyrivel.view.overscroll;

/**
 * 回弹监听
 */
public interface OnOverScrollListener {
  void onTopOverScroll();

  void onBottomOverScroll();

  void onRightOverScroll();

  void onLeftOverScroll();
}
