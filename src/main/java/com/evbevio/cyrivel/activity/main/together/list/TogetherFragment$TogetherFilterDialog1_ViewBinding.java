/*
 * Binds the views of TogetherFilterDialog1's layout to that dialog's fields and sends clicks on
 * its three buttons to its onViewClick; unbind undoes both. The constructor looks up each id in
 * the source view and casts it to the field's type. It also keeps the three clickable views in its
 * own fields, so their listeners can still be removed after the dialog's fields are cleared.
 * unbind may run only once; afterwards the dialog's view fields are null and no button calls back.
 */
package com.evbevio.cyrivel.activity.main.together.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class TogetherFragment$TogetherFilterDialog1_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a non-null value marks the bindings as live.
   */
  private TogetherFragment.TogetherFilterDialog1 target;

  /**
   * Kept apart from target.btnSelectAll so unbind can still detach the listener after it has
   * nulled the dialog's field.
   */
  private View btnSelectAllView;

  private View btnSelectNewView;

  private View btnCancelView;

  @UiThread
  public TogetherFragment$TogetherFilterDialog1_ViewBinding(
      final TogetherFragment.TogetherFilterDialog1 target,
      View source) {
    this.target = target;

    View view;
    target.tvSelectAll = Utils.findRequiredViewAsType(source, R.id.tvSelectAll, "field 'tvSelectAll'", TextView.class);
    target.iconSelectAll = Utils.findRequiredViewAsType(source, R.id.iconSelectAll, "field 'iconSelectAll'", ImageView.class);
    // Looked up once as a plain View because the same view both fills the field and gets a
    // listener; the description string names both uses for the lookup's failure message.
    view = Utils.findRequiredView(source, R.id.btnSelectAll, "field 'btnSelectAll' and method 'onViewClick'");
    target.btnSelectAll = Utils.castView(view, R.id.btnSelectAll, "field 'btnSelectAll'", LinearLayout.class);
    btnSelectAllView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the previous one has
    // been handled, so one tap gives one onViewClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvSelectNew = Utils.findRequiredViewAsType(source, R.id.tvSelectNew, "field 'tvSelectNew'", TextView.class);
    target.iconSelectNew = Utils.findRequiredViewAsType(source, R.id.iconSelectNew, "field 'iconSelectNew'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnSelectNew, "field 'btnSelectNew' and method 'onViewClick'");
    target.btnSelectNew = Utils.castView(view, R.id.btnSelectNew, "field 'btnSelectNew'", LinearLayout.class);
    btnSelectNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onViewClick'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", LinearLayout.class);
    btnCancelView = view;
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
    TogetherFragment.TogetherFilterDialog1 target = this.target;
    // A second unbind call fails here instead of dereferencing view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelectAll = null;
    target.iconSelectAll = null;
    target.btnSelectAll = null;
    target.tvSelectNew = null;
    target.iconSelectNew = null;
    target.btnSelectNew = null;
    target.btnCancel = null;

    // Clearing the listeners removes the views' references to the anonymous listeners, each of
    // which holds target.
    btnSelectAllView.setOnClickListener(null);
    btnSelectAllView = null;
    btnSelectNewView.setOnClickListener(null);
    btnSelectNewView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
