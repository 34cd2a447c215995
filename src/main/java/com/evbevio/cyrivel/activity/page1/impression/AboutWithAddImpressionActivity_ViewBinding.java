/*
 * Connects an AboutWithAddImpressionActivity to its layout: the constructor finds views by id
 * under one root view, stores seven of them in activity fields and sends clicks on two of them to
 * the activity's onViewClicked. Unbind undoes this by nulling those fields and removing both
 * listeners, so it must come after construction and can run only once per instance.
 */
package com.evbevio.cyrivel.activity.page1.impression;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.ImageDragListView;

public class AboutWithAddImpressionActivity_ViewBinding implements Unbinder {
  private AboutWithAddImpressionActivity target;

  /**
   * Untyped references kept only so unbind can remove the click listeners, which hold the
   * activity.
   */
  private View tvChoosePhotoView;
  private View tvCancleView;

  @UiThread public AboutWithAddImpressionActivity_ViewBinding(AboutWithAddImpressionActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutWithAddImpressionActivity_ViewBinding(final AboutWithAddImpressionActivity target,
                                                    View source) {
    this.target = target;

    View view;
    target.mIlvImages = Utils.findRequiredViewAsType(source, R.id.ilv_images, "field 'mIlvImages'", ImageDragListView.class);
    target.mGridLayout = Utils.findRequiredViewAsType(source, R.id.gl_container, "field 'mGridLayout'", GridLayout.class);
    target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.rl_rootView, "field 'mRlRoot'", RelativeLayout.class);
    target.mRvListHistory = Utils.findRequiredViewAsType(source, R.id.rv_list_history, "field 'mRvListHistory'", RecyclerView.class);
    target.mLlPopView = Utils.findRequiredViewAsType(source, R.id.ll_pop_view, "field 'mLlPopView'", LinearLayout.class);
    target.mViewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'mViewDivider'");
    // Found as a plain View first, so one reference is both cast to TextView for mTvChoose and
    // kept for removing the listener later.
    view = Utils.findRequiredView(source, R.id.tv_choose_photo, "field 'mTvChoose' and method 'onViewClicked'");
    target.mTvChoose = Utils.castView(view, R.id.tv_choose_photo, "field 'mTvChoose'", TextView.class);
    tvChoosePhotoView = view;
    // The debouncing listener ignores clicks that arrive before the main thread re-enables it, so
    // a rapid double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_cancle has no field and is bound only for clicks; it shares onViewClicked with
    // tv_choose_photo, so the activity must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.tv_cancle, "method 'onViewClicked'");
    tvCancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    AboutWithAddImpressionActivity target = this.target;
    // A second unbind fails at once instead of running on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIlvImages = null;
    target.mGridLayout = null;
    target.mRlRoot = null;
    target.mRvListHistory = null;
    target.mLlPopView = null;
    target.mViewDivider = null;
    target.mTvChoose = null;

    tvChoosePhotoView.setOnClickListener(null);
    tvChoosePhotoView = null;
    tvCancleView.setOnClickListener(null);
    tvCancleView = null;
  }
}
