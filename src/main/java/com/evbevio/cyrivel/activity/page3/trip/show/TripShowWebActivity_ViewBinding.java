/*
 * Links TripShowWebActivity's web view, top bar, title, back and more views to its fields by
 * resource ID, and sends taps on back and more to the activity's onViewClicked. The one-argument
 * constructor searches the activity's decor view, so the content view must already be set when it
 * runs. The click views are kept in fields so that unbind can detach their listeners. Unbind
 * clears every bound field and may be called only once.
 */
package com.evbevio.cyrivel.activity.page3.trip.show;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class TripShowWebActivity_ViewBinding implements Unbinder {
  private TripShowWebActivity target;

  private View tvBackClickView;
  private View ibMoreClickView;

  @UiThread
  public TripShowWebActivity_ViewBinding(TripShowWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TripShowWebActivity_ViewBinding(final TripShowWebActivity target, View source) {
    this.target = target;

    // Each required lookup throws if its ID is absent from source, and the quoted text names the
    // field in the error message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
    target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", TextView.class);
    tvBackClickView = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has handled
    // the previous one, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_more, "field 'mIbMore' and method 'onViewClicked'");
    target.mIbMore = Utils.castView(view, R.id.ib_more, "field 'mIbMore'", ImageButton.class);
    ibMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mRlTopBar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'mRlTopBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripShowWebActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mTvBack = null;
    target.mTvTitle = null;
    target.mIbMore = null;
    target.mRlTopBar = null;

    // Clearing the listeners removes the views' references to the anonymous listeners, which hold
    // the activity.
    tvBackClickView.setOnClickListener(null);
    tvBackClickView = null;
    ibMoreClickView.setOnClickListener(null);
    ibMoreClickView = null;
  }
}
