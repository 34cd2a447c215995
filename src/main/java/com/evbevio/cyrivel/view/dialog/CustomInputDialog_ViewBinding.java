/*
 * Wires CustomInputDialog's annotated fields and its onViewClicked handler to views found under a
 * source view, and undoes that wiring on unbind. The clear icon, the confirm button and the cancel
 * button each get a debouncing click listener that passes the clicked view to onViewClicked. These
 * three views are kept in fields so unbind can detach their listeners. Unbinding clears the
 * target's view fields and may only run once.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class CustomInputDialog_ViewBinding implements Unbinder {
  private CustomInputDialog target;

  private View view2131297590;

  private View view2131296685;

  private View view2131296560;

  @UiThread
  public CustomInputDialog_ViewBinding(CustomInputDialog target) {
    // With no source given, lookups start from the dialog window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomInputDialog_ViewBinding(final CustomInputDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup fails, with the quoted description in its message, when the id is missing
    // or the view has the wrong type.
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clean_info, "field 'mIvCleanInfo' and method 'onViewClicked'");
    target.mIvCleanInfo = Utils.castView(view, R.id.iv_clean_info, "field 'mIvCleanInfo'", ImageView.class);
    view2131297590 = view;
    // ButterKnife's debouncing listener drops further clicks on any bound view until the current
    // click has been handled, so a double tap on confirm calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = Utils.castView(view, R.id.confirm_btn, "field 'btnSend'", Button.class);
    view2131296685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onViewClicked'");
    view2131296560 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomInputDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind hits the check above and throws.
    this.target = null;

    target.mEtContent = null;
    target.mIvCleanInfo = null;
    target.mTitle = null;
    target.btnSend = null;

    // Removing the listeners drops their references to the dialog, and nulling the fields drops
    // the references to the views.
    view2131297590.setOnClickListener(null);
    view2131297590 = null;
    view2131296685.setOnClickListener(null);
    view2131296685 = null;
    view2131296560.setOnClickListener(null);
    view2131296560 = null;
  }
}
