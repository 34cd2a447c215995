/*
 * Settings screen for new-message alerts, where each switch is a TextView whose right-hand
 * drawable shows slide_open or slide_close, backed by a boolean field. onCreate fills the fields
 * from two SharedPreferences files, draws the switches and wires the click handlers. It then fires
 * three server queries whose answers replace the cached values for sound/vibrate, show-detail and
 * group no-disturbing. Enter-to-send, notify icon and the master open switch change only locally.
 * Sound, vibrate, show-detail and group no-disturbing change their field only after the server
 * confirms, so a failed request leaves the switch as it was, and each accepted value is written
 * back to its preference file.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.MsgResponse;
import com.evbevio.cyrivel.util.DeviceIdUtil;
import com.evbevio.cyrivel.util.MD5Util;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 新消息提醒
 */
public class MessageNotifi extends BaseActivity {
    private TextView message_enter_send;
    private TextView message_is_open;
    private TextView message_is_sound;
    private TextView message_is_vibrate;
    private TextView message_show_detail;
    private View message_view1;
    /**
     * The shared "cyrivel" preference file, holding the open, sound, vibrate, notify-icon and
     * group no-disturbing flags.
     */
    private SharedPreferences sp;
    private SharedPreferences sp_enter;
    /**
     * These defaults match the getBoolean defaults used in onCreate, so with no saved values open,
     * sound, vibrate and show-detail start on and the rest start off.
     */
    private boolean is_open = true;
    private boolean is_sound = true;
    private boolean is_vibrate = true;
    private boolean is_enter = false;
    private String userId;
    private boolean is_notify_icon = false;
    private boolean is_show_detail = true;
    //屏蔽拼团
    private TextView mGroupNoDisturbingTv;
    //是否屏蔽拼团 true 屏蔽 false 不屏蔽
    private boolean is_no_disturbing = false;
    /**
     * Switch for the notify-icon flag, which is changed only by its own click handler;
     * handleRingVibrate redraws it too.
     */
    private TextView iconNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify);
        setTitleText("新消息提醒");
        // The user id read here also names the per-user preference file below.
        userId = UserConfig.getInstance().getUserId();
        sp = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
        // Per-user preference file named by the MD5 of the user id, so the enter-to-send and show-detail switches are
        // kept separately for each account. All the other switches live in the shared "cyrivel"
        // file.
        sp_enter = getSharedPreferences(MD5Util.string2MD5(userId), Context.MODE_PRIVATE);
        is_open = sp.getBoolean("message_is_open", true);
        is_sound = sp.getBoolean("message_is_sound", true);
        is_vibrate = sp.getBoolean("message_is_vibrate", true);
        is_enter = sp_enter.getBoolean("message_enter_send", false);
        is_notify_icon = sp.getBoolean("is_notify_icon", false);
        is_show_detail = sp_enter.getBoolean("is_show_detail", true);
        is_no_disturbing = sp.getBoolean("is_no_disturbing", false);
        // initView must run before any setCompoundDrawablesWithIntrinsicBounds call, because it
        // binds the views that the next lines and initEvent use.
        initView();
        // Show-detail is first drawn from the cached per-user value; queryShowDetail may redraw it
        // once the server answers.
        message_show_detail.setCompoundDrawablesWithIntrinsicBounds(0, 0, is_show_detail ? R.drawable.slide_open : R.drawable.slide_close, 0);
        initEvent();
        // The three queries run asynchronously and independently, so until each one returns its
        // switches show the locally cached values.
        queryShowDetail();
        queryNotifyType();
        queryMsgRemindSet();
    }

    /**
     * Loads the ring and vibrate flags for the current user, and only a response code of 0 is
     * taken as success. The loading HUD is dismissed in onFinish, so it closes whether the request
     * succeeds or fails.
     */
    private void queryNotifyType() {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromUser", UserConfig.getInstance().getUserId());

        SimpleHUD.showLoadingMessage(this, true);
        APIClient.get("https://msgapi.chatapp.example/setting/notify-remind/get", params, new RequestCallBackChild() {
            @Override
            public void onFinish() {
                super.onFinish();
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                MsgResponse<Map<String, Boolean>> response = JSON.parseObject(responseInfo.result, new TypeReference<MsgResponse<Map<String, Boolean>>>() {
                });
                if (response != null && response.getCode() == 0) {
                    // rs is read as a map of Boolean values keyed ring and vibrate;
                    // handleRingVibrate then redraws both switches and stores them.
                    is_sound = response.getRs().get("ring");
                    is_vibrate = response.getRs().get("vibrate");
                    handleRingVibrate();
                }
            }
        });
    }

    /**
     * Sends the full ring/vibrate pair, not just the flipped one: the click handlers pass the new
     * value of one switch and the current value of the other. For example, tapping sound while
     * both are on posts ring=false, vibrate=true, and the fields are only assigned after a code-0
     * reply.
     */
    private void updateNotifyType(final boolean ringOnLay, final boolean vibrate) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ring", ringOnLay);
        params.put("vibrate", vibrate);
        SimpleHUD.showLoadingMessage(this, true);
        APIClient.post("https://msgapi.chatapp.example/setting/notify-remind/update", params, new RequestCallBackChild() {
            @Override
            public void onFinish() {
                super.onFinish();
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                Map<String, Object> data = JSON.parseObject(responseInfo.result, new TypeReference<Map<String, Object>>() {
                });
                // The code goes through String.valueOf before parsing, so a numeric code is
                // accepted whether the JSON sends it as a number or as a string.
                if (data != null && Integer.parseInt(String.valueOf(data.get("code"))) == 0) {
                    is_sound = ringOnLay;
                    is_vibrate = vibrate;
                    handleRingVibrate();
                }
            }
        });
    }

    /**
     * Redraws the sound, vibrate and notify-icon switches, then stores sound and vibrate in the
     * "cyrivel" file. The notify-icon flag is only redrawn here, never changed.
     */
    private void handleRingVibrate() {
        if (!is_sound) {
            message_is_sound.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
        } else {
            message_is_sound.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
        }
        iconNotify.setCompoundDrawablesWithIntrinsicBounds(0, 0, is_notify_icon ? R.drawable.slide_open : R.drawable.slide_close, 0);
        if (!is_vibrate) {
            message_is_vibrate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
        } else {
            message_is_vibrate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
        }
        // commit() writes synchronously on the calling thread, unlike the apply() calls used
        // elsewhere in this class.
        sp.edit().putBoolean("message_is_vibrate", is_vibrate).putBoolean("message_is_sound", is_sound).commit();
    }

    /**
     * Binds every switch view and draws the open, enter-to-send and group no-disturbing switches.
     * Sound, vibrate and notify icon are drawn only by handleRingVibrate after queryNotifyType or
     * updateNotifyType succeeds, or, for the icon, by its click handler.
     */
    private void initView() {
        message_enter_send = (TextView) findViewById(R.id.message_enter_send);
        mGroupNoDisturbingTv = (TextView) findView(R.id.tv_group_message_no_disturbing);
        message_is_open = (TextView) findViewById(R.id.message_is_open);
        message_is_sound = (TextView) findViewById(R.id.message_is_sound);
        message_show_detail = (TextView) findViewById(R.id.message_is_show_detail);
        message_is_vibrate = (TextView) findViewById(R.id.message_is_vibrate);
        message_view1 = findViewById(R.id.message_view1);
        iconNotify = (TextView) findViewById(R.id.icon_notify);
        // With alerts off, the sound and vibrate rows and the divider view are hidden; the
        // message_is_open click handler toggles the same three views.
        if (!is_open) {
            message_is_open.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
            message_is_sound.setVisibility(View.GONE);
            message_is_vibrate.setVisibility(View.GONE);
            message_view1.setVisibility(View.GONE);
        } else {
            message_is_open.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
        }
        if (!is_enter) {
            message_enter_send.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
        } else {
            message_enter_send.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
        }

        mGroupNoDisturbingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, is_no_disturbing ? R.drawable.slide_open : R.drawable.slide_close, 0);
    }

    /**
     * 设置消息推送是否显示详细内容
     */
    private void toggleShowDetail() {
        SimpleHUD.showLoadingMessage(this, true);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", DeviceIdUtil.getDeviceIdHeader());
        params.put("deviceType", 2);
        // fromUser is sent as an int, so the stored user id must be a decimal string, or
        // Integer.parseInt throws.
        params.put("fromUser", Integer.parseInt(UserConfig.getInstance().getUserId()));
        // Sends the target state, not the current one: queryShowDetail reads 2 as show and
        // anything else as hide. With details currently shown this sends 1, and on success the
        // field flips to false.
        params.put("isShowDetails", is_show_detail ? 1 : 2);
        APIClient.post("https://msgapi.chatapp.example/deviceRegister/updateDeviceRegister", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                Map<String, Object> data = JSON.parseObject(responseInfo.result, new TypeReference<Map<String, Object>>() {
                });
                if (data != null) {
                    // Only an Integer code equal to 0 counts as success; any other reply, or a
                    // null parse, shows the network error toast and keeps the switch unchanged.
                    if (data.get("code") instanceof Integer && ((Integer) data.get("code")) == 0) {
                        is_show_detail = !is_show_detail;
                        message_show_detail.setCompoundDrawablesWithIntrinsicBounds(0, 0, is_show_detail ? R.drawable.slide_open : R.drawable.slide_close, 0);
                        sp_enter.edit().putBoolean("is_show_detail", is_show_detail).commit();
                    } else {
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }
                } else {
                    Utils.getInstance().showTextToast(R.string.error_network);
                }
                // The HUD is dismissed here and in onFailure, because this callback has no
                // onFinish override.
                SimpleHUD.dismiss();
            }
        });
    }

    /**
     * Reads the show-detail setting of this device registration and redraws the switch:
     * isShowDetails 2 means show, any other value hide. No HUD is shown, and the result is not
     * written to sp_enter, so the next launch starts from the value last saved by
     * toggleShowDetail.
     */
    private void queryShowDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromUser", UserConfig.getInstance().getUserId());
        APIClient.get("https://msgapi.chatapp.example/deviceRegister/queryDeviceRegister", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                Map<String, Object> data = JSON.parseObject(responseInfo.result, new TypeReference<Map<String, Object>>() {
                });
                if (data != null && data.get("rs") != null) {
                    // The cast unboxes the value, so rs must carry isShowDetails as an integer.
                    int isShowDetail = (int) ((Map) data.get("rs")).get("isShowDetails");
                    if (isShowDetail == 2) {
                        message_show_detail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
                        is_show_detail = true;
                    } else {
                        message_show_detail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
                        is_show_detail = false;
                    }
                }
            }
        });
    }

    /**
     * Enter-to-send, notify icon and master open flip their field at once and persist with
     * apply(). Show-detail, sound, vibrate and group no-disturbing call a server request that
     * flips the field only on success.
     */
    private void initEvent() {
        message_enter_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (!is_enter) {
                    message_enter_send.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
                    is_enter = true;
                } else {
                    message_enter_send.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
                    is_enter = false;
                }
                // Stored in the per-user file, so each account keeps its own enter-to-send choice.
                sp_enter.edit().putBoolean("message_enter_send", is_enter).apply();
            }
        });

        message_show_detail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleShowDetail();
            }
        });

        iconNotify.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                is_notify_icon = !is_notify_icon;
                iconNotify.setCompoundDrawablesWithIntrinsicBounds(0, 0, is_notify_icon ? R.drawable.slide_open : R.drawable.slide_close, 0);
                // Only saved locally; no request is sent for the notify-icon flag.
                sp.edit().putBoolean("is_notify_icon", is_notify_icon).apply();
            }
        });


        message_is_open.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (!is_open) {
                    message_is_open.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
                    is_open = true;
                    message_is_sound.setVisibility(View.VISIBLE);
                    message_is_vibrate.setVisibility(View.VISIBLE);
                    message_view1.setVisibility(View.VISIBLE);
                } else {
                    message_is_open.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
                    is_open = false;
                    message_is_sound.setVisibility(View.GONE);
                    message_is_vibrate.setVisibility(View.GONE);
                    message_view1.setVisibility(View.GONE);

                }
                // The master switch is kept only in the shared file; no request is sent for it.
                sp.edit().putBoolean("message_is_open", is_open).apply();
            }
        });

        message_is_sound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the flipped sound value with the unchanged vibrate value; is_sound itself
                // changes only in the success callback.
                updateNotifyType(!is_sound, is_vibrate);

            }
        });

        message_is_vibrate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mirror of the sound handler: the vibrate value is flipped and sound is passed as
                // it stands.
                updateNotifyType(is_sound, !is_vibrate);
            }
        });
        mGroupNoDisturbingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserPrivacyPtGroup();
            }
        });
    }

    /**
     * The group no-disturbing state comes from the server: ptGroup 2 means blocked. The result is
     * also cached in the "cyrivel" file.
     */
    private void queryMsgRemindSet() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        APIClient.get("https://api.chatapp.example/app/v2/userInfo/queryMsgRemindSet", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<Map<String, Integer>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Integer>>>() {
                });
                Map<String, Integer> rs = resp.getResult();
                // A resultCode of 10000 marks success for this API, unlike the code 0 used by the
                // message endpoints above, and rs must also be non-null.
                if (resp.getResultCode() == 10000 && rs != null) {
                    // The Integer from the map is unboxed for the comparison, so any value other
                    // than 2 leaves the group unblocked.
                    is_no_disturbing = rs.get("ptGroup") == 2;
                    mGroupNoDisturbingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, is_no_disturbing ? R.drawable.slide_open : R.drawable.slide_close, 0);

                    //保存设置信息
                    sp.edit().putBoolean("is_no_disturbing", is_no_disturbing).apply();
                }
            }
        });
    }

    /**
     * Sends the target state for group no-disturbing: value 2 asks to block and 1 to unblock,
     * matching ptGroup 2 in queryMsgRemindSet. With blocking off this sends 2, and on resultCode
     * 10000 the field flips to true, the switch redraws and the cache is updated. Any other code
     * or a network failure shows a "设置失败" toast and leaves the state as is.
     */
    public void setUserPrivacyPtGroup() {
        SimpleHUD.showLoadingMessage(this, true);
        HashMap<String, String> params = new HashMap<>();
        params.put("value", is_no_disturbing ? "1" : "2");
        params.put("userId", UserConfig.getInstance().getUserId());
        SimpleHUD.showLoadingMessage(MessageNotifi.this, true);
        APIClient.get("https://api.chatapp.example/app/v2/userInfo/setUserPrivacyPtGroup", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                // The HUD is closed before parsing, so it goes away whether or not the reply
                // reports success.
                SimpleHUD.dismiss();
                HttpResp<Map<String, Integer>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Integer>>>() {
                });
                if (resp.getResultCode() == 10000) {
                    is_no_disturbing = !is_no_disturbing;
                    mGroupNoDisturbingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, is_no_disturbing ? R.drawable.slide_open : R.drawable.slide_close, 0);
                    //保存设置信息
                    sp.edit().putBoolean("is_no_disturbing", is_no_disturbing).apply();
                } else {
                    Utils.getInstance().showTextToast("设置失败");


                }
            }

            @Override
            public void onFailure(HttpException e, String s) {


                super.onFailure(e, s);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast("设置失败");

            }
        });
    }

}
