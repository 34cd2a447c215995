/*
 * Binds the home page screen's views onto fields of a HomePageActivity and sends clicks on six
 * views to its single onViewClicked method. All lookups happen in the constructor, so a missing id
 * or a view of the wrong type fails at bind time. The clickable views are also kept in private
 * fields of this binder so unbind can remove their listeners. unbind may run once; it nulls every
 * bound field on the activity and throws IllegalStateException if called again.
 */
package com.evbevio.cyrivel.activity.page5.mine.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.MyPullToZoomScrollViewEx;
import com.phillipcalvin.iconbutton.IconButton;

public class HomePageActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; the null value marks that the bindings are gone and makes a second unbind
   * fail.
   */
  private HomePageActivity target;

  /**
   * This and the five fields below hold the clickable views only so unbind can detach their
   * listeners.
   */
  private View view2131299417;

  private View view2131297193;

  private View view2131297191;

  private View view2131299788;

  private View view2131299870;

  private View view2131298537;

  @UiThread
  public HomePageActivity_ViewBinding(HomePageActivity target) {
    // Searches ids from the window's decor view, so the activity's content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomePageActivity_ViewBinding(final HomePageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a
    // MyPullToZoomScrollViewEx; the quoted text names the field in that error.
    target.mPtzScrollView = Utils.findRequiredViewAsType(source, R.id.ptzsv_activity_home_page, "field 'mPtzScrollView'", MyPullToZoomScrollViewEx.class);
    view = Utils.findRequiredView(source, R.id.tv_activity_home_page_topbar_back, "field 'mTopBarBackTv' and method 'onViewClicked'");
    target.mTopBarBackTv = Utils.castView(view, R.id.tv_activity_home_page_topbar_back, "field 'mTopBarBackTv'", TextView.class);
    view2131299417 = view;
    // The debouncing listener ignores a second click that arrives before the first one's handling
    // is re-enabled, so quick double taps run onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six clickable views call the same handler, which must branch on v.getId().
        target.onViewClicked(v);
      }
    });
    target.mTopBarTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_activity_home_page_topbar_title, "field 'mTopBarTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_activity_home_page_topbar_edit, "field 'mTopBarEditIb' and method 'onViewClicked'");
    target.mTopBarEditIb = Utils.castView(view, R.id.ib_activity_home_page_topbar_edit, "field 'mTopBarEditIb'", ImageButton.class);
    view2131297193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_activity_home_page_bottom_follow, "field 'mBottomFollowIb' and method 'onViewClicked'");
    target.mBottomFollowIb = Utils.castView(view, R.id.ib_activity_home_page_bottom_follow, "field 'mBottomFollowIb'", IconButton.class);
    view2131297191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as a plain View with no type check, since only View methods are needed for the
    // divider.
    target.mBottomDivider = Utils.findRequiredView(source, R.id.view_activity_home_page_bottom_divider, "field 'mBottomDivider'");
    // The hello button gets no listener here; clicks in that area reach onViewClicked through the
    // enclosing hello layout bound below.
    target.mBottomHelloIb = Utils.findRequiredViewAsType(source, R.id.ib_activity_home_page_bottom_hello, "field 'mBottomHelloIb'", IconButton.class);
    target.mRlAboutWith = Utils.findRequiredViewAsType(source, R.id.rl_about_with_do_with, "field 'mRlAboutWith'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_leave_msg, "field 'mTvMsg' and method 'onViewClicked'");
    target.mTvMsg = Utils.castView(view, R.id.tv_leave_msg, "field 'mTvMsg'", TextView.class);
    view2131299788 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_about_with, "field 'mTvGoAboutWith' and method 'onViewClicked'");
    target.mTvGoAboutWith = Utils.castView(view, R.id.tv_send_about_with, "field 'mTvGoAboutWith'", TextView.class);
    view2131299870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mBottomLl = Utils.findRequiredViewAsType(source, R.id.ll_activity_home_page_bottom, "field 'mBottomLl'", LinearLayout.class);
    target.mEmptyBgIv = Utils.findRequiredViewAsType(source, R.id.iv_activity_home_page_empty_bg, "field 'mEmptyBgIv'", ImageView.class);
    target.mTopBarRl = Utils.findRequiredViewAsType(source, R.id.rl_activity_home_page_topbar, "field 'mTopBarRl'", RelativeLayout.class);
    // Also bound as a plain View, so any view type in the layout is accepted for the unread dot.
    target.mHelloUnreadDot = Utils.findRequiredView(source, R.id.view_activity_home_page_bottom_hello_unread, "field 'mHelloUnreadDot'");
    // The hello layout is both a field and a click target; its listener is stored in the last view
    // field for unbind.
    view = Utils.findRequiredView(source, R.id.rl_activity_home_page_bottom_hello, "field 'mHelloRl' and method 'onViewClicked'");
    target.mHelloRl = Utils.castView(view, R.id.rl_activity_home_page_bottom_hello, "field 'mHelloRl'", RelativeLayout.class);
    view2131298537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageActivity target = this.target;
    // Without this check a second unbind would call setOnClickListener on the view fields already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field on the activity so its views can be freed after unbind.
    target.mPtzScrollView = null;
    target.mTopBarBackTv = null;
    target.mTopBarTitleTv = null;
    target.mTopBarEditIb = null;
    target.mBottomFollowIb = null;
    target.mBottomDivider = null;
    target.mBottomHelloIb = null;
    target.mRlAboutWith = null;
    target.mTvMsg = null;
    target.mTvGoAboutWith = null;
    target.mBottomLl = null;
    target.mEmptyBgIv = null;
    target.mTopBarRl = null;
    target.mHelloUnreadDot = null;
    target.mHelloRl = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so views
    // outliving unbind don't keep it reachable.
    view2131299417.setOnClickListener(null);
    view2131299417 = null;
    view2131297193.setOnClickListener(null);
    view2131297193 = null;
    view2131297191.setOnClickListener(null);
    view2131297191 = null;
    view2131299788.setOnClickListener(null);
    view2131299788 = null;
    view2131299870.setOnClickListener(null);
    view2131299870 = null;
    view2131298537.setOnClickListener(null);
    view2131298537 = null;
  }
}
