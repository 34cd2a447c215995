/*
 * Connects the activity's carousel and empty views to their fields by id, and clears them again on
 * unbind; this is the helper ButterKnife.bind uses for this activity.
 */
package com.evbevio.cyrivel.activity.page1.together;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.view.speedrecyclerview.SpeedRecyclerView;

public class TogetherMineListActivity_ViewBinding implements Unbinder {
  private TogetherMineListActivity target;

  @UiThread
  public TogetherMineListActivity_ViewBinding(TogetherMineListActivity target) {
    // With no explicit root, the views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TogetherMineListActivity_ViewBinding(TogetherMineListActivity target, View source) {
    this.target = target;

    // Both views are required: a missing id or a view of the wrong type throws, and the message
    // names the field.
    target.mSrvList = Utils.findRequiredViewAsType(source, R.id.srv_list, "field 'mSrvList'", SpeedRecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.rl_empty_view, "field 'mEmptyView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TogetherMineListActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSrvList = null;
    target.mEmptyView = null;
  }
}
