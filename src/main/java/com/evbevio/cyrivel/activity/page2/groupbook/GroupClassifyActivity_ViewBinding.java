/*
 * Binds the activity's view fields from its window's decor view and sends clicks on the back text
 * to onViewClicked through ButterKnife's debouncing listener. unbind undoes both, and calling it a
 * second time throws.
 */
package com.evbevio.cyrivel.activity.page2.groupbook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.tablayout.SlidingTabLayout;

public class GroupClassifyActivity_ViewBinding implements Unbinder {
  private GroupClassifyActivity target;

  private View textBackView;

  @UiThread
  public GroupClassifyActivity_ViewBinding(GroupClassifyActivity target) {
    // Without a source view, the lookups search the whole window, so this constructor must run
    // after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupClassifyActivity_ViewBinding(final GroupClassifyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.text_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.text_back, "field 'tvBack'", TextView.class);
    textBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.image_bg, "field 'ivImage'", ImageView.class);
    target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'mToolbarLayout'", CollapsingToolbarLayout.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mIvClassifyType = Utils.findRequiredViewAsType(source, R.id.iv_classify_type, "field 'mIvClassifyType'", ImageView.class);
    target.mRlBgClassifyType = Utils.findRequiredViewAsType(source, R.id.rl_bg_classify_type, "field 'mRlBgClassifyType'", RelativeLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupClassifyActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.ivImage = null;
    target.mToolbarLayout = null;
    target.mAppbar = null;
    target.mTabLayout = null;
    target.mIvClassifyType = null;
    target.mRlBgClassifyType = null;
    target.mViewpager = null;

    // Removing the click listener stops a click that arrives later from calling onViewClicked on a
    // torn-down activity.
    textBackView.setOnClickListener(null);
    textBackView = null;
  }
}
