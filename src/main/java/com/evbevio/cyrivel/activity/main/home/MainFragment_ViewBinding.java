/*
 * Assigns MainFragment's list view, title text and root layout from a source view, each id
 * required and cast to its widget class, and nulls them again in unbind. A second unbind call
 * throws IllegalStateException.
 */
package com.evbevio.cyrivel.activity.main.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_fragment_main, "field 'mListView'", ListView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_fragment_main_title, "field 'mTvTitle'", TextView.class);
    target.mRlRootBg = Utils.findRequiredViewAsType(source, R.id.rl_fragment_main, "field 'mRlRootBg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mTvTitle = null;
    target.mRlRootBg = null;
  }
}
