/*
 * Connects a fragment's layout views to its fields and sends clicks on five of them to one
 * handler. The constructor finds each view by id in the given root, casts it to the field's type
 * and stores it on the target. The five clickable views also get a debouncing listener that calls
 * target.onViewClick, and they are kept in this object's own fields. unbind clears the target's
 * fields and removes those listeners. It may run only once after construction, because a second
 * call throws IllegalStateException.
 */
package com.evbevio.cyrivel.activity.main.together.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class TogetherEmptyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled in. unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private TogetherEmptyFragment target;

  /**
   * These keep the views that received listeners, so unbind can still reach them after it has
   * nulled the target's fields.
   */
  private View btnSelectCityView;
  private View btnSelectSetOffFromView;
  private View btnSelectSetOffDateView;
  private View btnConfirmView;
  private View btnMyPlanView;

  @UiThread
  public TogetherEmptyFragment_ViewBinding(final TogetherEmptyFragment target, View source) {
    this.target = target;

    View view;
    // If the id is absent from the layout, the lookup fails. The quoted text names the field in
    // the resulting error.
    target.tbToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'tbToolbar'", Toolbar.class);
    target.tvUserCount = Utils.findRequiredViewAsType(source, R.id.tvUserCount, "field 'tvUserCount'", TextView.class);
    target.tvTogetherState = Utils.findRequiredViewAsType(source, R.id.tvTogetherState, "field 'tvTogetherState'", TextView.class);
    target.imgCity = Utils.findRequiredViewAsType(source, R.id.imgCity, "field 'imgCity'", ImageView.class);
    target.tvCityNameCN = Utils.findRequiredViewAsType(source, R.id.tvCityNameCN, "field 'tvCityNameCN'", TextView.class);
    target.tvCityTag = Utils.findRequiredViewAsType(source, R.id.tvCityTag, "field 'tvCityTag'", TextView.class);
    target.tvCityNameENG = Utils.findRequiredViewAsType(source, R.id.tvCityNameENG, "field 'tvCityNameENG'", TextView.class);
    // The lookup and the cast are separate steps here because the same view must also be kept for
    // unbind and given a click listener.
    view = Utils.findRequiredView(source, R.id.btnSelectCity, "field 'btnSelectCity' and method 'onViewClick'");
    target.btnSelectCity = Utils.castView(view, R.id.btnSelectCity, "field 'btnSelectCity'", TextView.class);
    btnSelectCityView = view;
    // The debouncing listener ignores clicks that follow one another too quickly. onViewClick
    // receives the clicked view, which lets one handler tell the five buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.textSetOffCity = Utils.findRequiredViewAsType(source, R.id.textSetOffCity, "field 'textSetOffCity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSelectSetOffFrom, "field 'btnSelectSetOffFrom' and method 'onViewClick'");
    target.btnSelectSetOffFrom = Utils.castView(view, R.id.btnSelectSetOffFrom, "field 'btnSelectSetOffFrom'", TextView.class);
    btnSelectSetOffFromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.textSetOffDate = Utils.findRequiredViewAsType(source, R.id.textSetOffDate, "field 'textSetOffDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSelectSetOffDate, "field 'btnSelectSetOffDate' and method 'onViewClick'");
    target.btnSelectSetOffDate = Utils.castView(view, R.id.btnSelectSetOffDate, "field 'btnSelectSetOffDate'", TextView.class);
    btnSelectSetOffDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onViewClick'");
    // Unlike the other clickable views, this one is cast to Button, so the layout element must be
    // a Button or a subclass of it.
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMyPlan, "field 'btnMyPlan' and method 'onViewClick'");
    target.btnMyPlan = Utils.castView(view, R.id.btnMyPlan, "field 'btnMyPlan'", TextView.class);
    btnMyPlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before being cleared, so the fields below can still be
    // nulled through it.
    TogetherEmptyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the fragment from holding views that belong to a layout that is
    // no longer in use.
    target.tbToolbar = null;
    target.tvUserCount = null;
    target.tvTogetherState = null;
    target.imgCity = null;
    target.tvCityNameCN = null;
    target.tvCityTag = null;
    target.tvCityNameENG = null;
    target.btnSelectCity = null;
    target.textSetOffCity = null;
    target.btnSelectSetOffFrom = null;
    target.textSetOffDate = null;
    target.btnSelectSetOffDate = null;
    target.btnConfirm = null;
    target.btnMyPlan = null;

    // Each listener is removed before its reference is dropped, so a late click cannot call
    // onViewClick on an unbound fragment.
    btnSelectCityView.setOnClickListener(null);
    btnSelectCityView = null;
    btnSelectSetOffFromView.setOnClickListener(null);
    btnSelectSetOffFromView = null;
    btnSelectSetOffDateView.setOnClickListener(null);
    btnSelectSetOffDateView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnMyPlanView.setOnClickListener(null);
    btnMyPlanView = null;
  }
}
