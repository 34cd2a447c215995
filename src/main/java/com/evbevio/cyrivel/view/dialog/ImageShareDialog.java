/*
 * Shows a full-width share panel anchored to the bottom of the screen over a backdrop dimmed to
 * 0.4, and touching outside closes it. Every share option and the cancel entry use the dialog
 * itself as their click handler. A tap is therefore forwarded as the tapped view to the optional
 * listener and then always closes the dialog, and callers distinguish the targets by view id.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.evbevio.cyrivel.R;

public class ImageShareDialog extends Dialog implements View.OnClickListener {

    /**
     * This type resolves to the nested interface below, not the DialogInterface one inherited
     * through Dialog. It may be null.
     */
    private OnClickListener mClickListener;

    public ImageShareDialog(Context context) {
        super(context, R.style.AiTheme_Light);
        setContentView(R.layout.dialog_trip_share);
        setProperty();
        // Must follow setContentView, because findViewById searches that layout and would return
        // null before it.
        setListeners();
    }

    private void setProperty() {
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.dimAmount = 0.4f; // 黑暗度 透明度
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(wlp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }

    private void setListeners() {
        findViewById(R.id.tv_trip_share_cyrivel_friend).setOnClickListener(this);
        findViewById(R.id.tv_trip_share_cyrivel_circle).setOnClickListener(this);
        findViewById(R.id.tv_trip_share_we_chat).setOnClickListener(this);
        findViewById(R.id.tv_trip_share_friend_circle).setOnClickListener(this);
        findViewById(R.id.tv_trip_share_sina).setOnClickListener(this);
        findViewById(R.id.tv_trip_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_trip_share_qzone).setOnClickListener(this);
        findViewById(R.id.tv_trip_cancel).setOnClickListener(this);
    }

    public OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) mClickListener.onClick(v);
        // Dismisses even when no listener is set. The cancel entry reaches here the same way as
        // the share targets.
        dismiss();
    }

    public interface OnClickListener {

        void onClick(View v);
    }
}
