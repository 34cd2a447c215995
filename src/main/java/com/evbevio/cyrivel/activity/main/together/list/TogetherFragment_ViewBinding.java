/*
 * Wires a TogetherFragment to its inflated layout. The constructor finds each required view under
 * source, casts it where a type is given and stores it in the fragment's fields. It then attaches
 * debounced click listeners that all forward to the fragment's single onViewClicked, which gets
 * the clicked view and must tell the sources apart by it. Views that carry listeners are also kept
 * here so unbind can detach them. unbind must follow the constructor and may run only once.
 */
package com.evbevio.cyrivel.activity.main.together.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class TogetherFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how unbind detects a repeated call.
   */
  private TogetherFragment target;

  /**
   * Each view that got a click listener is remembered here so unbind can remove that listener.
   */
  private View toolbarTitleView;
  private View layoutTipView;
  private View layoutInfoView;
  private View btnFilter1View;
  private View btnFilter2View;
  private View btnCloseTipIdentifyView;

  @UiThread
  public TogetherFragment_ViewBinding(final TogetherFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has another type;
    // the quoted text names the field or method in that error.
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.collapsingLayout = Utils.findRequiredViewAsType(source, R.id.collapsingLayout, "field 'collapsingLayout'", CollapsingToolbarLayout.class);
    target.tbToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'tbToolbar'", Toolbar.class);
    target.toolbarTitleLayout = Utils.findRequiredView(source, R.id.toolbar_title_layout, "field 'toolbarTitleLayout'");
    // toolbar_title is both a field and a click source, so it is found once, cast for the field
    // and then kept for unbind.
    view = Utils.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle' and method 'onViewClicked'");
    target.toolbarTitle = Utils.castView(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    toolbarTitleView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbarImg = Utils.findRequiredViewAsType(source, R.id.toolbar_image, "field 'toolbarImg'", ImageView.class);
    target.ivInfoIcon = Utils.findRequiredViewAsType(source, R.id.ivInfoIcon, "field 'ivInfoIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layoutTipIdentify, "field 'layoutTip' and method 'onViewClicked'");
    // layoutTip is stored as a plain View with no cast, and it also receives clicks.
    target.layoutTip = view;
    layoutTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // layoutFilter is bound for the field only and gets no listener.
    target.layoutFilter = Utils.findRequiredView(source, R.id.bgFilter, "field 'layoutFilter'");
    view = Utils.findRequiredView(source, R.id.layout_info, "field 'layoutInfo' and method 'onViewClicked'");
    target.layoutInfo = view;
    layoutInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvInfoTitle = Utils.findRequiredViewAsType(source, R.id.tvInfoTitle, "field 'tvInfoTitle'", TextView.class);
    target.tvInfoFilter = Utils.findRequiredViewAsType(source, R.id.tvInfoFilter, "field 'tvInfoFilter'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvTogether, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.swRefresh, "field 'mRefreshView'", SwipeRefreshLayout.class);
    // The fragment's btnFilter1 field holds the tvFilter1 text view, while the click listener
    // below sits on the separate btnFilter1 view, so clicks arrive carrying that view's id.
    target.btnFilter1 = Utils.findRequiredViewAsType(source, R.id.tvFilter1, "field 'btnFilter1'", TextView.class);
    target.iconFilter1 = Utils.findRequiredViewAsType(source, R.id.iconFilter1, "field 'iconFilter1'", ImageView.class);
    target.btnFilter2 = Utils.findRequiredViewAsType(source, R.id.tvFilter2, "field 'btnFilter2'", TextView.class);
    target.iconFilter2 = Utils.findRequiredViewAsType(source, R.id.iconFilter2, "field 'iconFilter2'", ImageView.class);
    // Bound only for its click; no fragment field refers to this view, only the local field used
    // by unbind.
    view = Utils.findRequiredView(source, R.id.btnFilter1, "method 'onViewClicked'");
    btnFilter1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFilter2, "method 'onViewClicked'");
    btnFilter2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The close button is also bound only for its click, and it routes to the same onViewClicked.
    view = Utils.findRequiredView(source, R.id.btnCloseTipIdentify, "method 'onViewClicked'");
    btnCloseTipIdentifyView = view;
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
    // target is read and then nulled before anything is cleared, so a second unbind hits the null
    // check and throws instead of clearing twice.
    TogetherFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every fragment field set in the constructor is nulled so the fragment no longer reaches the
    // old view tree.
    target.appbar = null;
    target.collapsingLayout = null;
    target.tbToolbar = null;
    target.toolbarTitleLayout = null;
    target.toolbarTitle = null;
    target.toolbarImg = null;
    target.ivInfoIcon = null;
    target.layoutTip = null;
    target.layoutFilter = null;
    target.layoutInfo = null;
    target.tvInfoTitle = null;
    target.tvInfoFilter = null;
    target.mRecyclerView = null;
    target.mRefreshView = null;
    target.btnFilter1 = null;
    target.iconFilter1 = null;
    target.btnFilter2 = null;
    target.iconFilter2 = null;

    // Removing each listener drops the anonymous classes, each of which captures target.
    toolbarTitleView.setOnClickListener(null);
    toolbarTitleView = null;
    layoutTipView.setOnClickListener(null);
    layoutTipView = null;
    layoutInfoView.setOnClickListener(null);
    layoutInfoView = null;
    btnFilter1View.setOnClickListener(null);
    btnFilter1View = null;
    btnFilter2View.setOnClickListener(null);
    btnFilter2View = null;
    btnCloseTipIdentifyView.setOnClickListener(null);
    btnCloseTipIdentifyView = null;
  }
}
