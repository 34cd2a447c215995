/*
 * Connects a ChooseTripActivity to its layout. The constructor finds the confirm button and the
 * trip list by id and stores them in the activity's fields. It sends button clicks to
 * onViewClicked through a debouncing listener. unbind undoes all of this and may run only once.
 */
package com.evbevio.cyrivel.activity.page4;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class ChooseTripActivity_ViewBinding implements Unbinder {
  private ChooseTripActivity target;

  private View view2131296442;

  @UiThread
  public ChooseTripActivity_ViewBinding(ChooseTripActivity target) {
    // With no explicit root, views are searched from the window's decor view, so the activity's
    // content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseTripActivity_ViewBinding(final ChooseTripActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_sure, "field 'mBtSure' and method 'onViewClicked'");
    target.mBtSure = Utils.castView(view, R.id.bt_sure, "field 'mBtSure'", Button.class);
    view2131296442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mRvChooseTrip = Utils.findRequiredViewAsType(source, R.id.rv_choose_trip, "field 'mRvChooseTrip'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseTripActivity target = this.target;
    // A second unbind call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtSure = null;
    target.mRvChooseTrip = null;

    view2131296442.setOnClickListener(null);
    view2131296442 = null;
  }
}
