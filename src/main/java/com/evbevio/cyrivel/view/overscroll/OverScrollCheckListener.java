/*
 * Asked whether content can still scroll in each direction, and for its current scroll direction.
 */
package com.evbevio.cyrivel.view.overscroll;

/**
 * 回弹监听
 */
public interface OverScrollCheckListener {
  boolean canScrollRight();

  boolean canScrollLeft();

  boolean canScrollUp();

  boolean canScrollDown();

  int getContentViewScrollDirection();
}
