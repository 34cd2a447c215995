/*
 * Binds an activity's list view and vertical swipe-refresh layout to its fields by looking them up
 * by id under a root view, and clears both fields again in unbind.
 */
package com.evbevio.cyrivel.activity.removed.journey;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.main.found.VerticalSwipeRefreshLayout;

public class JourneyDynamicShareActivity_ViewBinding implements Unbinder {
  private JourneyDynamicShareActivity target;

  @UiThread
  public JourneyDynamicShareActivity_ViewBinding(JourneyDynamicShareActivity target) {
    // The window's decor view is used as the search root, so the activity's whole content layout
    // is searched for the two ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JourneyDynamicShareActivity_ViewBinding(JourneyDynamicShareActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is absent or the view has another
    // type, and the quoted text names the field in that error.
    target.mLvDynamic = Utils.findRequiredViewAsType(source, R.id.lv_journey_dynamic_share, "field 'mLvDynamic'", ListView.class);
    target.mVSrlDynamic = Utils.findRequiredViewAsType(source, R.id.vsrl_journey_dynamic_share, "field 'mVSrlDynamic'", VerticalSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JourneyDynamicShareActivity target = this.target;
    // Calling unbind a second time throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvDynamic = null;
    target.mVSrlDynamic = null;
  }
}
