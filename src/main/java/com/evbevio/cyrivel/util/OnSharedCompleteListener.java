package com.evbevio.cyrivel.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.evbevio.cyrivel.model.UMengShareInfo;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * Ends one share of a chain of shares: tells the user when it succeeded, then offers the next
 * platform of the list (with the chain's listener), whatever the outcome.
 */
public class OnSharedCompleteListener implements UMShareListener {

    private final List<UMengShareInfo> mList;
    private final DialogInterface.OnClickListener mListener;
    private final Context mContext;

    public OnSharedCompleteListener(List<UMengShareInfo> list, DialogInterface.OnClickListener listener, Context context) {
        mList = list;
        mListener = listener;
        mContext = context;
    }

    @Override
    public void onStart(SHARE_MEDIA shareMedia) {
    }

    @Override
    public void onResult(SHARE_MEDIA shareMedia) {
        if (mContext != null) {
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
        }
        next();
    }

    @Override
    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
        LogUtil.e("OnSharedCompleteListener", "share to " + shareMedia + " failed: " + throwable);
        next();
    }

    @Override
    public void onCancel(SHARE_MEDIA shareMedia) {
        next();
    }

    private void next() {
        if (mList != null && !mList.isEmpty()) {
            UMengShareUtil.showShareDialog(mList, mListener);
        }
    }
}
