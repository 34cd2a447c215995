/*
 * Binds the destination list screen's swipe list view to its field with a required lookup, which
 * throws if the id is missing from the layout. unbind clears the field and throws if it is called
 * twice.
 */
package com.evbevio.cyrivel.activity.removed.destination;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evbevio.cyrivel.R;

public class DestinationListActivity_ViewBinding implements Unbinder {
  private DestinationListActivity target;

  @UiThread
  public DestinationListActivity_ViewBinding(DestinationListActivity target) {
    // Uses the decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DestinationListActivity_ViewBinding(DestinationListActivity target, View source) {
    this.target = target;

    target.mSwipeMenuListView = Utils.findRequiredViewAsType(source, R.id.smlv_desitination_list, "field 'mSwipeMenuListView'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DestinationListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeMenuListView = null;
  }
}
