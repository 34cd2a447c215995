/*
 * A full-width bottom sheet with three share choices and a cancel item over a dimmed background.
 * Any of the four items forwards the clicked view to the caller's listener and then closes the
 * dialog, so the caller tells the actions apart by view id.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evbevio.cyrivel.R;

public class CloudAlbumBrowserBottomDialog extends Dialog implements View.OnClickListener {
    private OnClickListener mClickListener;

    /**
     * The listener may be null, in which case every item just closes the dialog.
     */
    public CloudAlbumBrowserBottomDialog(Context context, OnClickListener clickListener) {
        super(context, R.style.AiTheme_Light);
        setContentView(R.layout.dialog_bottom_cloud_album_browser);
        mClickListener = clickListener;
        setProperty();
        setListeners();
    }

    /**
     * Dims the background to 0.4, spans the full width and anchors to the bottom; touching outside
     * cancels.
     */
    private void setProperty() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.4f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }


    private void setListeners() {
        findViewById(R.id.tv_cloud_album_share_friend).setOnClickListener(this);
        findViewById(R.id.tv_cloud_album_share_friend_circle).setOnClickListener(this);
        findViewById(R.id.tv_cloud_album_share_more_other).setOnClickListener(this);
        findViewById(R.id.tv_cloud_album_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it sees the dialog still showing.
        if (mClickListener != null) mClickListener.onClick(v);
        dismiss();
    }

    public interface OnClickListener {
        void onClick(View view);
    }
}
