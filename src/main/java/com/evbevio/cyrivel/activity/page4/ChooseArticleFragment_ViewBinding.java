/*
 * Binds ChooseArticleFragment's fields to views found by id in the inflated layout, and forwards
 * back and OK clicks through debouncing listeners to the fragment's onClick. unbind clears those
 * fields and removes both listeners; a second call throws IllegalStateException.
 */
package com.evbevio.cyrivel.activity.page4;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class ChooseArticleFragment_ViewBinding implements Unbinder {
  private ChooseArticleFragment target;

  /**
   * The back and OK views are kept so unbind can remove their click listeners.
   */
  private View backView;

  private View okView;

  @UiThread
  public ChooseArticleFragment_ViewBinding(final ChooseArticleFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageButton.class);
    backView = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession before
    // passing the click on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "field 'mOk' and method 'onClick'");
    target.mOk = Utils.castView(view, R.id.ok, "field 'mOk'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseArticleFragment target = this.target;
    // target is nulled on the first unbind, so this check makes a repeated unbind fail instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBack = null;
    target.mOk = null;

    backView.setOnClickListener(null);
    backView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
