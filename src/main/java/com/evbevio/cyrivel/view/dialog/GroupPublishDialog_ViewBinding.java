/*
 * Binds the publish dialog's title, input, clear icon and tip views. Taps on the clear, close and
 * publish icons go, with the tapped view, to onViewClicked. The three tapped views are kept so
 * that unbind can remove their listeners; unbind also nulls the four fields and can run only once.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class GroupPublishDialog_ViewBinding implements Unbinder {
  private GroupPublishDialog target;

  private View view7f090355;
  private View view7f090371;
  private View view7f0903f0;

  @UiThread
  public GroupPublishDialog_ViewBinding(GroupPublishDialog target) {
    // Lookups start at the window's decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupPublishDialog_ViewBinding(final GroupPublishDialog target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    // The clear icon is both a field and a click target, so one lookup feeds both.
    view = Utils.findRequiredView(source, R.id.iv_clean_info, "field 'mIvCleanInfo' and method 'onViewClicked'");
    target.mIvCleanInfo = Utils.castView(view, R.id.iv_clean_info, "field 'mIvCleanInfo'", ImageView.class);
    view7f090355 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    // The close and publish icons have no field and are found only to attach their click
    // listeners.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view7f090371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_publish, "method 'onViewClicked'");
    view7f0903f0 = view;
    // Taps in quick succession are debounced, so a double-tap on publish does not publish twice.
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
    GroupPublishDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw above.
    this.target = null;

    target.mTitle = null;
    target.mEtContent = null;
    target.mIvCleanInfo = null;
    target.mTvTip = null;

    view7f090355.setOnClickListener(null);
    view7f090355 = null;
    view7f090371.setOnClickListener(null);
    view7f090371 = null;
    view7f0903f0.setOnClickListener(null);
    view7f0903f0 = null;
  }
}
