/*
 * ButterKnife.bind(dialog) uses this binding class to assign the dialog's four annotated view
 * fields. It looks each one up by id under the window's decor view and sets them back to null on
 * unbind.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

public class PushSwipeDialog_ViewBinding implements Unbinder {
  private PushSwipeDialog target;

  @UiThread
  public PushSwipeDialog_ViewBinding(PushSwipeDialog target) {
    // The decor view is the lookup root, so binding must happen after setContentView, as
    // PushSwipeDialog.onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushSwipeDialog_ViewBinding(PushSwipeDialog target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the view is missing or is not of the given class.
    target.mRivAvatar = Utils.findRequiredViewAsType(source, R.id.riv_avatar, "field 'mRivAvatar'", RoundImageView.class);
    target.mTvTimeNow = Utils.findRequiredViewAsType(source, R.id.tv_time_now, "field 'mTvTimeNow'", TextView.class);
    target.mEtvNickName = Utils.findRequiredViewAsType(source, R.id.etv_nickName, "field 'mEtvNickName'", EmotionTextView.class);
    target.mRtvContent = Utils.findRequiredViewAsType(source, R.id.rtv_content, "field 'mRtvContent'", EmotionTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushSwipeDialog target = this.target;
    // Unbinding works only once: target is cleared first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRivAvatar = null;
    target.mTvTimeNow = null;
    target.mEtvNickName = null;
    target.mRtvContent = null;
  }
}
