/*
 * Binds the TagInfoActivity layout: thirteen activity fields get views found by id under one root,
 * and iv_add_tag and title_next send their clicks to the activity's onViewClicked. Construction
 * fills the fields and listeners, and unbind nulls the same thirteen fields and removes both
 * listeners, so the activity holds no view references afterwards. Each required lookup throws if
 * its id is missing or its view has the wrong type, and the message quotes the field it names.
 */
package com.evbevio.cyrivel.activity.page1.together;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class TagInfoActivity_ViewBinding implements Unbinder {
  private TagInfoActivity target;

  /**
   * Kept untyped so unbind can remove the listeners, whose anonymous classes hold the activity.
   */
  private View ivAddTagView;
  private View titleNextView;

  @UiThread public TagInfoActivity_ViewBinding(TagInfoActivity target) {
    // Searches the whole window from its decor view, so call it only after the content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TagInfoActivity_ViewBinding(final TagInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mRvTagChoose = Utils.findRequiredViewAsType(source, R.id.rv_tag_choose, "field 'mRvTagChoose'", RecyclerView.class);
    target.mTvTagCount = Utils.findRequiredViewAsType(source, R.id.tv_tag_count, "field 'mTvTagCount'", TextView.class);
    target.mRlTagChoose = Utils.findRequiredViewAsType(source, R.id.rl_tag_choose, "field 'mRlTagChoose'", RelativeLayout.class);
    target.mTvTypeFirst = Utils.findRequiredViewAsType(source, R.id.tv_type_first, "field 'mTvTypeFirst'", TextView.class);
    target.mRvUserFirst = Utils.findRequiredViewAsType(source, R.id.rv_user_first, "field 'mRvUserFirst'", RecyclerView.class);
    target.mTvTypeSecond = Utils.findRequiredViewAsType(source, R.id.tv_type_second, "field 'mTvTypeSecond'", TextView.class);
    target.mRvRagSecond = Utils.findRequiredViewAsType(source, R.id.rv_rag_second, "field 'mRvRagSecond'", RecyclerView.class);
    target.mTvTypeThird = Utils.findRequiredViewAsType(source, R.id.tv_type_third, "field 'mTvTypeThird'", TextView.class);
    target.mRvRagThird = Utils.findRequiredViewAsType(source, R.id.rv_rag_third, "field 'mRvRagThird'", RecyclerView.class);
    target.mTvTypeAuthor = Utils.findRequiredViewAsType(source, R.id.tv_type_author, "field 'mTvTypeAuthor'", TextView.class);
    // The description names both the field and the method, so an error for a missing id says what
    // needed it; castView then checks the type as a separate step.
    view = Utils.findRequiredView(source, R.id.iv_add_tag, "field 'mIvAddTag' and method 'onViewClicked'");
    target.mIvAddTag = Utils.castView(view, R.id.iv_add_tag, "field 'mIvAddTag'", ImageView.class);
    ivAddTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field name and the id differ here: rv_user_author fills mRvAuthor, so a rename on either
    // side must keep this pairing.
    target.mRvAuthor = Utils.findRequiredViewAsType(source, R.id.rv_user_author, "field 'mRvAuthor'", RecyclerView.class);
    target.mSvTagInfo = Utils.findRequiredViewAsType(source, R.id.sv_tag_info, "field 'mSvTagInfo'", ScrollView.class);
    // title_next is bound only for clicks, so no activity field is set or cleared for it.
    view = Utils.findRequiredView(source, R.id.title_next, "method 'onViewClicked'");
    titleNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    TagInfoActivity target = this.target;
    // Rejects a repeated call; the null check depends on this.target being cleared on the next
    // line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvTagChoose = null;
    target.mTvTagCount = null;
    target.mRlTagChoose = null;
    target.mTvTypeFirst = null;
    target.mRvUserFirst = null;
    target.mTvTypeSecond = null;
    target.mRvRagSecond = null;
    target.mTvTypeThird = null;
    target.mRvRagThird = null;
    target.mTvTypeAuthor = null;
    target.mIvAddTag = null;
    target.mRvAuthor = null;
    target.mSvTagInfo = null;

    // Removing the listeners drops their reference to the activity from views that may outlive it.
    ivAddTagView.setOnClickListener(null);
    ivAddTagView = null;
    titleNextView.setOnClickListener(null);
    titleNextView = null;
  }
}
