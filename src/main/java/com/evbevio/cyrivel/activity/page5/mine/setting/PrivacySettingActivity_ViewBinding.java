/*
 * Wires the activity's views for ButterKnife. The constructor finds both views under the given
 * root and stores the switch TextView into the activity's field. It routes clicks from both views
 * to onViewClicked through debouncing listeners. unbind reverses all of this and may run only
 * once.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class PrivacySettingActivity_ViewBinding implements Unbinder {
  private PrivacySettingActivity target;

  private View view2131299840;

  private View view2131297845;

  @UiThread
  public PrivacySettingActivity_ViewBinding(PrivacySettingActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacySettingActivity_ViewBinding(final PrivacySettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the message names the field and the method that
    // need it.
    view = Utils.findRequiredView(source, R.id.tv_privacy_no_look_dynamic, "field 'mTvPrivacyNoLookDynamic' and method 'onViewClicked'");
    target.mTvPrivacyNoLookDynamic = Utils.castView(view, R.id.tv_privacy_no_look_dynamic, "field 'mTvPrivacyNoLookDynamic'", TextView.class);
    view2131299840 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_dynamic_auto_share, "method 'onViewClicked'");
    view2131297845 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacySettingActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPrivacyNoLookDynamic = null;

    // Removing the listeners drops their references to the activity.
    view2131299840.setOnClickListener(null);
    view2131299840 = null;
    view2131297845.setOnClickListener(null);
    view2131297845 = null;
  }
}
