/*
 * Binds the four views of one MarkDetailPlaceAdapter.MKViewHolder by id, and clears them again on
 * unbind. The constructor runs when the holder binds itself, and unbind may be called only once.
 */
package com.evbevio.cyrivel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

public class MarkDetailPlaceAdapter$MKViewHolder_ViewBinding implements Unbinder {
  private MarkDetailPlaceAdapter.MKViewHolder target;

  @UiThread
  public MarkDetailPlaceAdapter$MKViewHolder_ViewBinding(MarkDetailPlaceAdapter.MKViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or belongs to a different
    // view type.
    target.userPhoto = Utils.findRequiredViewAsType(source, R.id.com_user_photo, "field 'userPhoto'", RoundImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.com_user_name, "field 'userName'", TextView.class);
    target.userTime = Utils.findRequiredViewAsType(source, R.id.com_user_time, "field 'userTime'", TextView.class);
    target.userContent = Utils.findRequiredViewAsType(source, R.id.com_user_content, "field 'userContent'", EmotionTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkDetailPlaceAdapter.MKViewHolder target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userPhoto = null;
    target.userName = null;
    target.userTime = null;
    target.userContent = null;
  }
}
