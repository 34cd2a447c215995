/*
 * Binds the picker activity's pager and tab indicator by view id and fails at once if either is
 * missing or has the wrong type. unbind clears both fields again.
 */
package com.evbevio.cyrivel.activity.page4;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.shizhefei.view.indicator.FixedIndicatorView;

public class ShareSelectFriendActivity_ViewBinding implements Unbinder {
    private ShareSelectFriendActivity target;

    @UiThread
    public ShareSelectFriendActivity_ViewBinding(ShareSelectFriendActivity target) {
        // Without an explicit root, views are looked up from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShareSelectFriendActivity_ViewBinding(ShareSelectFriendActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_select_friend, "field 'mViewPager'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.fiv_select_friend, "field 'mIndicator'", FixedIndicatorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareSelectFriendActivity target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mIndicator = null;
    }
}
