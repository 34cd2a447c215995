/*
 * Connects the views of NewAddGroupActivity's layout to its fields and sends clicks on four
 * RelativeLayout rows and the close view to the single target.onViewClicked(View). That method
 * must tell the views apart by the clicked view. The constructor looks up each view in source and
 * casts it where the field has a type. It keeps each clickable view in a field so that unbind can
 * detach its listener. unbind clears the target's fields and those listeners, and it can succeed
 * only once per binding.
 */
package com.evbevio.cyrivel.activity.page2.groupbook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class NewAddGroupActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs; null means the bindings are cleared, and a second unbind
   * call throws.
   */
  private NewAddGroupActivity target;

  private View view2131298569;

  private View view2131298566;

  private View view2131298567;

  private View view2131298568;

  private View view2131297592;

  @UiThread
  public NewAddGroupActivity_ViewBinding(NewAddGroupActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must be set before
    // this runs, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewAddGroupActivity_ViewBinding(final NewAddGroupActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description only names the field in the exception thrown when the id is missing
    // or the view has the wrong type.
    target.mTvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'mTvTittle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_choose_type_travel, "field 'mRlChooseTypeTravel' and method 'onViewClicked'");
    target.mRlChooseTypeTravel = Utils.castView(view, R.id.rl_choose_type_travel, "field 'mRlChooseTypeTravel'", RelativeLayout.class);
    view2131298569 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_choose_type_all_togerther, "field 'mRlChooseTypeTogerther' and method 'onViewClicked'");
    target.mRlChooseTypeTogerther = Utils.castView(view, R.id.rl_choose_type_all_togerther, "field 'mRlChooseTypeTogerther'", RelativeLayout.class);
    view2131298566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_choose_type_chat, "field 'mRlChooseTypeChat' and method 'onViewClicked'");
    target.mRlChooseTypeChat = Utils.castView(view, R.id.rl_choose_type_chat, "field 'mRlChooseTypeChat'", RelativeLayout.class);
    view2131298567 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_choose_type_sports, "field 'mRlChooseTypeSports' and method 'onViewClicked'");
    target.mRlChooseTypeSports = Utils.castView(view, R.id.rl_choose_type_sports, "field 'mRlChooseTypeSports'", RelativeLayout.class);
    view2131298568 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    // The close view gets a listener but no field, so this view field is its only reference.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view2131297592 = view;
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
    NewAddGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulls target before the teardown, so a repeated unbind fails at the check above.
    this.target = null;

    target.mTvTittle = null;
    target.mRlChooseTypeTravel = null;
    target.mRlChooseTypeTogerther = null;
    target.mRlChooseTypeChat = null;
    target.mRlChooseTypeSports = null;
    target.tvTip = null;

    // Removing each listener drops the anonymous listener's reference to target, so the views no
    // longer keep the activity reachable.
    view2131298569.setOnClickListener(null);
    view2131298569 = null;
    view2131298566.setOnClickListener(null);
    view2131298566 = null;
    view2131298567.setOnClickListener(null);
    view2131298567 = null;
    view2131298568.setOnClickListener(null);
    view2131298568 = null;
    view2131297592.setOnClickListener(null);
    view2131297592 = null;
  }
}
