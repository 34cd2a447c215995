/*
 * Wires the views of an AboutWithMineActivity layout to that activity's fields and routes several
 * clicks to its onViewClicked method, in the generated Butter Knife style. The constructor looks
 * up each view by id, casts it, stores it on the target and keeps its own reference to each
 * clickable view. unbind later nulls those same target fields and detaches every listener, and it
 * may run only once per binding.
 */
package com.evbevio.cyrivel.activity.page1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.WrapContentHeightViewPager;
import com.evbevio.cyrivel.view.pulllefttorefresh.PullLeftToRefreshLayout;

public class AboutWithMineActivity_ViewBinding implements Unbinder {
  private AboutWithMineActivity target;

  /**
   * Each of these four fields keeps a clickable view so unbind can remove its listener. The back
   * view has no target field, so its field here is the only handle to it.
   */
  private View view2131820825;

  private View view2131821090;

  private View view2131821259;

  private View view2131821094;

  @UiThread
  public AboutWithMineActivity_ViewBinding(AboutWithMineActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutWithMineActivity_ViewBinding(final AboutWithMineActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw at bind time, naming the field, if the id is missing or the view
    // has another type, rather than leaving a null for later.
    target.plf = Utils.findRequiredViewAsType(source, R.id.plf_loading_refresh, "field 'plf'", PullLeftToRefreshLayout.class);
    target.mVpAboutWithMine = Utils.findRequiredViewAsType(source, R.id.vp_about_with_mine, "field 'mVpAboutWithMine'", WrapContentHeightViewPager.class);
    view = Utils.findRequiredView(source, R.id.unread, "field 'tvUnRead' and method 'onViewClicked'");
    target.tvUnRead = Utils.castView(view, R.id.unread, "field 'tvUnRead'", TextView.class);
    view2131821090 = view;
    // Butter Knife's debouncing listener drops a rapid repeat click, and all four handlers share
    // one onViewClicked, which must tell the views apart by the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_about_with_mine, "field 'ivManager' and method 'onViewClicked'");
    target.ivManager = Utils.castView(view, R.id.iv_about_with_mine, "field 'ivManager'", ImageView.class);
    view2131821259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlEmptyView = Utils.findRequiredViewAsType(source, R.id.rl_empty_view, "field 'rlEmptyView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_show_safe_data, "field 'tvSafeShow' and method 'onViewClicked'");
    target.tvSafeShow = Utils.castView(view, R.id.tv_show_safe_data, "field 'tvSafeShow'", TextView.class);
    view2131821094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back view only gets the click handler and is never stored on the activity.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view2131820825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutWithMineActivity target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.plf = null;
    target.mVpAboutWithMine = null;
    target.tvUnRead = null;
    target.ivManager = null;
    target.rlEmptyView = null;
    target.tvSafeShow = null;

    // Removing the listeners matters because each anonymous listener captures the final target, so
    // a view left attached would keep the activity reachable.
    view2131821090.setOnClickListener(null);
    view2131821090 = null;
    view2131821259.setOnClickListener(null);
    view2131821259 = null;
    view2131821094.setOnClickListener(null);
    view2131821094 = null;
    view2131820825.setOnClickListener(null);
    view2131820825 = null;
  }
}
