/*
 * Looks up the three views that TogetherMineActivity binds by id and assigns them to its fields;
 * unbind clears those fields to null. Each lookup goes through ButterKnife's
 * findRequiredViewAsType.
 */
package com.evbevio.cyrivel.activity.page1.together;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class TogetherMineActivity_ViewBinding implements Unbinder {
  private TogetherMineActivity target;

  @UiThread
  public TogetherMineActivity_ViewBinding(TogetherMineActivity target) {
    // Uses the activity's window decor view as the root searched for the bound views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TogetherMineActivity_ViewBinding(TogetherMineActivity target, View source) {
    this.target = target;

    target.mRvAboutWith = Utils.findRequiredViewAsType(source, R.id.rv_about_with, "field 'mRvAboutWith'", RecyclerView.class);
    target.mRlEmptyView = Utils.findRequiredViewAsType(source, R.id.rl_empty_view, "field 'mRlEmptyView'", RelativeLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TogetherMineActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvAboutWith = null;
    target.mRlEmptyView = null;
    target.mSwipeRefresh = null;
  }
}
