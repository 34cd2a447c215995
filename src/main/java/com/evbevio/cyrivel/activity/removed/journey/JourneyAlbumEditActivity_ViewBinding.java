/*
 * Looks up JourneyAlbumEditActivity's count label and swipe list from a root view and wires the
 * add button to onViewClicked; unbind clears these references and the listener.
 */
package com.evbevio.cyrivel.activity.removed.journey;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evbevio.cyrivel.R;

public class JourneyAlbumEditActivity_ViewBinding implements Unbinder {
  private JourneyAlbumEditActivity target;

  /**
   * Keeps the add button so unbind can detach its listener.
   */
  private View view2131297195;

  @UiThread
  public JourneyAlbumEditActivity_ViewBinding(JourneyAlbumEditActivity target) {
    // The window's decor view is the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JourneyAlbumEditActivity_ViewBinding(final JourneyAlbumEditActivity target, View source) {
    this.target = target;

    View view;
    // Throws if a view is missing or has the wrong type, naming the field in the message.
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_journey_album_edit_count, "field 'mTvCount'", TextView.class);
    target.mSwipeMenuListView = Utils.findRequiredViewAsType(source, R.id.smlv_journey_album_edit, "field 'mSwipeMenuListView'", SwipeMenuListView.class);
    view = Utils.findRequiredView(source, R.id.ib_activity_journey_album_edit_add, "method 'onViewClicked'");
    view2131297195 = view;
    // A debouncing listener, so rapid repeated taps on the add button do not each open the picker.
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
    JourneyAlbumEditActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCount = null;
    target.mSwipeMenuListView = null;

    // Removing the listener stops the button from keeping the activity reachable.
    view2131297195.setOnClickListener(null);
    view2131297195 = null;
  }
}
