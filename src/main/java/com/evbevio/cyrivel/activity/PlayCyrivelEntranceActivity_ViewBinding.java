/*
 * Connects PlayCyrivelEntranceActivity's webView and mNetError fields to the views with ids
 * webView1 and netError. The views are looked up in a given root or, by default, in the window's
 * decor view; unbind clears both fields and can run only once.
 */
package com.evbevio.cyrivel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.NetErrorView;

public class PlayCyrivelEntranceActivity_ViewBinding implements Unbinder {
  private PlayCyrivelEntranceActivity target;

  @UiThread
  public PlayCyrivelEntranceActivity_ViewBinding(PlayCyrivelEntranceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayCyrivelEntranceActivity_ViewBinding(PlayCyrivelEntranceActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView1, "field 'webView'", WebView.class);
    target.mNetError = Utils.findRequiredViewAsType(source, R.id.netError, "field 'mNetError'", NetErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayCyrivelEntranceActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.mNetError = null;
  }
}
