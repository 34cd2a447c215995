/*
 * Connects AboutWithAddInfoDialog to its layout. It finds the complete button, text box and tag
 * list by id and stores them in the dialog's fields. Clicks on the button are routed to
 * onViewClicked, and unbind clears the fields and the click listener.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class AboutWithAddInfoDialog_ViewBinding implements Unbinder {
  private AboutWithAddInfoDialog target;

  private View tvCompleteView;

  @UiThread
  public AboutWithAddInfoDialog_ViewBinding(AboutWithAddInfoDialog target) {
    // This constructor looks the views up inside the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutWithAddInfoDialog_ViewBinding(final AboutWithAddInfoDialog target, View source) {
    this.target = target;

    View view;
    // The button is kept in tvCompleteView so that unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.tv_complete, "field 'mTvComplete' and method 'onViewClicked'");
    target.mTvComplete = Utils.castView(view, R.id.tv_complete, "field 'mTvComplete'", TextView.class);
    tvCompleteView = view;
    // ButterKnife's debouncing listener drops rapid repeat taps, so onViewClicked does not fire
    // twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mEtInfoDesc = Utils.findRequiredViewAsType(source, R.id.et_info_desc, "field 'mEtInfoDesc'", EditText.class);
    target.mRvAboutWitList = Utils.findRequiredViewAsType(source, R.id.rv_about_wit_list, "field 'mRvAboutWitList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutWithAddInfoDialog target = this.target;
    // Clearing target first makes a second unbind throw, not run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvComplete = null;
    target.mEtInfoDesc = null;
    target.mRvAboutWitList = null;

    tvCompleteView.setOnClickListener(null);
    tvCompleteView = null;
  }
}
