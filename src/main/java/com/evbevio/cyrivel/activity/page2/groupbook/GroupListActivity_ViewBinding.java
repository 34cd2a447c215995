/*
 * Fills GroupListActivity's view fields from its window, and routes clicks on the back text to
 * onViewClicked through ButterKnife's debouncing listener. Every lookup is required, so a layout
 * missing any of these ids fails when binding. unbind nulls the same fields and removes the click
 * listener, and a second call throws.
 */
package com.evbevio.cyrivel.activity.page2.groupbook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.tablayout.SlidingTabLayout;
import com.melnykov.fab.FloatingActionButton;

public class GroupListActivity_ViewBinding implements Unbinder {
  private GroupListActivity target;

  private View textBackView;

  @UiThread
  public GroupListActivity_ViewBinding(GroupListActivity target) {
    // Searching the decor view means the activity's content view must already be set, or each
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupListActivity_ViewBinding(final GroupListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the id and casts it to the given class, failing with the
    // quoted field name if the view is absent or of another type.
    target.mImageBg = Utils.findRequiredViewAsType(source, R.id.image_bg, "field 'mImageBg'", ImageView.class);
    target.mTvWelcomeCity = Utils.findRequiredViewAsType(source, R.id.tv_welcome_city, "field 'mTvWelcomeCity'", TextView.class);
    target.mTvPeopleCount = Utils.findRequiredViewAsType(source, R.id.tv_people_count, "field 'mTvPeopleCount'", TextView.class);
    target.mTvAllCount = Utils.findRequiredViewAsType(source, R.id.tv_group_all, "field 'mTvAllCount'", TextView.class);
    target.mRvRecommend = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'mRvRecommend'", RecyclerView.class);
    target.mTextTopTitle = Utils.findRequiredViewAsType(source, R.id.text_top_title, "field 'mTextTopTitle'", TextView.class);
    // The back text is looked up as a plain view first so the same instance can be kept for
    // removing the listener during unbind.
    view = Utils.findRequiredView(source, R.id.text_back, "field 'mTextBack' and method 'onViewClicked'");
    target.mTextBack = Utils.castView(view, R.id.text_back, "field 'mTextBack'", TextView.class);
    textBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvGroupMine = Utils.findRequiredViewAsType(source, R.id.iv_group_mine, "field 'mIvGroupMine'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    target.mClRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'mClRoot'", CoordinatorLayout.class);
    target.mTvRecommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'mTvRecommend'", TextView.class);
    // mDivider is bound as a plain View with no cast, so any view type with this id is accepted.
    target.mDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'mDivider'");
    // The scroll button comes from the com.melnykov.fab library, so the view with this id must be
    // that class.
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab_scroll_view, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupListActivity target = this.target;
    // target is cleared before the fields are nulled, so a repeated unbind throws rather than
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBg = null;
    target.mTvWelcomeCity = null;
    target.mTvPeopleCount = null;
    target.mTvAllCount = null;
    target.mRvRecommend = null;
    target.mTextTopTitle = null;
    target.mTextBack = null;
    target.mIvGroupMine = null;
    target.mToolbar = null;
    target.mCollapsingToolbarLayout = null;
    target.mTabLayout = null;
    target.mAppbar = null;
    target.mViewpager = null;
    target.mClRoot = null;
    target.mTvRecommend = null;
    target.mDivider = null;
    target.fab = null;

    // Unlike the other views, the back text also had a listener attached, so it is detached here
    // before the reference is dropped.
    textBackView.setOnClickListener(null);
    textBackView = null;
  }
}
