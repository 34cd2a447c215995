/*
 * Looks up the guide screen's views inside a root view, stores them in the activity's fields and
 * connects six clickable views to the activity's single onViewClicked handler; unbind later clears
 * all of it. The constructor needs the layout already set, because every lookup requires its id to
 * be present. unbind may be called only once, since it uses the nulled target as its marker that
 * the bindings are gone.
 */
package com.evbevio.cyrivel.activity.welcome.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class AttentionCityGuideActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bindings; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private AttentionCityGuideActivity target;

  /**
   * This field and the five view fields below each keep one clicked view, matching the six
   * setOnClickListener calls, so unbind can detach every listener.
   */
  private View view2131297744;

  private View view2131297761;

  private View view2131297763;

  private View view2131299494;

  private View view2131299393;

  private View view2131299392;

  @UiThread
  public AttentionCityGuideActivity_ViewBinding(AttentionCityGuideActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttentionCityGuideActivity_ViewBinding(final AttentionCityGuideActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is not in the layout, so a missing
    // view breaks binding at creation rather than later at use.
    view = Utils.findRequiredView(source, R.id.iv_last, "field 'mIvLast' and method 'onViewClicked'");
    target.mIvLast = Utils.castView(view, R.id.iv_last, "field 'mIvLast'", ImageView.class);
    view2131297744 = view;
    // The debouncing listener ignores rapid repeat clicks, and every clickable view forwards to
    // the same onViewClicked, which has to tell the views apart by the id of the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCityGuideVp = Utils.findRequiredViewAsType(source, R.id.city_guide_vp, "field 'mCityGuideVp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'mIvNext' and method 'onViewClicked'");
    target.mIvNext = Utils.castView(view, R.id.iv_next, "field 'mIvNext'", ImageView.class);
    view2131297761 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvCityName = Utils.findRequiredViewAsType(source, R.id.tv_city_name, "field 'mTvCityName'", TextView.class);
    target.mTvCityNameSpell = Utils.findRequiredViewAsType(source, R.id.tv_city_name_spell, "field 'mTvCityNameSpell'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_ok, "field 'mIvOk' and method 'onViewClicked'");
    target.mIvOk = Utils.castView(view, R.id.iv_ok, "field 'mIvOk'", ImageView.class);
    view2131297763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_other_city, "field 'mTvChooseOtherCity' and method 'onViewClicked'");
    target.mTvChooseOtherCity = Utils.castView(view, R.id.tv_choose_other_city, "field 'mTvChooseOtherCity'", TextView.class);
    view2131299494 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlTopBar = Utils.findRequiredViewAsType(source, R.id.rl_activity_attention_city_guide_top_bar, "field 'mRlTopBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_activity_attention_city_guide_skip, "field 'mTvSkip' and method 'onViewClicked'");
    target.mTvSkip = Utils.castView(view, R.id.tv_activity_attention_city_guide_skip, "field 'mTvSkip'", TextView.class);
    view2131299393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back view is bound only for its click and has no activity field, yet it is still kept
    // here so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_activity_attention_city_guide_back, "method 'onViewClicked'");
    view2131299392 = view;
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
    AttentionCityGuideActivity target = this.target;
    // A second unbind call ends here with an exception instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it no longer holds the views after unbinding.
    target.mIvLast = null;
    target.mCityGuideVp = null;
    target.mIvNext = null;
    target.mTvCityName = null;
    target.mTvCityNameSpell = null;
    target.mIvOk = null;
    target.mTvChooseOtherCity = null;
    target.mRlTopBar = null;
    target.mTvSkip = null;

    // Each anonymous listener captures the activity, so leaving it attached would keep the
    // activity reachable from the views.
    view2131297744.setOnClickListener(null);
    view2131297744 = null;
    view2131297761.setOnClickListener(null);
    view2131297761 = null;
    view2131297763.setOnClickListener(null);
    view2131297763 = null;
    view2131299494.setOnClickListener(null);
    view2131299494 = null;
    view2131299393.setOnClickListener(null);
    view2131299393 = null;
    view2131299392.setOnClickListener(null);
    view2131299392 = null;
  }
}
