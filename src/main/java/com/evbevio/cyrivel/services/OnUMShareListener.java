package com.evbevio.cyrivel.services;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shows a toast on a successful share and reports the share to the server when a user id is known.
 */
public class OnUMShareListener implements UMShareListener{
    private Context context;
    private String activityId;
    private String type;
    private String shareUrl;
    private String userId;

    /**
     * This constructor leaves userId null, so a success only shows the toast and sends no report.
     */
    public OnUMShareListener(Context context){
        this.context = context;
    }

    public OnUMShareListener(Context context, String activityId, String type, String shareUrl){
        // The user id is read once here, not when the share completes.
        userId = UserConfig.getInstance().getUserId();
        this.context = context;
        this.activityId = activityId;
        this.type = type;
        this.shareUrl = shareUrl;
    }

    //上报分享记录
    private void invCollect() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("activityId",activityId);
        params.addBodyParameter("type",type);
        params.addBodyParameter("shareUrl",shareUrl);
        // No callback is passed, so the report's outcome is ignored.
        http.send(HttpRequest.HttpMethod.POST, "https://web.example/v2/share/share/insertShare", params, null);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(context, "分享成功",Toast.LENGTH_SHORT).show();
        if(!TextUtils.isEmpty(userId)){
            invCollect();
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }
}
