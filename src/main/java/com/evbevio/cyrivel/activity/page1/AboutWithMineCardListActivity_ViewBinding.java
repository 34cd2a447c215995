/*
 * Connects an AboutWithMineCardListActivity's layout to its fields in the generated Butter Knife
 * style, with the list shown in a RecyclerView. The constructor finds views by id, casts and
 * assigns them, and sends four views' clicks to the same onViewClicked handler. It also keeps
 * those four views so unbind can detach their listeners after clearing the target's fields. A
 * binding can be unbound only once.
 */
package com.evbevio.cyrivel.activity.page1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.pulllefttorefresh.PullLeftToRefreshLayout;

public class AboutWithMineCardListActivity_ViewBinding implements Unbinder {
  private AboutWithMineCardListActivity target;

  /**
   * These fields exist only for teardown: unbind reads them to set each listener to null, and back
   * is reachable through nothing else.
   */
  private View view2131820825;

  private View view2131821090;

  private View view2131821259;

  private View view2131821094;

  @UiThread
  public AboutWithMineCardListActivity_ViewBinding(AboutWithMineCardListActivity target) {
    // The decor view is the lookup root here, so setContentView must have run first or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutWithMineCardListActivity_ViewBinding(final AboutWithMineCardListActivity target,
      View source) {
    this.target = target;

    View view;
    target.plf = Utils.findRequiredViewAsType(source, R.id.plf_loading_refresh, "field 'plf'", PullLeftToRefreshLayout.class);
    // The RecyclerView is only located here; its adapter and layout manager are left for the
    // activity to set.
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.unread, "field 'tvUnRead' and method 'onViewClicked'");
    target.tvUnRead = Utils.castView(view, R.id.unread, "field 'tvUnRead'", TextView.class);
    view2131821090 = view;
    // One debounced listener per view means a quick double tap produces a single onViewClicked
    // call for that view.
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
    // Only a listener is attached, since the activity declares no field for back.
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
    AboutWithMineCardListActivity target = this.target;
    // Reading target into a local before nulling the field lets the clearing steps below still
    // reach the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.plf = null;
    target.mRvList = null;
    target.tvUnRead = null;
    target.ivManager = null;
    target.rlEmptyView = null;
    target.tvSafeShow = null;

    // Each listener's captured target is released here, so detached views no longer hold the
    // activity after unbind.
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
