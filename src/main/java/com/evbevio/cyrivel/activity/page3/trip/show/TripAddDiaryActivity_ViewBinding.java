/*
 * Binds TripAddDiaryActivity's four view fields from a root view. Clicks on the back and confirm
 * views are routed to onViewClicked through debouncing listeners. The one-argument constructor
 * uses the window's decor view as the root. unbind clears the fields and listeners and may run
 * only once; a second call throws IllegalStateException.
 */
package com.evbevio.cyrivel.activity.page3.trip.show;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class TripAddDiaryActivity_ViewBinding implements Unbinder {
  private TripAddDiaryActivity target;

  /**
   * Holds the back button so unbind can remove its click listener; the next field does the same
   * for the confirm view.
   */
  private View view2131297197;

  private View view2131299916;

  @UiThread
  public TripAddDiaryActivity_ViewBinding(TripAddDiaryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TripAddDiaryActivity_ViewBinding(final TripAddDiaryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an error naming the field when the id is not in the layout.
    target.mRvDiary = Utils.findRequiredViewAsType(source, R.id.rv_trip_add_diary, "field 'mRvDiary'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'mIbBack' and method 'onViewClicked'");
    target.mIbBack = Utils.castView(view, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
    view2131297197 = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // handled, so a quick double tap on confirm submits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'mTvSure' and method 'onViewClicked'");
    target.mTvSure = Utils.castView(view, R.id.tv_sure, "field 'mTvSure'", TextView.class);
    view2131299916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvEmptyPrompt = Utils.findRequiredViewAsType(source, R.id.tv_empty_prompt, "field 'mTvEmptyPrompt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripAddDiaryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind fails the check above.
    this.target = null;

    target.mRvDiary = null;
    target.mIbBack = null;
    target.mTvSure = null;
    target.mTvEmptyPrompt = null;

    view2131297197.setOnClickListener(null);
    view2131297197 = null;
    view2131299916.setOnClickListener(null);
    view2131299916 = null;
  }
}
