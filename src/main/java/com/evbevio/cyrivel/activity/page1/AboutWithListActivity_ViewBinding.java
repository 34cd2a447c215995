/*
 * Connects an AboutWithListActivity to sixteen views in its layout and disconnects them again in
 * unbind(). The set of views matches the card-list screen, except that a
 * WrapContentHeightViewPager takes the place of the RecyclerView. Every lookup is required and
 * fails fast on a missing id or wrong class. unbind() may be called only once. The one-argument
 * constructor needs the activity's content view to be set first.
 */
package com.evbevio.cyrivel.activity.page1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.MarqueeTextView;
import com.evbevio.cyrivel.view.RippleAnimationView;
import com.evbevio.cyrivel.view.WrapContentHeightViewPager;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.evbevio.cyrivel.view.pulllefttorefresh.PullLeftToRefreshLayout;

public class AboutWithListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while the bindings are live; unbind() uses it to detect a repeated call.
   */
  private AboutWithListActivity target;

  @UiThread
  public AboutWithListActivity_ViewBinding(AboutWithListActivity target) {
    // Searches the whole window hierarchy, so every id below must be inside the layout set as the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutWithListActivity_ViewBinding(AboutWithListActivity target, View source) {
    this.target = target;

    target.mLayoutRippleAnimation = Utils.findRequiredViewAsType(source, R.id.layout_RippleAnimation, "field 'mLayoutRippleAnimation'", RippleAnimationView.class);
    // Bound as WrapContentHeightViewPager, so the layout must declare that exact class or a
    // subclass under this id, or the typed lookup throws.
    target.mVpAboutWith = Utils.findRequiredViewAsType(source, R.id.vp_about_with, "field 'mVpAboutWith'", WrapContentHeightViewPager.class);
    target.plf = Utils.findRequiredViewAsType(source, R.id.plf_loading_refresh, "field 'plf'", PullLeftToRefreshLayout.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.iv_headphoto, "field 'mAvatarView'", XTAvatarView.class);
    target.mFlrootView = Utils.findRequiredViewAsType(source, R.id.fl_rootView, "field 'mFlrootView'", FrameLayout.class);
    target.mRlListView = Utils.findRequiredViewAsType(source, R.id.rl_show_list, "field 'mRlListView'", RelativeLayout.class);
    target.mRlEmptyView = Utils.findRequiredViewAsType(source, R.id.rl_about_with_list_empty, "field 'mRlEmptyView'", RelativeLayout.class);
    target.ivGoToMine = Utils.findRequiredViewAsType(source, R.id.iv_about_with_go_to_mine, "field 'ivGoToMine'", ImageView.class);
    // Untyped lookup: any View under this id is accepted for noAboutView.
    target.noAboutView = Utils.findRequiredView(source, R.id.view_no_about_with, "field 'noAboutView'");
    target.ivEmptyLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivEmptyLoading'", ImageView.class);
    target.mRlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading_data, "field 'mRlLoading'", RelativeLayout.class);
    target.ivAddNewOne = Utils.findRequiredViewAsType(source, R.id.iv_add_new_one, "field 'ivAddNewOne'", ImageView.class);
    target.mTitleRight = Utils.findRequiredViewAsType(source, R.id.iv_go_to_mine, "field 'mTitleRight'", ImageView.class);
    target.mMarqueeTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mMarqueeTextView'", MarqueeTextView.class);
    target.mRlSort = Utils.findRequiredViewAsType(source, R.id.rl_title_sort, "field 'mRlSort'", RelativeLayout.class);
    target.mTvSort = Utils.findRequiredViewAsType(source, R.id.tv_tip_sort_distance, "field 'mTvSort'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutWithListActivity target = this.target;
    // Example: unbind() twice in a row clears everything on the first call and throws
    // IllegalStateException on the second, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so code running after unbind() must
    // not dereference them.
    target.mLayoutRippleAnimation = null;
    target.mVpAboutWith = null;
    target.plf = null;
    target.mAvatarView = null;
    target.mFlrootView = null;
    target.mRlListView = null;
    target.mRlEmptyView = null;
    target.ivGoToMine = null;
    target.noAboutView = null;
    target.ivEmptyLoading = null;
    target.mRlLoading = null;
    target.ivAddNewOne = null;
    target.mTitleRight = null;
    target.mMarqueeTextView = null;
    target.mRlSort = null;
    target.mTvSort = null;
  }
}
