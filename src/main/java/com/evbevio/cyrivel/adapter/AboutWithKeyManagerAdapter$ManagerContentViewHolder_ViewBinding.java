/*
 * Connects a ManagerContentViewHolder to the views of its inflated item layout. The constructor
 * finds each required view in source by id, checks its class and stores it in the matching holder
 * field. unbind later clears those fields. A second unbind call finds target already null and
 * throws.
 */
package com.evbevio.cyrivel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

public class AboutWithKeyManagerAdapter$ManagerContentViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. The constructor sets it and unbind sets it to null, which is how a
   * repeated unbind is detected.
   */
  private AboutWithKeyManagerAdapter.ManagerContentViewHolder target;

  @UiThread
  public AboutWithKeyManagerAdapter$ManagerContentViewHolder_ViewBinding(AboutWithKeyManagerAdapter.ManagerContentViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing from source or the view is
    // not of the given class, so the layout and the holder fields must stay in step.
    target.mRivAvatarPeople = Utils.findRequiredViewAsType(source, R.id.riv_avatar_people, "field 'mRivAvatarPeople'", RoundImageView.class);
    target.mUnreadNum = Utils.findRequiredViewAsType(source, R.id.tv_unread_num, "field 'mUnreadNum'", TextView.class);
    target.mIvItemTravelFriendShow = Utils.findRequiredViewAsType(source, R.id.iv_item_travel_friend_show, "field 'mIvItemTravelFriendShow'", ImageView.class);
    target.mEtvNickname = Utils.findRequiredViewAsType(source, R.id.etv_nickname, "field 'mEtvNickname'", EmotionTextView.class);
    target.mEtvMsgContent = Utils.findRequiredViewAsType(source, R.id.etv_msg_content, "field 'mEtvMsgContent'", EmotionTextView.class);
    target.mTvAboutWithStatus = Utils.findRequiredViewAsType(source, R.id.tv_about_with_status, "field 'mTvAboutWithStatus'", TextView.class);
    target.mTvPlane = Utils.findRequiredViewAsType(source, R.id.tv_plane, "field 'mTvPlane'", TextView.class);
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
    target.mIvDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'mIvDel'", ImageView.class);
    // mainView is taken as a plain View, so only its presence is checked, not its class.
    target.mainView = Utils.findRequiredView(source, R.id.rl_content, "field 'mainView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutWithKeyManagerAdapter.ManagerContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so any later unbind on this binding throws instead
    // of running again.
    this.target = null;

    target.mRivAvatarPeople = null;
    target.mUnreadNum = null;
    target.mIvItemTravelFriendShow = null;
    target.mEtvNickname = null;
    target.mEtvMsgContent = null;
    target.mTvAboutWithStatus = null;
    target.mTvPlane = null;
    target.mTvStartTime = null;
    target.mIvDel = null;
    target.mainView = null;
  }
}
