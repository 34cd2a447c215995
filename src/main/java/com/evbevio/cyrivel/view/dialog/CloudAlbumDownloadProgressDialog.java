/*
 * A centred, dimmed dialog with a title and a sector progress view; callers push progress through
 * updateProgress, and the cancel item or a touch outside closes it. The stored OnClickListener is
 * only kept and returned by its setter and getter; nothing in this class calls it.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.recorderVideo.views.SectorLoading;

public class CloudAlbumDownloadProgressDialog extends Dialog {
    private Context mContext;
    private TextView mTitleTV;
    private SectorLoading mProgressSL;

    public CloudAlbumDownloadProgressDialog(Context context) {
        super(context, R.style.TransparentDialogStyle);
        setContentView(R.layout.dialog_cloud_album_download_progress);
        mContext = context;
        setProperty();
        initViews();
        setListeners();
    }

    private void setProperty() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.4f;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        mTitleTV = (TextView) findViewById(R.id.tv_dialog_cloud_album_download_progress_title);
        mProgressSL = (SectorLoading) findViewById(R.id.sl_dialog_cloud_album_download_progress);
    }

    /**
     * Cancel only closes the dialog and notifies no listener.
     */
    private void setListeners() {
        findViewById(R.id.tv_dialog_cloud_album_download_progress_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Passes progress and total unchanged to SectorLoading; the null check skips the update if the
     * layout lacks that view.
     */
    public void updateProgress(int progress, int total) {
        if (mProgressSL != null) {
            mProgressSL.updateProgress(progress, total);
        }
    }

    private OnClickListener mClickListener;
    public interface OnClickListener {
        void onClick(String name);
    }

    public OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }
}
