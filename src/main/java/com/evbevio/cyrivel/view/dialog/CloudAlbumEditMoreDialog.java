/*
 * A bottom share sheet for a selection of images and videos. Each share item checks the counts
 * given at construction and either writes a warning into the alert text and stays open, or calls
 * the matching listener method and closes. The counts are fixed for the dialog's life. With a null
 * listener no item reacts, not even cancel.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

public class CloudAlbumEditMoreDialog extends Dialog implements View.OnClickListener {
    private int mImgCount;
    private int mVideoCount;

    private TextView mAlertTV;

    public CloudAlbumEditMoreDialog(Context context, int imgCount, int videoCount,
                                    OnClickListener clickListener) {
        super(context, R.style.AiTheme_Light);
        setContentView(R.layout.dialog_cloud_album_edit_more);
        mImgCount = imgCount;
        mVideoCount = videoCount;
        mClickListener = clickListener;
        setProperty();
        initViews();
        setListeners();
    }

    private void setProperty() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.4f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        mAlertTV = (TextView) findViewById(R.id.tv_dialog_cloud_album_edit_more_alert);
    }

    private void setListeners() {
        findViewById(R.id.tv_dialog_cloud_album_edit_more_friend).setOnClickListener(this);
        findViewById(R.id.tv_dialog_cloud_album_edit_more_circle).setOnClickListener(this);
        findViewById(R.id.tv_dialog_cloud_album_edit_more_album).setOnClickListener(this);
        findViewById(R.id.tv_dialog_cloud_album_edit_more_other).setOnClickListener(this);
        findViewById(R.id.tv_dialog_cloud_album_edit_more_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            switch (v.getId()) {
                case R.id.tv_dialog_cloud_album_edit_more_friend:
                    // Limits the total to 6 items, e.g. 4 images plus 3 videos is 7 and shows
                    // alert0 instead of sharing.
                    if (mImgCount + mVideoCount > 6) {
                        mAlertTV.setText(R.string.dialog_cloud_album_edit_more_alert0);
                    } else {
                        mClickListener.shareFriend();
                        dismiss();
                    }
                    break;
                case R.id.tv_dialog_cloud_album_edit_more_circle:
                    // Checked in order: mixed media, then more than one video, then more than 6
                    // images; 7 images and no video shows alert3, one video alone passes.
                    if (mVideoCount > 0 && mImgCount > 0) {
                        mAlertTV.setText(R.string.dialog_cloud_album_edit_more_alert1);
                    } else if (mVideoCount > 1) {
                        mAlertTV.setText(R.string.dialog_cloud_album_edit_more_alert2);
                    } else if (mImgCount > 6) {
                        mAlertTV.setText(R.string.dialog_cloud_album_edit_more_alert3);
                    } else {
                        mClickListener.shareFriendCircle();
                        dismiss();
                    }
                    break;
                case R.id.tv_dialog_cloud_album_edit_more_album:
                    // Only 0 to 30 images with no video pass: mixing gives alert1, 31 images gives
                    // alert4, and any video alone gives alert5.
                    if (mVideoCount > 0 && mImgCount > 0) {
                        mAlertTV.setText(R.string.dialog_cloud_album_edit_more_alert1);
                    } else if (mImgCount > 30) {
                        mAlertTV.setText(R.string.dialog_cloud_album_edit_more_alert4);
                    } else if (mVideoCount > 0) {
                        mAlertTV.setText(R.string.dialog_cloud_album_edit_more_alert5);
                    } else {
                        mClickListener.shareAlbum();
                        dismiss();
                    }
                    break;
                case R.id.tv_dialog_cloud_album_edit_more_other:
                    // Only mixing images and videos is rejected here; both counts are passed on
                    // for the caller to handle.
                    if (mVideoCount > 0 && mImgCount > 0) {
                        mAlertTV.setText(R.string.dialog_cloud_album_edit_more_alert1);
                    } else {
                        mClickListener.shareOther(mImgCount, mVideoCount);
                        dismiss();
                    }
                    break;
                case R.id.tv_dialog_cloud_album_edit_more_cancel:
                    dismiss();
                    break;
                // Any other clicked view just closes the dialog.
                default:
                    dismiss();
                    break;
            }
        }
    }

    // 各分享方式的回调
    public interface OnClickListener {
        void shareFriend();
        void shareFriendCircle();
        void shareAlbum();
        void shareOther(int imgCount, int videoCount);
    }
    /**
     * Set only through the constructor; when null, onClick ignores every item.
     */
    private OnClickListener mClickListener;
}
