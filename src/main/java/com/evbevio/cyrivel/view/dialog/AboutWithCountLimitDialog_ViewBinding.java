/*
 * Connects AboutWithCountLimitDialog to its layout. It fills the four tip text views and the
 * button field by id, and it routes debounced clicks on the button to onViewClicked. unbind nulls
 * every field and detaches the click listener.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class AboutWithCountLimitDialog_ViewBinding implements Unbinder {
  private AboutWithCountLimitDialog target;

  private View tvIKnowView;

  @UiThread
  public AboutWithCountLimitDialog_ViewBinding(AboutWithCountLimitDialog target) {
    // This constructor searches for views within the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutWithCountLimitDialog_ViewBinding(final AboutWithCountLimitDialog target, View source) {
    this.target = target;

    View view;
    // A view missing from the layout makes findRequiredViewAsType fail, and the message names the
    // field.
    target.mTvShowTip1 = Utils.findRequiredViewAsType(source, R.id.tv_show_tip_1, "field 'mTvShowTip1'", TextView.class);
    target.mTvShowTip2 = Utils.findRequiredViewAsType(source, R.id.tv_show_tip_2, "field 'mTvShowTip2'", TextView.class);
    target.mTvShowTip3 = Utils.findRequiredViewAsType(source, R.id.tv_show_tip_3, "field 'mTvShowTip3'", TextView.class);
    target.mTvShowTip4 = Utils.findRequiredViewAsType(source, R.id.tv_show_tip_4, "field 'mTvShowTip4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_i_know, "field 'mTvIKnow' and method 'onViewClicked'");
    target.mTvIKnow = Utils.castView(view, R.id.tv_i_know, "field 'mTvIKnow'", TextView.class);
    // The button is kept in tvIKnowView so that unbind can later remove its click listener.
    tvIKnowView = view;
    // The debouncing listener ignores rapid repeat taps before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutWithCountLimitDialog target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvShowTip1 = null;
    target.mTvShowTip2 = null;
    target.mTvShowTip3 = null;
    target.mTvShowTip4 = null;
    target.mTvIKnow = null;

    // Removing the click listener stops the button from holding a reference back to the dialog.
    tvIKnowView.setOnClickListener(null);
    tvIKnowView = null;
  }
}
