/*
 * Shows eight on/off notification switches, each a TextView whose right-hand drawable is
 * slide_open or slide_close, and keeps them in step with a per-user SharedPreferences file and the
 * server. On create, the switches are first drawn from the stored booleans, which default to on. A
 * GET for the user's list then overwrites any category the server returns. A click does not flip a
 * switch at once: it posts the inverse state, and only a reply with code 0 makes updateUI toggle
 * the field, redraw the drawable and write the preference. The isRequestSuccess flag lets only one
 * post run at a time.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.UserAlarmSetInfo;
import com.evbevio.cyrivel.util.MD5Util;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each server category number maps to one switch: 1 friend, 2 attention, 3 circle, 4 album, 6
 * about-with, 7 subject, 8 mark, 9 trip. These numbers must agree between onViewClicked and
 * updateUI.
 */
public class AlarmSettingActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate. The right compound drawable of each view shows its
     * switch state, and each view is also a click target routed to onViewClicked.
     */
    @BindView(R.id.tv_alarm_setting_add_friend)
    TextView mTvAlarmSettingAddFriend;
    @BindView(R.id.tv_alarm_setting_attention)
    TextView mTvAlarmSettingAttention;
    @BindView(R.id.tv_alarm_setting_circle)
    TextView mTvAlarmSettingCircle;
    @BindView(R.id.tv_alarm_setting_album)
    TextView mTvAlarmSettingAlbum;
    @BindView(R.id.tv_alarm_setting_subject)
    TextView mTvAlarmSettingSubject;
    @BindView(R.id.tv_alarm_setting_mark)
    TextView mTvAlarmSettingMark;
    @BindView(R.id.tv_alarm_setting_trip)
    TextView mTvAlarmSettingTrip;
    @BindView(R.id.tv_alarm_setting_about_with)
    TextView mTvAlarmSettingAboutWith;

    /**
     * In-memory switch states. Each mirrors one msg_setting_open_* preference and is the value
     * onViewClicked inverts when it builds a request.
     */
    private boolean isFriendOpen;
    private boolean isAttentionOpen;
    private boolean isCircelOpen;
    private boolean isAlbumOpen;
    private boolean isSubjectOpen;
    private boolean isMarkOpen;
    private boolean isTripOpen;
    private boolean isAboutWithOpen;
    /**
     * True when no settings post is in flight. It is cleared in the post's onStart and set again
     * on success or failure, so clicks made meanwhile send nothing.
     */
    private boolean isRequestSuccess = true;
    /**
     * Assigned in onCreate before initView reads it, so that order must be kept.
     */
    private SharedPreferences spSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        ButterKnife.bind(this);
        // per-user preferences file, named by the MD5 of the user id
        spSetting = getSharedPreferences(MD5Util.string2MD5(UserConfig.getInstance().getUserId()), MODE_PRIVATE);
        setTitle("提醒设置");
        // initView runs before initData so the switches show cached values at once; the network
        // reply later overwrites them through updateUI.
        initView();
        initData();
    }

    /**
     * Reads each stored boolean, defaulting to true when the key is absent, as on a user's first
     * visit. It then draws slide_open or slide_close in the right-hand slot; the 0 arguments leave
     * the left, top and bottom slots without a drawable.
     */
    private void initView() {
        isFriendOpen = spSetting.getBoolean("msg_setting_open_friend", true);
        isAttentionOpen = spSetting.getBoolean("msg_setting_open_attention", true);
        isCircelOpen = spSetting.getBoolean("msg_setting_open_circle", true);
        isAlbumOpen = spSetting.getBoolean("msg_setting_open_album", true);
        isSubjectOpen = spSetting.getBoolean("msg_setting_open_subject", true);
        isMarkOpen = spSetting.getBoolean("msg_setting_open_mark", true);
        isTripOpen = spSetting.getBoolean("msg_setting_open_trip", true);
        isAboutWithOpen = spSetting.getBoolean("msg_setting_open_about_with", true);

        mTvAlarmSettingAddFriend.setCompoundDrawablesWithIntrinsicBounds(0, 0, isFriendOpen ? R.drawable.slide_open : R.drawable.slide_close, 0);
        mTvAlarmSettingAttention.setCompoundDrawablesWithIntrinsicBounds(0, 0, isAttentionOpen ? R.drawable.slide_open : R.drawable.slide_close, 0);
        mTvAlarmSettingCircle.setCompoundDrawablesWithIntrinsicBounds(0, 0, isCircelOpen ? R.drawable.slide_open : R.drawable.slide_close, 0);
        mTvAlarmSettingAlbum.setCompoundDrawablesWithIntrinsicBounds(0, 0, isAlbumOpen ? R.drawable.slide_open : R.drawable.slide_close, 0);
        mTvAlarmSettingSubject.setCompoundDrawablesWithIntrinsicBounds(0, 0, isSubjectOpen ? R.drawable.slide_open : R.drawable.slide_close, 0);
        mTvAlarmSettingMark.setCompoundDrawablesWithIntrinsicBounds(0, 0, isMarkOpen ? R.drawable.slide_open : R.drawable.slide_close, 0);
        mTvAlarmSettingTrip.setCompoundDrawablesWithIntrinsicBounds(0, 0, isTripOpen ? R.drawable.slide_open : R.drawable.slide_close, 0);
        mTvAlarmSettingAboutWith.setCompoundDrawablesWithIntrinsicBounds(0, 0, isAboutWithOpen ? R.drawable.slide_open : R.drawable.slide_close, 0);
    }


    /**
     * Fetches the server's switch list for the current user and applies each entry without
     * toggling (isClick false), which also rewrites the matching preference. Categories the server
     * omits keep the values initView loaded.
     */
    private void initData() {
        Map<String, String> parames = new HashMap<>();
        parames.put("userId", UserConfig.getInstance().getUserId());
        APIClient.get("http://msgapi.service.example/user/push/offon/list", parames, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                String response = responseInfo.result;
                UserAlarmSetInfo alarmSetInfo = JSONObject.parseObject(response, new TypeReference<UserAlarmSetInfo>() {
                });
                // Code 0 means success. Any other code shows the server's errmsg and leaves the
                // cached switches as they are.
                if (alarmSetInfo.getCode() == 0) {
                    List<UserAlarmSetInfo.RsBean> rsBeanList = alarmSetInfo.getRs();
                    if (!rsBeanList.isEmpty()) {
                        for (UserAlarmSetInfo.RsBean rsBean : rsBeanList) {
                            // An entry whose category has no case in updateUI leaves every switch
                            // unchanged.
                            updateUI(rsBean.getCategory(), false, rsBean);
                        }
                    }
                } else {
                    Utils.getInstance().showTextToast(alarmSetInfo.getErrmsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // On network failure the switches keep the values read from preferences.
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    // isClick: toggle the current state; otherwise take the state from rsBean
    private void updateUI(int category, boolean isClick, UserAlarmSetInfo.RsBean rsBean) {
        // Each case sets the field, then the drawable, then the preference, so screen, memory and
        // storage agree. For example, category 3 with offon 0 sets isCircelOpen to false, shows
        // slide_close on the circle view and stores msg_setting_open_circle = false.
        switch (category) {
            case 1:
                if (isClick) {
                    isFriendOpen = !isFriendOpen;
                } else {
                    // Only offon 1 means on; 0 or any other value turns the switch off.
                    isFriendOpen = rsBean.getOffon() == 1 ? true : false;
                }
                mTvAlarmSettingAddFriend.setCompoundDrawablesWithIntrinsicBounds(0, 0, isFriendOpen ? R.drawable.slide_open : R.drawable.slide_close, 0);
                // Persisting here lets the next visit to this screen show the last known state
                // before the list request returns.
                spSetting.edit().putBoolean("msg_setting_open_friend", isFriendOpen).apply();
                break;
            case 2:
                if (isClick) {
                    isAttentionOpen = !isAttentionOpen;
                } else {
                    isAttentionOpen = rsBean.getOffon() == 1 ? true : false;
                }
                mTvAlarmSettingAttention.setCompoundDrawablesWithIntrinsicBounds(0, 0, isAttentionOpen ? R.drawable.slide_open : R.drawable.slide_close, 0);
                spSetting.edit().putBoolean("msg_setting_open_attention", isAttentionOpen).apply();
                break;
            case 3:
                if (isClick) {
                    isCircelOpen = !isCircelOpen;
                } else {
                    isCircelOpen = rsBean.getOffon() == 1 ? true : false;
                }
                mTvAlarmSettingCircle.setCompoundDrawablesWithIntrinsicBounds(0, 0, isCircelOpen ? R.drawable.slide_open : R.drawable.slide_close, 0);
                spSetting.edit().putBoolean("msg_setting_open_circle", isCircelOpen).apply();
                break;
            case 4:
                if (isClick) {
                    isAlbumOpen = !isAlbumOpen;
                } else {
                    isAlbumOpen = rsBean.getOffon() == 1 ? true : false;
                }
                mTvAlarmSettingAlbum.setCompoundDrawablesWithIntrinsicBounds(0, 0, isAlbumOpen ? R.drawable.slide_open : R.drawable.slide_close, 0);
                spSetting.edit().putBoolean("msg_setting_open_album", isAlbumOpen).apply();
                break;
            case 6:
                if (isClick) {
                    isAboutWithOpen = !isAboutWithOpen;
                } else {
                    isAboutWithOpen = rsBean.getOffon() == 1 ? true : false;
                }
                mTvAlarmSettingAboutWith.setCompoundDrawablesWithIntrinsicBounds(0, 0, isAboutWithOpen ? R.drawable.slide_open : R.drawable.slide_close, 0);
                spSetting.edit().putBoolean("msg_setting_open_about_with", isAboutWithOpen).apply();
                break;
            case 7:
                if (isClick) {
                    isSubjectOpen = !isSubjectOpen;
                } else {
                    isSubjectOpen = rsBean.getOffon() == 1 ? true : false;
                }
                mTvAlarmSettingSubject.setCompoundDrawablesWithIntrinsicBounds(0, 0, isSubjectOpen ? R.drawable.slide_open : R.drawable.slide_close, 0);
                spSetting.edit().putBoolean("msg_setting_open_subject", isSubjectOpen).apply();
                break;
            case 8:
                if (isClick) {
                    isMarkOpen = !isMarkOpen;
                } else {
                    isMarkOpen = rsBean.getOffon() == 1 ? true : false;
                }
                mTvAlarmSettingMark.setCompoundDrawablesWithIntrinsicBounds(0, 0, isMarkOpen ? R.drawable.slide_open : R.drawable.slide_close, 0);
                spSetting.edit().putBoolean("msg_setting_open_mark", isMarkOpen).apply();
                break;
            case 9:
                if (isClick) {
                    isTripOpen = !isTripOpen;
                } else {
                    isTripOpen = rsBean.getOffon() == 1 ? true : false;
                }
                mTvAlarmSettingTrip.setCompoundDrawablesWithIntrinsicBounds(0, 0, isTripOpen ? R.drawable.slide_open : R.drawable.slide_close, 0);
                spSetting.edit().putBoolean("msg_setting_open_trip", isTripOpen).apply();
        }
    }


    /**
     * The request carries the opposite of the current state, but the field is not changed here;
     * updateUI flips it only after the server accepts. For example, with the friend switch on,
     * transform = 1 - 1 = 0, so category 1 is posted with offon 0.
     */
    @OnClick({R.id.tv_alarm_setting_circle, R.id.tv_alarm_setting_subject, R.id.tv_alarm_setting_album, R.id.tv_alarm_setting_about_with, R.id.tv_alarm_setting_add_friend, R.id.tv_alarm_setting_attention, R.id.tv_alarm_setting_mark, R.id.tv_alarm_setting_trip})
    public void onViewClicked(View view) {
        // requested state: the inverse of the current one (1 = on, 0 = off)
        int transform = -1;
        int category = -1;
        switch (view.getId()) {
            case R.id.tv_alarm_setting_about_with:
                category = 6;
                transform = isAboutWithOpen ? 1 : 0;
                transform = 1 - transform;
                break;
            case R.id.tv_alarm_setting_add_friend:
                category = 1;
                transform = isFriendOpen ? 1 : 0;
                transform = 1 - transform;
                break;
            case R.id.tv_alarm_setting_album:
                category = 4;
                transform = isAlbumOpen ? 1 : 0;
                transform = 1 - transform;
                break;
            case R.id.tv_alarm_setting_attention:
                category = 2;
                transform = isAttentionOpen ? 1 : 0;
                transform = 1 - transform;
                break;
            case R.id.tv_alarm_setting_circle:
                category = 3;
                transform = isCircelOpen ? 1 : 0;
                transform = 1 - transform;
                break;
            case R.id.tv_alarm_setting_mark:
                category = 8;
                transform = isMarkOpen ? 1 : 0;
                transform = 1 - transform;
                break;
            case R.id.tv_alarm_setting_subject:
                category = 7;
                transform = isSubjectOpen ? 1 : 0;
                transform = 1 - transform;
                break;
            case R.id.tv_alarm_setting_trip:
                category = 9;
                transform = isTripOpen ? 1 : 0;
                transform = 1 - transform;
                break;
        }
        upLoadSetting(category, transform);
    }

    /**
     * Posts one RsBean carrying the category, the requested offon and the numeric user id. Nothing
     * is sent while an earlier post is still pending.
     */
    private void upLoadSetting(int category, int offon) {
        if (isRequestSuccess) {
            UserAlarmSetInfo.RsBean rsBean = new UserAlarmSetInfo.RsBean();
            rsBean.setCategory(category);
            rsBean.setOffon(offon);
            // Integer.valueOf throws NumberFormatException if the stored user id is not a decimal
            // integer.
            rsBean.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
            APIClient.post("http://msgapi.service.example/user/push/offon/setting", rsBean, new RequestCallBackChild() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The loading HUD and the cleared flag are set as the request starts, so the
                    // guard in upLoadSetting blocks further posts from that moment.
                    SimpleHUD.showLoadingMessage(mContext, true);
                    isRequestSuccess = false;
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                    String response = responseInfo.result;
                    UserAlarmSetInfo info = JSONObject.parseObject(response, UserAlarmSetInfo.class);
                    SimpleHUD.dismiss();
                    // The flag is restored before the code check so that a rejected change does
                    // not lock the switches.
                    isRequestSuccess = true;
                    if (info.getCode() == 0) {
                        // isClick true makes updateUI invert the current field instead of reading
                        // rsBean, which is why null is passed. The result is the inverse that
                        // onViewClicked computed and the server accepted.
                        updateUI(category, true, null);
                    } else {
                        // An empty errmsg leaves the rejection silent, and the switch stays as it
                        // was.
                        if (!TextUtils.isEmpty(info.getErrmsg())) {
                            Utils.getInstance().showTextToast(info.getErrmsg());
                        }

                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    super.onFailure(e, s);
                    SimpleHUD.dismiss();
                    // The flag is reset on failure too; otherwise every later click would be
                    // ignored.
                    isRequestSuccess = true;
                    Utils.getInstance().showTextToast(R.string.error_network);
                }
            });
        }
    }
}
