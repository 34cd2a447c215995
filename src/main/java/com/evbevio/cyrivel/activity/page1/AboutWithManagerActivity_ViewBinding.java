/*
 * Connects an AboutWithManagerActivity to three views in its layout (a list, a swipe-refresh
 * container and an empty-state layout) and clears them again in unbind(). Each lookup throws an
 * exception naming the field if the id is missing or the class differs. The one-argument
 * constructor searches the window's decor view.
 */
package com.evbevio.cyrivel.activity.page1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class AboutWithManagerActivity_ViewBinding implements Unbinder {
  private AboutWithManagerActivity target;

  @UiThread
  public AboutWithManagerActivity_ViewBinding(AboutWithManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutWithManagerActivity_ViewBinding(AboutWithManagerActivity target, View source) {
    this.target = target;

    target.mRvAboutWith = Utils.findRequiredViewAsType(source, R.id.rv_about_with, "field 'mRvAboutWith'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mRlEmptyView = Utils.findRequiredViewAsType(source, R.id.rl_about_with_list_empty, "field 'mRlEmptyView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutWithManagerActivity target = this.target;
    // A second unbind() throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvAboutWith = null;
    target.mSwipeRefresh = null;
    target.mRlEmptyView = null;
  }
}
