/*
 * Binds MainActivity's view fields from its window and sends clicks on the five tab views, the
 * remind container and the remind icon to target.onTabClicked. The constructor finds each id with
 * Utils.findRequiredView, stores the view on the activity, keeps a private reference to each
 * clickable one, and installs a DebouncingOnClickListener on it. unbind clears the activity's
 * fields first and then removes the listeners through those private references. A second unbind
 * call throws IllegalStateException, so it runs exactly once per binding.
 */
package com.evbevio.cyrivel.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Private copies of the seven clickable views, kept because unbind nulls the activity's fields
   * before it removes the listeners and so cannot reach the views through the target.
   */
  private View radioCyrivelView;
  private View radioDiscoverView;
  private View radioTravelView;
  private View radioMessageView;
  private View radioMineView;
  private View remindContainerView;
  private View ivRemindView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the root of the whole window, so any id in the activity's layout can be
    // found from it; the content must already be set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.radio_cyrivel, "field 'radioCyrivel' and method 'onTabClicked'");
    target.radioCyrivel = view;
    radioCyrivelView = view;
    // ButterKnife's debouncing state is shared by all DebouncingOnClickListeners, so a second tap
    // on any of these views before clicks are re-enabled on the main thread is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_discovery, "field 'radioDiscover' and method 'onTabClicked'");
    target.radioDiscover = view;
    radioDiscoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_travel, "field 'radioTravel' and method 'onTabClicked'");
    target.radioTravel = view;
    radioTravelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_message, "field 'radioMessage' and method 'onTabClicked'");
    target.radioMessage = view;
    radioMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_mine, "field 'radioMine' and method 'onTabClicked'");
    target.radioMine = view;
    radioMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
    // These five views are bound without a click handler; findRequiredViewAsType also fails when
    // the found view is not of the given class.
    target.mTravelGiv = Utils.findRequiredViewAsType(source, R.id.icon_travel, "field 'mTravelGiv'", GifImageView.class);
    target.mShadeView = Utils.findRequiredView(source, R.id.view_main_shade, "field 'mShadeView'");
    target.mMineRedDotView = Utils.findRequiredView(source, R.id.view_red_dot, "field 'mMineRedDotView'");
    target.unreadTxt = Utils.findRequiredViewAsType(source, R.id.unread, "field 'unreadTxt'", TextView.class);
    target.mRedTip = Utils.findRequiredViewAsType(source, R.id.red, "field 'mRedTip'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.container_mind, "field 'remindContainer' and method 'onTabClicked'");
    target.remindContainer = view;
    remindContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_remind, "field 'mIvRemind' and method 'onTabClicked'");
    // The same iv_remind view is kept untyped for the listener and cast with castView for the
    // ImageView field, so both refer to one object.
    target.mIvRemind = Utils.castView(view, R.id.iv_remind, "field 'mIvRemind'", ImageView.class);
    ivRemindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // The null target marks a binding that is already cleared, which is why the target reference
    // is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioCyrivel = null;
    target.radioDiscover = null;
    target.radioTravel = null;
    target.radioMessage = null;
    target.radioMine = null;
    target.mTravelGiv = null;
    target.mShadeView = null;
    target.mMineRedDotView = null;
    target.unreadTxt = null;
    target.mRedTip = null;
    target.remindContainer = null;
    target.mIvRemind = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the released activity.
    radioCyrivelView.setOnClickListener(null);
    radioCyrivelView = null;
    radioDiscoverView.setOnClickListener(null);
    radioDiscoverView = null;
    radioTravelView.setOnClickListener(null);
    radioTravelView = null;
    radioMessageView.setOnClickListener(null);
    radioMessageView = null;
    radioMineView.setOnClickListener(null);
    radioMineView = null;
    remindContainerView.setOnClickListener(null);
    remindContainerView = null;
    ivRemindView.setOnClickListener(null);
    ivRemindView = null;
  }
}
