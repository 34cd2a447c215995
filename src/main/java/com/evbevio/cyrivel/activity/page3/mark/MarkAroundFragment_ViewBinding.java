/*
 * Connects MarkAroundFragment's fields to the views of an inflated layout and sends clicks back to
 * it. The constructor looks up each required id in the source view and casts it to the field's
 * type. It then attaches one debouncing click listener to each of the avatar, leave-message and
 * container views, and each listener forwards to target.onClick. The three clickable views are
 * kept so that unbind can detach their listeners after it nulls every bound field on the fragment.
 */
package com.evbevio.cyrivel.activity.page3.mark;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.LevelView;
import com.evbevio.cyrivel.view.XTAvatarView;

/**
 * MarkAroundFragment 视图绑定
 */
public class MarkAroundFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses the null value to detect a second call.
     */
    private MarkAroundFragment target;

    private View viewAvatar;
    private View viewLeaveMessage;
    private View viewContainer;

    @UiThread
    public MarkAroundFragment_ViewBinding(final MarkAroundFragment target,
            View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent or the view has a different type, and the quoted
        // field name goes into the message, so a layout mismatch shows up at bind time.
        target.location = Utils.findRequiredViewAsType(source,
                R.id.location, "field 'location'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source,
                R.id.time, "field 'time'", TextView.class);
        target.distance = Utils.findRequiredViewAsType(source,
                R.id.distance, "field 'distance'", TextView.class);
        target.levelView = Utils.findRequiredViewAsType(source,
                R.id.level, "field 'levelView'", LevelView.class);
        target.content = Utils.findRequiredViewAsType(source,
                R.id.tv_content, "field 'content'", TextView.class);
        // The avatar is both a field and a click target. It is found once as a plain view, kept
        // for unbind, and then cast for the field.
        view = Utils.findRequiredView(source,
                R.id.avatar, "field 'avatarView' and method 'onClick'");
        target.avatarView = Utils.castView(view,
                R.id.avatar, "field 'avatarView'", XTAvatarView.class);
        viewAvatar = view;
        // The debouncing listener ignores rapid repeated clicks, so a double tap does not open two
        // screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.nickname = Utils.findRequiredViewAsType(source,
                R.id.nickname, "field 'nickname'", TextView.class);
        target.liuyan = Utils.findRequiredViewAsType(source,
                R.id.liuyan, "field 'liuyan'", TextView.class);
        view = Utils.findRequiredView(source,
                R.id.leave_message, "method 'onClick'");
        viewLeaveMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source,
                R.id.container, "method 'onClick'");
        viewContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MarkAroundFragment target = this.target;
        // A second unbind throws instead of silently passing, because the fields and listeners are
        // already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.location = null;
        target.time = null;
        target.distance = null;
        target.levelView = null;
        target.content = null;
        target.avatarView = null;
        target.nickname = null;
        target.liuyan = null;

        // Removing the listeners stops the views from holding the fragment through the anonymous
        // listener classes.
        viewAvatar.setOnClickListener(null);
        viewAvatar = null;
        viewLeaveMessage.setOnClickListener(null);
        viewLeaveMessage = null;
        viewContainer.setOnClickListener(null);
        viewContainer = null;
    }
}
