/*
 * ButterKnife binding for PushNotificationDialog that looks up five views by id in a source view
 * and assigns them to the dialog's package-private fields. unbind sets those fields back to null.
 * The one-argument constructor uses the dialog window's decor view as the source.
 */
package com.evbevio.cyrivel.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

public class PushNotificationDialog_ViewBinding implements Unbinder {
    private PushNotificationDialog target;

    @UiThread
    public PushNotificationDialog_ViewBinding(PushNotificationDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PushNotificationDialog_ViewBinding(PushNotificationDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the source; the typed lookups also throw if
        // the view has another class.
        target.mVStateBar = Utils.findRequiredView(source, R.id.v_state_bar, "field 'mVStateBar'");
        target.mRivAvatar = Utils.findRequiredViewAsType(source, R.id.riv_avatar, "field 'mRivAvatar'", RoundImageView.class);
        target.mTvTimeNow = Utils.findRequiredViewAsType(source, R.id.tv_time_now, "field 'mTvTimeNow'", TextView.class);
        target.mEtvNickName = Utils.findRequiredViewAsType(source, R.id.etv_nickName, "field 'mEtvNickName'", EmotionTextView.class);
        target.mRtvContent = Utils.findRequiredViewAsType(source, R.id.rtv_content, "field 'mRtvContent'", EmotionTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PushNotificationDialog target = this.target;
        // A binding can be unbound only once: target is cleared first, so a second call fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVStateBar = null;
        target.mRivAvatar = null;
        target.mTvTimeNow = null;
        target.mEtvNickName = null;
        target.mRtvContent = null;
    }
}
