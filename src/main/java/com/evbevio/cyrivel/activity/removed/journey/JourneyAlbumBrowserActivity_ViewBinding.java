/*
 * Finds the browser activity's pager and delete button under a root view and routes button clicks
 * to onViewClicked; a missing or wrongly typed view fails during binding. unbind clears the
 * activity's fields and the click listener, and it may be called only once.
 */
package com.evbevio.cyrivel.activity.removed.journey;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class JourneyAlbumBrowserActivity_ViewBinding implements Unbinder {
  private JourneyAlbumBrowserActivity target;

  private View mIbDeleteView;

  @UiThread
  public JourneyAlbumBrowserActivity_ViewBinding(JourneyAlbumBrowserActivity target) {
    // With no root given, views are searched from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JourneyAlbumBrowserActivity_ViewBinding(final JourneyAlbumBrowserActivity target,
      View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_journey_album_browser, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ib_journey_album_browser_delete, "field 'mIbDelete' and method 'onViewClicked'");
    target.mIbDelete = Utils.castView(view, R.id.ib_journey_album_browser_delete, "field 'mIbDelete'", ImageButton.class);
    mIbDeleteView = view;
    // Clicks pass through a debouncing listener before reaching the activity.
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
    JourneyAlbumBrowserActivity target = this.target;
    // A second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mIbDelete = null;

    mIbDeleteView.setOnClickListener(null);
    mIbDeleteView = null;
  }
}
