/*
 * Shows the privacy screen and keeps its one switch, the dynamic switch, in step with both the
 * server and a per-user preferences file. onCreate reads the cached flag and draws it at once. It
 * then asks the server for the privacy settings, and the reply overwrites the flag and redraws it.
 * A tap on the switch sends the opposite value to the server, and the flag is flipped, redrawn and
 * saved only after the server reports success. The other row reports the click and opens the
 * auto-share screen.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.setting.dynamicshare.mode.DynamicShareModel;
import com.evbevio.cyrivel.activity.page5.mine.setting.dynamicshare.view.DynamicShareActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserPrivacySetVO;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.MD5Util;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

public class PrivacySettingActivity extends BaseActivity {

    @BindView(R.id.tv_privacy_no_look_dynamic)
    TextView mTvPrivacyNoLookDynamic;
    /**
     * True draws slide_open; it is true when the server's dynamic value is 2.
     */
    private boolean mIsOpenDynamic = false;
    /**
     * The file is named by the MD5 of the user id, so each user keeps a separate cache.
     */
    private SharedPreferences sp_privacy;
    // Indexed by setting type - 1
    private String[] urls = {"v2/userInfo/setUserPrivacyDynamic",
            "v2/userInfo/setUserPrivacySesame",
            "/v2/userInfo/setUserPrivacyFootPrint"};
    /**
     * False while an upload is in flight, so taps are dropped until a callback resets it;
     * getPrivacyData does not use this guard.
     */
    private boolean isRequestSuccess = true;

    @Override
    protected boolean showTitleBarDivider() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_settting);
        ButterKnife.bind(this);
        sp_privacy = getSharedPreferences(MD5Util.string2MD5(UserConfig.getInstance().getUserId()), MODE_PRIVATE);
        // Shown before the server answers; it falls back to false when nothing has been saved yet.
        mIsOpenDynamic = sp_privacy.getBoolean("too_privacy_open_dynamic", false);
        initView();
        initData();
    }

    private void initView() {
        setTitleBackDrawble(R.drawable.btn_new_back);
        titleText.setText("隐私");
        updateStatus();
    }

    private void initData() {
        getPrivacyData();
    }

    private void getPrivacyData(){
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        APIClient.get("https://api.travelapp.example/service/app/v2/userInfo/queryUserPrivacySet", map, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                SimpleHUD.showLoadingMessage(mContext, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                try {
                    // A parse exception is caught below and ends at the generic network-error
                    // toast.
                    HttpResp httpResp = JSON.parseObject(responseInfo.result,
                            new TypeReference<HttpResp<UserPrivacySetVO>>() {
                            });
                    if (httpResp != null) {
                        // Code 10000 counts as success; a success with a null result still shows
                        // the server's message.
                        if (httpResp.getResultCode() == 10000) {
                            UserPrivacySetVO setVO = (UserPrivacySetVO) httpResp.getResult();
                            if (setVO != null) {
                                // Only 2 means open; every other value draws the switch closed.
                                mIsOpenDynamic = setVO.getDynamic() == 2;
                                DynamicShareModel.saveUserPrivacySetToLocal(PrivacySettingActivity.this, setVO);
                                updateStatus();
                                return;
                            }
                        }
                        Utils.getInstance().showTextToast(httpResp.getResultMsg());
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
                Utils.getInstance().showTextToast(R.string.error_network);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    private void updateStatus() {
        mTvPrivacyNoLookDynamic.setCompoundDrawablesWithIntrinsicBounds(0, 0, mIsOpenDynamic ? R.drawable.slide_open : R.drawable.slide_close, 0);
    }

    @OnClick({R.id.tv_privacy_no_look_dynamic, R.id.layout_dynamic_auto_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_privacy_no_look_dynamic:
                // Sends the wanted new state: open sends 1 and closed sends 2, mirroring the
                // decoding of dynamic == 2. The flag itself changes only after the server
                // confirms.
                upLoadSetting(1, mIsOpenDynamic ? 1 : 2);
                break;
            case R.id.layout_dynamic_auto_share:
                APIClient.reportClick("12.5.8");
                DynamicShareActivity.actionStart(this);
                break;
        }
    }

    private void upLoadSetting(final int type, int value) {
        // A tap while a request is pending does nothing and shows nothing.
        if (isRequestSuccess){
            Map<String, String> map = new HashMap<>();
            map.put("userId", UserConfig.getInstance().getUserId());
            map.put("value", String.valueOf(value));
            // type picks the path as urls[type - 1]; this screen only ever passes 1, the dynamic
            // endpoint.
            APIClient.get("https://api.travelapp.example/service/app/" + urls[type - 1], map, new RequestCallBackChild() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Set in onStart, so a second tap arriving before the response is already
                    // blocked.
                    isRequestSuccess = false;
                    SimpleHUD.showLoadingMessage(mContext, true);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                    SimpleHUD.dismiss();
                    // Reset before parsing, so an unreadable reply still leaves the switch usable.
                    isRequestSuccess = true;
                    HttpResp httpResp = null;
                    try {
                        httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                        });
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }
                    if (httpResp == null) {
                        Utils.getInstance().showTextToast(R.string.error_network);
                        return;
                    }
                    if (httpResp.getResultCode() == 10000) {
                        switch (type) {
                            case 1:
                                // Flips the flag instead of reading the sent value; this matches
                                // onViewClicked, which always sends the opposite of the current
                                // flag.
                                mIsOpenDynamic = !mIsOpenDynamic;
                                mTvPrivacyNoLookDynamic.setCompoundDrawablesWithIntrinsicBounds(0, 0, mIsOpenDynamic ? R.drawable.slide_open : R.drawable.slide_close, 0);
                                // Saved under the same key onCreate reads, so the next visit
                                // starts from the confirmed state.
                                sp_privacy.edit().putBoolean("too_privacy_open_dynamic",mIsOpenDynamic).apply();
                                break;
                        }
                    } else {
                        Utils.getInstance().showTextToast(httpResp.getResultMsg());
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    super.onFailure(e, s);
                    SimpleHUD.dismiss();
                    // Reset on failure so the user can retry.
                    isRequestSuccess = true;
                    Utils.getInstance().showTextToast(R.string.error_network);
                }
            });
        }
    }
}
