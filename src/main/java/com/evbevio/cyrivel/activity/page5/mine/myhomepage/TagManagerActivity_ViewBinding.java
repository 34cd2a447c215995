/*
 * Binds a TagManagerActivity's views into its fields and sends clicks on the close icon, the
 * save-tag icon and the add-new-tag text to the activity's onViewClicked. unbind undoes all of
 * this. The constructor looks up each view by id under a root view, and fails if a required view
 * is missing or has the wrong type. The three clickable views are also kept in this object's own
 * fields so that unbind can detach their listeners. Construction must come first, and unbind may
 * be called only once per binding.
 */
package com.evbevio.cyrivel.activity.page5.mine.myhomepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class TagManagerActivity_ViewBinding implements Unbinder {
  private TagManagerActivity target;

  private View view2131297592;

  private View view2131297774;

  private View view2131299436;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * or the required lookups fail.
   */
  @UiThread
  public TagManagerActivity_ViewBinding(TagManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TagManagerActivity_ViewBinding(final TagManagerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    view2131297592 = view;
    // DebouncingOnClickListener filters out rapid repeat clicks. All three clickable views share
    // the single onViewClicked handler, which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_save_tag, "field 'mIvSaveTag' and method 'onViewClicked'");
    target.mIvSaveTag = Utils.castView(view, R.id.iv_save_tag, "field 'mIvSaveTag'", ImageView.class);
    view2131297774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mRvRag has no click handler, so no extra reference to it is kept for unbind.
    target.mRvRag = Utils.findRequiredViewAsType(source, R.id.rv_rag, "field 'mRvRag'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_new_tag, "field 'mTvAddNewTag' and method 'onViewClicked'");
    target.mTvAddNewTag = Utils.castView(view, R.id.tv_add_new_tag, "field 'mTvAddNewTag'", TextView.class);
    view2131299436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtTagShow = Utils.findRequiredViewAsType(source, R.id.et_tag_show, "field 'mEtTagShow'", EditText.class);
    target.mRvUserSelected = Utils.findRequiredViewAsType(source, R.id.rv_user_selected, "field 'mRvUserSelected'", RecyclerView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.ll_tag_view, "field 'container'", FrameLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", FrameLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_tag_info, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagManagerActivity target = this.target;
    // Clearing target below makes a second unbind throw here instead of running the teardown
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvClose = null;
    target.mIvSaveTag = null;
    target.mRvRag = null;
    target.mTvAddNewTag = null;
    target.mEtTagShow = null;
    target.mRvUserSelected = null;
    target.container = null;
    target.header = null;
    target.mScrollView = null;

    // Detaching the listeners removes the anonymous listeners' hold on target, so these views no
    // longer reach the activity after unbind.
    view2131297592.setOnClickListener(null);
    view2131297592 = null;
    view2131297774.setOnClickListener(null);
    view2131297774 = null;
    view2131299436.setOnClickListener(null);
    view2131299436 = null;
  }
}
