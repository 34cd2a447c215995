/*
 * Supplies a custom menu action view made of an icon and a badge text, hides the badge when its
 * text is empty, and sends taps to a registered listener together with a stored menu item id.
 * onCreateActionView must run before setIcon or setMessageCount, because those methods use the
 * views it looks up.
 */
package com.evbevio.base.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.view.ActionProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.base.R;

public class BadgeAction extends ActionProvider {
    private
    @IdRes
    int itemId;
    private ImageView mIvIcon;
    private TextView mTvBadge;

    public BadgeAction(Context context) {
        super(context);
    }
    @Override public View onCreateActionView() {

        // Converts 40 dp to pixels, so at density 2.0 the view becomes an 80×80 px square.
        final float marginPx = 40 * getContext().getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) marginPx,(int)marginPx);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_badge, null, false);
        view.setLayoutParams(layoutParams);
        mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
        mTvBadge = (TextView) view.findViewById(R.id.tv_badge);
        view.setOnClickListener(onViewClickListener);
        return view;
    }

    /**
     * Reads itemId and actionListener when the tap happens, so a later setOnClickListener call
     * takes effect without rebuilding the view; taps before any listener is set do nothing.
     */
    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (actionListener != null) {
                actionListener.onClick(itemId);
            }
        }
    };
    private ActionListener actionListener;

    public void setOnClickListener(@IdRes int itemId, ActionListener actionListener) {
        this.itemId = itemId;
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        void onClick(@IdRes int itemId);
    }

    public void setIcon(@DrawableRes int resRes) {
        mIvIcon.setImageResource(resRes);
    }

    public void setMessageCount(CharSequence msg) {
        if (TextUtils.isEmpty(msg)) {
            // INVISIBLE, unlike GONE, keeps the badge's space in the layout.
            mTvBadge.setVisibility(View.INVISIBLE);
        } else {
            mTvBadge.setVisibility(View.VISIBLE);
            mTvBadge.setText(msg);
        }
    }
}
