/*
 * Handles one push message by reading the extra JSON and branching on its msgType. Depending on
 * the type, it shows a system notification, posts an EventBus event, starts an activity at once,
 * or shows a dialog over the current activity. Types not matched by a branch, including a missing
 * or empty extra, do nothing. Any exception thrown inside the try is printed and the message is
 * dropped.
 */
package com.evbevio.cyrivel.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.AppManager;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page2.land.LandMainActivity;
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryStoryDetailActivity;
import com.evbevio.cyrivel.activity.page3.mark.CityMarkActivity;
import com.evbevio.cyrivel.activity.page4.StrangerChatActivity;
import com.evbevio.cyrivel.activity.page4.StrangerCovActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.AutoShareEvent;
import com.evbevio.cyrivel.model.LevelPromotionInfo;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.view.dialog.CustomDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 推送消息接收处理: 根据消息类型(msgType)分别处理
 */

public class PushMessageResponer {

    public static void onReceiverMessage(Context context, String message, String extra) {
        LogUtil.e(message + "===PushMessageResponer===" + extra);
        // An empty extra becomes "{}", so optInt gives msgType 0, which no branch handles.
        String json = TextUtils.isEmpty(extra) ? "{}" : extra;
        try {
            JSONObject object = new JSONObject(json);
            int msgType = object.optInt("msgType");
            // Without extJson, dataExt is null, and the branches that read content from it end in
            // the catch below.
            JSONObject dataExt = object.optJSONObject("extJson");
            if (msgType == 90) {
                Intent intent = new Intent(context, LandMainActivity.class);
                // The notification text is the push message itself, not a field of the extra JSON.
                Utils.getInstance().showNotification(true, false, intent, R.id.tag_notify_collect_coin, message, ApplicationLike.getApplicationContext().getString(R.string.app_name));
            } else if (msgType == 10) {
                JSONObject levelJson = object.optJSONObject("extJson");
                LogUtil.f("IM", "等级" + levelJson.toString());
                // The extJson object is re-parsed with fastjson into LevelPromotionInfo and posted
                // on the default EventBus for its subscribers. A missing extJson throws here and
                // is caught.
                LevelPromotionInfo levelInfo = JSON.parseObject(levelJson.toString(), LevelPromotionInfo.class);
                EventBus.getDefault().post(levelInfo);
            } else if (msgType == 20) {
                // A city change opens CityMarkActivity only while the app is in the foreground. In
                // the background it is only logged, with no notification.
                if (ApplicationLike.getInstance().isForeground()) {
                    Intent cityChangedIntent = new Intent(context, CityMarkActivity.class);
                    cityChangedIntent.putExtra(CityMarkActivity.CITY_SIGN_INFO, SignInfo.createCityMarkWithPushNoticeJson(object));
                    // The context may not be an Activity, and starting an activity from a
                    // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                    cityChangedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(cityChangedIntent);
                } else {
                    LogUtil.i("Location", "city changed but app is background,data is:" + JSON.toJSONString(SignInfo.createCityMarkWithPushNoticeJson(object)));
                }
            } else if (msgType == 1) {
                Intent intent = new Intent(context, StrangerCovActivity.class);
                Utils.getInstance().showNotification(false, false, intent, R.id.notify_icon_id, dataExt.optString("content"), ApplicationLike.getApplicationContext().getString(R.string.app_name));
            } else if (msgType == 40) {
                Intent intent = new Intent(context, DiaryStoryDetailActivity.class);
                // getInt throws when id is missing, so no notification is shown for such a
                // message.
                intent.putExtra("DiaryStoryDetailActivity_EXTRA_KEY_DIARY_DETAIL_ID", object.getInt("id"));
                intent.putExtra("DiaryStoryDetailActivity_EXTRA_KEY_LOOK_UP_USER_ID", UserConfig.getInstance().getUserId());
                intent.putExtra("DiaryStoryDetailActivity_EXTRA_KEY_DIARY_NEW_TYPE", 1);
                Utils.getInstance().showNotification(false, false, intent, R.id.notify_icon_id, dataExt.optString("content"), ApplicationLike.getApplicationContext().getString(R.string.app_name));

            } else if (msgType == 50) {
                Intent intent = new Intent(context, AlbumDetailActivity.class);
                // The album id is read as an int but passed on as a String extra.
                intent.putExtra("EXTRA_ALBUM_ID", String.valueOf(object.getInt("id")));
                Utils.getInstance().showNotification(false, false, intent, R.id.notify_icon_id, dataExt.optString("content"), ApplicationLike.getApplicationContext().getString(R.string.app_name));
            } else if (msgType == 60) {
                // The dialog is built on the main thread via its Looper. It is shown only if an
                // activity is current when the Runnable runs; otherwise the message is dropped.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BaseActivity activity = ApplicationLike.getInstance().getCurrentActivity();
                        if (activity != null) {
                            new CustomDialog.Builder(activity)
                                    .setTitle(R.string.unbind_phone_dialog_title)
                                    .setMessage(dataExt.optString("content"))
                                    .setNegativeButton(R.string.i_know, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    }
                });
            } else if (msgType == 70) {
                AutoShareEvent autoShareEvent = new AutoShareEvent();
                autoShareEvent.setHasNewAutoShare(true);
                EventBus.getDefault().post(autoShareEvent);
            } else if (msgType == 180 || msgType == 181) {
                Intent intent = new Intent(AppManager.getAppManager().currentActivity(), StrangerChatActivity.class);
                // Chat pushes need an ext object; getJSONObject throws without it. Inside ext,
                // missing fields fall back to userId 0 and empty strings.
                JSONObject ext = object.getJSONObject("ext");
                int userId = ext.optInt("userId", 0);
                String headIcon = ext.optString("headIcon");
                String nickName = ext.optString("nickName");
                intent.putExtra("friendId", String.valueOf(userId));
                intent.putExtra("friendHeadIcon", headIcon);
                intent.putExtra("friendName", nickName);
                // msgType 180 is passed on as chat origin 2 and 181 as 1.
                intent.putExtra("EXTRA_CHAT_FROM", msgType == 180 ? 2 : 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Utils.getInstance().showNotification(false, false, intent, R.id.notify_icon_id,
                        nickName + "：" + object.optString("content"), ApplicationLike.getApplicationContext().getString(R.string.app_name));
            }
        } catch (Exception e) {
            // Errors are only printed, and nothing is retried or reported to the caller.
            e.printStackTrace();
        }
    }

}
