/*
 * Connects FragmentAboutWithImage to its layout through ButterKnife. The constructor looks up each
 * required view in source and stores it in the fragment's fields. It also routes clicks on the
 * submit view and the four tag views to target.onViewClicked. unbind reverses all of this and can
 * run only once per binding.
 */
package com.evbevio.cyrivel.activity.page1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.ImageListView;

public class FragmentAboutWithImage_ViewBinding implements Unbinder {
  private FragmentAboutWithImage target;

  /**
   * These hold the clicked views only so that unbind can detach their listeners later, since the
   * four tag views have no matching field on the fragment.
   */
  private View submitView;
  private View tagInfo1View;
  private View tagInfo2View;
  private View tagInfo3View;
  private View tagInfo4View;

  @UiThread
  public FragmentAboutWithImage_ViewBinding(final FragmentAboutWithImage target, View source) {
    this.target = target;

    // A view that is missing or of the wrong type makes the lookup fail at bind time, and the
    // quoted text names the field in that error.
    target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.rl_rootView, "field 'mRlRoot'", RelativeLayout.class);
    target.mIlvImageInfo = Utils.findRequiredViewAsType(source, R.id.ilv_image_info, "field 'mIlvImageInfo'", ImageListView.class);
    target.mEtInvitedPeople = Utils.findRequiredViewAsType(source, R.id.et_invited_people, "field 'mEtInvitedPeople'", EditText.class);
    target.mGridLayout = Utils.findRequiredViewAsType(source, R.id.gl_container, "field 'mGridLayout'", GridLayout.class);
    View view;
    // The submit view is both stored in a field and given a click handler, so its description
    // mentions both the field and the method.
    view = Utils.findRequiredView(source, R.id.tv_about_with_info_finish, "field 'mTvsubmit' and method 'onViewClicked'");
    target.mTvsubmit = Utils.castView(view, R.id.tv_about_with_info_finish, "field 'mTvsubmit'", TextView.class);
    submitView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tag_info_1, "method 'onViewClicked'");
    tagInfo1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tag_info_2, "method 'onViewClicked'");
    tagInfo2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tag_info_3, "method 'onViewClicked'");
    tagInfo3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tag_info_4, "method 'onViewClicked'");
    tagInfo4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAboutWithImage target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlRoot = null;
    target.mIlvImageInfo = null;
    target.mEtInvitedPeople = null;
    target.mGridLayout = null;
    target.mTvsubmit = null;

    // Detaching the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer keep it reachable.
    submitView.setOnClickListener(null);
    submitView = null;
    tagInfo1View.setOnClickListener(null);
    tagInfo1View = null;
    tagInfo2View.setOnClickListener(null);
    tagInfo2View = null;
    tagInfo3View.setOnClickListener(null);
    tagInfo3View = null;
    tagInfo4View.setOnClickListener(null);
    tagInfo4View = null;
  }
}
