/*
 * Wires the views of the together preview or detail screen into fields of
 * TogetherPreviewOrDetailActivity and sends clicks on eight of them to its single
 * onViewClicked(View) handler. The two-argument constructor looks up each id under the given root,
 * casts it into the matching activity field and, for clickable views, also keeps the view in a
 * private field and attaches a debouncing listener. unbind() must run once, after binding, to null
 * the activity's fields and detach every listener set here; a second call throws. Both are meant
 * for the UI thread.
 */
package com.evbevio.cyrivel.activity.page1.together;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

public class TogetherPreviewOrDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; set to null by unbind(), which is how a repeated unbind is
   * detected.
   */
  private TogetherPreviewOrDetailActivity target;

  /**
   * Kept only so unbind() can remove this view's click listener; the seven other view fields below
   * serve the same purpose.
   */
  private View view2131297239;

  private View view2131298719;

  private View view2131297907;

  private View view2131297908;

  private View view2131296503;

  private View view2131298594;

  private View view2131298595;

  private View view2131296636;

  @UiThread
  public TogetherPreviewOrDetailActivity_ViewBinding(TogetherPreviewOrDetailActivity target) {
    // Uses the window's decor view as the root, so each id may sit anywhere in the activity's
    // whole view tree, and the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TogetherPreviewOrDetailActivity_ViewBinding(final TogetherPreviewOrDetailActivity target,
      View source) {
    this.target = target;

    // Reused as a holder for each clickable view between lookup, cast and storage.
    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing under source or
    // the view is not of the given class; the quoted text names the field in that message.
    target.mIconIdentify = Utils.findRequiredViewAsType(source, R.id.iconIdentify, "field 'mIconIdentify'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mIconA = Utils.findRequiredViewAsType(source, R.id.iconA, "field 'mIconA'", ImageView.class);
    target.mTvA = Utils.findRequiredViewAsType(source, R.id.tvA, "field 'mTvA'", TextView.class);
    target.mIconB = Utils.findRequiredViewAsType(source, R.id.iconB, "field 'mIconB'", ImageView.class);
    target.mTvB = Utils.findRequiredViewAsType(source, R.id.tvB, "field 'mTvB'", TextView.class);
    target.mIconC = Utils.findRequiredViewAsType(source, R.id.iconC, "field 'mIconC'", ImageView.class);
    target.mTvC = Utils.findRequiredViewAsType(source, R.id.tvC, "field 'mTvC'", TextView.class);
    // Clickable views are found untyped first so the same object can be cast into the field and
    // also kept for unbind().
    view = Utils.findRequiredView(source, R.id.iconExpand, "field 'mIconExpand' and method 'onViewClicked'");
    target.mIconExpand = Utils.castView(view, R.id.iconExpand, "field 'mIconExpand'", ImageView.class);
    view2131297239 = view;
    // Each listener forwards the clicked view, so onViewClicked must tell the sources apart by id;
    // the debouncing listener drops further clicks until the UI thread re-enables it, so a fast
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRivAvatarPeople = Utils.findRequiredViewAsType(source, R.id.riv_avatar_people, "field 'mRivAvatarPeople'", RoundImageView.class);
    // The field name and the layout id differ here; a rename on either side needs this line
    // changed.
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_item_travel_friend_show, "field 'mIvSex'", ImageView.class);
    target.mIvNickname = Utils.findRequiredViewAsType(source, R.id.iv_nickname, "field 'mIvNickname'", EmotionTextView.class);
    target.mTvSafeData = Utils.findRequiredViewAsType(source, R.id.tv_safe_data, "field 'mTvSafeData'", TextView.class);
    target.mItemTravelLl = Utils.findRequiredViewAsType(source, R.id.item_travel_ll, "field 'mItemTravelLl'", LinearLayout.class);
    target.mTvLikeTip = Utils.findRequiredViewAsType(source, R.id.tv_like_tip, "field 'mTvLikeTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_user_info, "field 'mRlUserInfo' and method 'onViewClicked'");
    target.mRlUserInfo = Utils.castView(view, R.id.rl_user_info, "field 'mRlUserInfo'", RelativeLayout.class);
    view2131298719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvPhoto = Utils.findRequiredViewAsType(source, R.id.tvPhoto, "field 'mTvPhoto'", TextView.class);
    view = Utils.findRequiredView(source, R.id.listPhoto, "field 'mListPhoto' and method 'onViewClicked'");
    target.mListPhoto = Utils.castView(view, R.id.listPhoto, "field 'mListPhoto'", RecyclerView.class);
    view2131297907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tvTag, "field 'mTvTag'", TextView.class);
    view = Utils.findRequiredView(source, R.id.listTag, "field 'mListTag' and method 'onViewClicked'");
    target.mListTag = Utils.castView(view, R.id.listTag, "field 'mListTag'", RecyclerView.class);
    view2131297908 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain fields like this one get no listener and no private copy, so unbind() only nulls them.
    target.mScrollView2 = Utils.findRequiredViewAsType(source, R.id.scrollView2, "field 'mScrollView2'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'mBtnStart' and method 'onViewClicked'");
    target.mBtnStart = Utils.castView(view, R.id.btn_start, "field 'mBtnStart'", Button.class);
    view2131296503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mClRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'mClRoot'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_empty_view, "field 'mEmptyView' and method 'onViewClicked'");
    target.mEmptyView = Utils.castView(view, R.id.rl_empty_view, "field 'mEmptyView'", RelativeLayout.class);
    view2131298594 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_empty_view_tag, "field 'mEmptyTag' and method 'onViewClicked'");
    target.mEmptyTag = Utils.castView(view, R.id.rl_empty_view_tag, "field 'mEmptyTag'", RelativeLayout.class);
    view2131298595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // cl_bottom is clickable but has no field, so the activity can reach it only through the View
    // passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.cl_bottom, "method 'onViewClicked'");
    view2131296636 = view;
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
    // Copying to a local before clearing lets the method reject a second call and still clear the
    // old target's fields.
    TogetherPreviewOrDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the activity from holding its old views, and any later use
    // of these fields throws NullPointerException.
    target.mIconIdentify = null;
    target.mTvTitle = null;
    target.mIconA = null;
    target.mTvA = null;
    target.mIconB = null;
    target.mTvB = null;
    target.mIconC = null;
    target.mTvC = null;
    target.mIconExpand = null;
    target.mRivAvatarPeople = null;
    target.mIvSex = null;
    target.mIvNickname = null;
    target.mTvSafeData = null;
    target.mItemTravelLl = null;
    target.mTvLikeTip = null;
    target.mRlUserInfo = null;
    target.mTvPhoto = null;
    target.mListPhoto = null;
    target.mTvTag = null;
    target.mListTag = null;
    target.mScrollView2 = null;
    target.mBtnStart = null;
    target.mClRoot = null;
    target.mEmptyView = null;
    target.mEmptyTag = null;

    // Each listener captures the target activity, so detaching it breaks the link from the view
    // back to the activity; the stored view is then cleared too.
    view2131297239.setOnClickListener(null);
    view2131297239 = null;
    view2131298719.setOnClickListener(null);
    view2131298719 = null;
    view2131297907.setOnClickListener(null);
    view2131297907 = null;
    view2131297908.setOnClickListener(null);
    view2131297908 = null;
    view2131296503.setOnClickListener(null);
    view2131296503 = null;
    view2131298594.setOnClickListener(null);
    view2131298594 = null;
    view2131298595.setOnClickListener(null);
    view2131298595 = null;
    view2131296636.setOnClickListener(null);
    view2131296636 = null;
  }
}
