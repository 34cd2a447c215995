/*
 * Exposes native functions to a WebView page through @JavascriptInterface methods. The page reads
 * the token, channel, version, device id, user id and user info; opens native screens by name
 * through toPage; shows toasts and share dialogs; sets a right-hand menu button that calls back
 * into JavaScript; and joins groups from a shared link. Several methods cast the context to
 * Activity, ShopMainActivity or SpecialSubectWebActivity, so each one works only when hosted by
 * that screen type. Bridge calls do not run on the UI thread, so changes to views are posted with
 * runOnUiThread.
 */
package com.evbevio.cyrivel.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page2.land.LandMainActivity;
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.page3.article.ArticleDetailActivity;
import com.evbevio.cyrivel.activity.page3.trip.show.TripShowWebActivity;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.activity.page4.ConversationFriendListActivity;
import com.evbevio.cyrivel.activity.page4.GroupChatActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.shop.ShopMainActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.SupperActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.activity.square.SpecialSubectWebActivity;
import com.evbevio.cyrivel.config.CommonSP;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.util.DeviceIdUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.ShareDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.socialize.UMShareListener;

import java.util.Map;
import java.util.TreeMap;

public class JSObject {
    private Context context;

    /**
     * It is never assigned, so it holds the default 0, and shareHtml marks a share as coming from
     * a special subject whenever type is 0.
     */
    private static int TYPE_SPECAIL_SUBJECT;


    private TreeMap<String, Object> data = new TreeMap<>();

    public JSObject(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String getAuthorization() {
        return UserConfig.getInstance().getToken();
    }

    @JavascriptInterface
    public String getChannel() {
        return CommonSP.getInstance(context).getChannelString();
    }

    @JavascriptInterface
    public String getVersion() {
        return Utils.getInstance().getVersionName(ApplicationLike.getApplicationContext());
    }

    @JavascriptInterface
    public String getDeviceId() {
        return DeviceIdUtil.getDeviceIdHeader();
    }

    @JavascriptInterface
    public void toPage(String page, String msg) {
        if ("game".equalsIgnoreCase(page)) {
            Intent intent = new Intent(context, LandMainActivity.class);
            // Starts the screen for result with request code 1002, which requires the context to
            // be an Activity.
            intent.putExtra("shop", true);
            ((Activity) context).startActivityForResult(intent, 1002);
        } else if ("contactor".equals(page)) {
            Intent intent = new Intent(context, ConversationFriendListActivity.class);
            // Opens the friend list in choose mode with request code 1001, so the result returns
            // to the hosting Activity.
            intent.putExtra("INTENT_EXTRA_MODE", "INTENT_EXTRA_MODE_CHOOSE");
            ((Activity) context).startActivityForResult(intent, 1001);
        } else if ("chat".equals(page) && !TextUtils.isEmpty(msg)) {
            // msg is a JSON gift payload; the user's id, name and image plus the goods are passed
            // to the chat screen so it opens ready to send the goods.
            JSGiftEntity entity = JSON.parseObject(msg, new TypeReference<JSGiftEntity>() {
            });
            Log.i("JSObject", entity.toString());
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("friendjid", String.valueOf(entity.getUser().getId()));
            intent.putExtra("friendname", entity.getUser().getName());
            intent.putExtra("friendimg", entity.getUser().getImg());
            intent.putExtra("send_goods", true);
            intent.putExtra("goods", entity.getGoods());
            context.startActivity(intent);
        } else if ("photography_detail".equalsIgnoreCase(page)) {
            AlbumDetailActivity.actionStartForResult(context, msg);
        } else if ("article_detail".equalsIgnoreCase(page)) {
            ArticleDetailActivity.start(context, msg);

        } else if ("user_homapage".equalsIgnoreCase(page)) {

            // The click is reported only when this bridge is the TripShowWebActivity.JsObject
            // subclass, not for plain JSObject instances.
            if (this instanceof TripShowWebActivity.JsObject){
                APIClient.reportClick("5.0.8.6");
            }
            HomePageActivity.actionStart(context, msg);
        } else if ("punch_game".equalsIgnoreCase(page)) {
            LandMainActivity.actionActivity(context);
        } else if ("praise_list".equals(page)) {
            JSSpecialEntity entity = JSON.parseObject(msg, new TypeReference<JSSpecialEntity>() {
            });
            SupperActivity.actionStart(context, true, entity.getId(), entity.getType());
        } else if ("dynamic_detail".equalsIgnoreCase(page)) {
            // msg must be a JSON object with integer values, and only its "id" entry is read; if
            // "id" is absent, a null extra is passed.
            Map<String, Integer> map = JSON.parseObject(msg, new TypeReference<Map<String, Integer>>() {
            });
            Intent intent = new Intent(context, DynamicDetailActivity.class);
            intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", map.get("id"));
            intent.putExtra("EXTRA_DYNAMIC_LOCATION", true);
            context.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void setRightAction(String text, final String jsCallback, final String... params) {
        // Requires the host to be a ShopMainActivity; any other context throws ClassCastException
        // before any UI work.
        final TextView menu = ((ShopMainActivity) context).getRightButton();
        if (TextUtils.isEmpty(text)) {
            ((ShopMainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menu.setVisibility(View.GONE);
                }
            });
        } else {
            ((ShopMainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menu.setText(text);
                    menu.setVisibility(View.VISIBLE);
                    menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds the JavaScript call that runs on a tap. For example,
                            // jsCallback "onMenu" with params "a" and "b" gives
                            // "javascript:onMenu('a','b')"; deleteCharAt removes the trailing
                            // comma, and with no params the result is "javascript:onMenu()".
                            StringBuilder sb = new StringBuilder();
                            sb.append("javascript:").append(jsCallback).append("(");
                            if (params != null) {
                                for (String param : params) {
                                    sb.append("'").append(param).append("',");
                                }
                                if (params.length > 0)
                                    sb.deleteCharAt(sb.length() - 1);
                            }
                            sb.append(")");

                            ((ShopMainActivity) context).getWebView().loadUrl(sb.toString());
                        }
                    });
                }
            });
        }
    }

    @JavascriptInterface
    public void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取用户Id
     */
    @JavascriptInterface
    public String getUserId() {
        return UserConfig.getInstance().getUserId();
    }

    /**
     * 获取用户详细信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        // Serializes the whole UserConfig singleton to JSON through its getters.
        return JSON.toJSONString(UserConfig.getInstance());
    }

    @JavascriptInterface
    public int getIsDiscoveryPush() {
        return UserConfig.getInstance().getIsDiscoveryPush();
    }

    /**
     * 判断网络是否可用
     */
    @JavascriptInterface
    public boolean isNetworkAvaliable() {
        return Utils.getInstance().isNetworkAvailable(context);
    }

    /**
     * 分享页面
     */
    @JavascriptInterface
    public void shareHtml(int type, final String msg) {
        // msg is parsed as a ShareEntity JSON object; if it parses to null, no dialog is shown.
        ShareEntity shareEntity = JSON.parseObject(msg, ShareEntity.class);
        if (shareEntity != null) {
            UMengShareInfo share = new UMengShareInfo();
            share.setTitle(shareEntity.getTitle());
            share.setUrl(shareEntity.getShareUrl());
            share.setImgUrl(shareEntity.getImg());
            share.setTargetType(shareEntity.getTargetType());
            // The share URL is used as both the link and the target id.
            share.setTargetId(shareEntity.getShareUrl());
            share.setContent(shareEntity.getSubtitle());
            ShareDialog dialog = new ShareDialog(context);
            if(type == TYPE_SPECAIL_SUBJECT){
                dialog.setFromWhere("FROM_SPECIAL_SUJECT");
            }
            share.setExt(shareEntity.getExt());
            dialog.withShareInfo(share).setShareListener(new UMShareListener() {
                @Override
                public void onStart(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
                    LogUtil.i("Cyrivel", "Share Start");
                }

                @Override
                public void onResult(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
                    LogUtil.i("Cyrivel", "Share Success");
                    // Only a SpecialSubectWebActivity host is told about success; appShareSuccess
                    // gets the original msg and the platform name, each JSON-encoded as a quoted
                    // string literal.
                    if (context instanceof SpecialSubectWebActivity) {
                        ((SpecialSubectWebActivity) context).getWebView().loadUrl("javascript:appShareSuccess(" + JSON.toJSONString(msg) + "," + JSON.toJSONString(share_media.toString()) + ")");
                    }
                }

                @Override
                public void onError(com.umeng.socialize.bean.SHARE_MEDIA share_media, Throwable throwable) {
                    LogUtil.i("Cyrivel", "Share Error:" + throwable.getMessage());
                }

                @Override
                public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
                    LogUtil.i("Cyrivel", "Share Cancel");
                }
            }).show();
        }
    }


    @JavascriptInterface
    public void group(final String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            final XTMessage group = JSON.parseObject(jsonStr, XTMessage.class);
            if (group != null) {
                // Links older than one hour are refused: 1000 * 60 * 60 = 3,600,000 ms, so a
                // timestamp made 3,600,001 ms ago shows the expiry dialog.
                if (System.currentTimeMillis() - group.getTimeStamp() > 1000 * 60 * 60) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlertDialog("该链接已过期");
                        }
                    });
                } else {
                    JSONObject params = new JSONObject();
                    params.put("groupId", String.valueOf(group.getGroupId()));
                    params.put("userId", UserConfig.getInstance().getUserId());
                    APIClient.post("https://api.tripapp.example/tripapp/app//v2/fightgroups/joinFightGroups", params, new RequestCallBackChild() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                            HttpResp<String> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                            });
                            // Result 10000 opens the group chat with true and result 150007 opens
                            // it with false; any other code shows the server's message in a
                            // dialog, which closes the screen when dismissed.
                            if (httpResp.getResultCode() == 10000) {
                                GroupChatActivity.actionStart(context, true, group.getGroupId());
                                APIClient.reportClick("4.7.2");
                            } else if (httpResp.getResultCode() == 150007){
                                GroupChatActivity.actionStart(context, false, group.getGroupId());
                                APIClient.reportClick("4.7.2");
                            }else{
                                showAlertDialog(httpResp.getResultMsg());
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Utils.getInstance().showTextToast(R.string.error_network);
                        }
                    });
                }
            }
        }
    }

    /**
     * Does nothing for an empty or null message. Tapping the button dismisses the dialog and also
     * finishes the host when it is an Activity, but cancelling by back press or an outside touch
     * leaves the screen open.
     */
    private void showAlertDialog(String message) {
        if (!TextUtils.isEmpty(message)) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
