/*
 * Binds DestinationFriendChooseDialog's views the way ButterKnife.bind expects. The constructor
 * finds each view by id inside a source view and stores the nine option TextViews in the dialog's
 * fields. It gives every clickable view, including cancel and sure, which have no field, a
 * DebouncingOnClickListener that forwards to onViewClicked. It also keeps its own reference to
 * each of the eleven views so unbind can remove their listeners. unbind clears target first, so a
 * second call fails fast.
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

public class DestinationFriendChooseDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind relies on this.
   */
  private DestinationFriendChooseDialog target;

  /**
   * Held only so unbind can remove the click listeners, even from cancel and sure, whose views the
   * dialog doesn't store.
   */
  private View sexAllView;
  private View sexMView;
  private View sexFView;
  private View typeAllView;
  private View type0View;
  private View type1View;
  private View authAllView;
  private View auth0View;
  private View auth1View;
  private View cancelView;
  private View sureView;

  @UiThread
  public DestinationFriendChooseDialog_ViewBinding(DestinationFriendChooseDialog target) {
    // Uses the decor view of the dialog's window, so the content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DestinationFriendChooseDialog_ViewBinding(final DestinationFriendChooseDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is absent, and the quoted field and
    // method names go into that error message.
    view = Utils.findRequiredView(source, R.id.tv_sex_all, "field 'mTvSexAll' and method 'onViewClicked'");
    // castView checks that the found view is a TextView before it is stored in the dialog's field.
    target.mTvSexAll = Utils.castView(view, R.id.tv_sex_all, "field 'mTvSexAll'", TextView.class);
    sexAllView = view;
    // The debouncing listener suppresses repeated taps that come in quick succession. Then it
    // hands the view to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each later option repeats the same three steps: find the view, store it in the dialog field
    // and a local reference, and attach a forwarding listener.
    view = Utils.findRequiredView(source, R.id.tv_sex_m, "field 'mTvSexM' and method 'onViewClicked'");
    target.mTvSexM = Utils.castView(view, R.id.tv_sex_m, "field 'mTvSexM'", TextView.class);
    sexMView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sex_f, "field 'mTvSexF' and method 'onViewClicked'");
    target.mTvSexF = Utils.castView(view, R.id.tv_sex_f, "field 'mTvSexF'", TextView.class);
    sexFView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_all, "field 'mTvTypeAll' and method 'onViewClicked'");
    target.mTvTypeAll = Utils.castView(view, R.id.tv_type_all, "field 'mTvTypeAll'", TextView.class);
    typeAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_0, "field 'mTvType0' and method 'onViewClicked'");
    target.mTvType0 = Utils.castView(view, R.id.tv_type_0, "field 'mTvType0'", TextView.class);
    type0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_1, "field 'mTvType1' and method 'onViewClicked'");
    target.mTvType1 = Utils.castView(view, R.id.tv_type_1, "field 'mTvType1'", TextView.class);
    type1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_auth_all, "field 'mTvAuthAll' and method 'onViewClicked'");
    target.mTvAuthAll = Utils.castView(view, R.id.tv_auth_all, "field 'mTvAuthAll'", TextView.class);
    authAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_auth_0, "field 'mTvAuth0' and method 'onViewClicked'");
    target.mTvAuth0 = Utils.castView(view, R.id.tv_auth_0, "field 'mTvAuth0'", TextView.class);
    auth0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_auth_1, "field 'mTvAuth1' and method 'onViewClicked'");
    target.mTvAuth1 = Utils.castView(view, R.id.tv_auth_1, "field 'mTvAuth1'", TextView.class);
    auth1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Cancel and sure are bound only for clicks, so only the local reference keeps them for
    // unbind.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
    sureView = view;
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
    DestinationFriendChooseDialog target = this.target;
    // Guards against a second unbind: once target is null, any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so even if a later step fails, the binding is already
    // marked as released.
    this.target = null;

    // Nulling the dialog's fields means any later UI update on this dialog would hit a null
    // TextView.
    target.mTvSexAll = null;
    target.mTvSexM = null;
    target.mTvSexF = null;
    target.mTvTypeAll = null;
    target.mTvType0 = null;
    target.mTvType1 = null;
    target.mTvAuthAll = null;
    target.mTvAuth0 = null;
    target.mTvAuth1 = null;

    // Removing each listener drops the anonymous classes that hold the dialog, then the stored
    // view reference is cleared too.
    sexAllView.setOnClickListener(null);
    sexAllView = null;
    sexMView.setOnClickListener(null);
    sexMView = null;
    sexFView.setOnClickListener(null);
    sexFView = null;
    typeAllView.setOnClickListener(null);
    typeAllView = null;
    type0View.setOnClickListener(null);
    type0View = null;
    type1View.setOnClickListener(null);
    type1View = null;
    authAllView.setOnClickListener(null);
    authAllView = null;
    auth0View.setOnClickListener(null);
    auth0View = null;
    auth1View.setOnClickListener(null);
    auth1View = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
