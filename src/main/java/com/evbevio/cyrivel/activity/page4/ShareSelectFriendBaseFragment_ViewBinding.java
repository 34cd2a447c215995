package com.evbevio.cyrivel.activity.page4;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

/**
 * ButterKnife binding for ShareSelectFriendBaseFragment (written in the form of the generated
 * ones). The subclasses have no binding of their own, so ButterKnife uses this one for them.
 */
public class ShareSelectFriendBaseFragment_ViewBinding implements Unbinder {
  private ShareSelectFriendBaseFragment target;

  @UiThread
  public ShareSelectFriendBaseFragment_ViewBinding(ShareSelectFriendBaseFragment target, View source) {
    this.target = target;

    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_select_friend, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareSelectFriendBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEmpty = null;
    target.mRecyclerView = null;
  }
}
