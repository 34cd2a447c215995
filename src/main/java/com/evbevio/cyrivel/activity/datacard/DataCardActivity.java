/*
 * Abstract base for the data card screens. In onCreate it creates the DataCardInfo being filled
 * and an empty fragment list, and it leaves page switching to replaceFragment in subclasses.
 * submitDataCard posts the card to the add or the update endpoint. On success it saves the target
 * area to the user config, clears the cached draft and finishes.
 */
package com.evbevio.cyrivel.activity.datacard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DataCardInfo;
import com.evbevio.cyrivel.model.UpdateDataCardMsg;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Desc  创建数据卡主界面
 */

public abstract class DataCardActivity extends BaseActivity {

    public static final String EXTRA_IS_UPDATE = "com.evbevio.cyrivel.activity.datacard.EXTRA_IS_UPDATE";
    public static final String EXTRA_IS_HAS_OLD_DATA = "com.evbevio.cyrivel.activity.datacard.EXTRA_IS_HAS_OLD_DATA";

    public static final int INDEX_TRAVEL_PLAN = 0;

    public static final int INDEX_DATING_REQUIRES = 1;

    public static final int INDEX_PREVIEW_DATA = 2;

    List<Fragment> mFragmentList;
    /**
     * Package-private, like mFragmentList, so code in this package, such as the cover fragment,
     * can read or replace the card directly.
     */
    DataCardInfo mCardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate starts from a fresh, empty card.
        initData();
    }

    private void initData() {
        mCardInfo = new DataCardInfo();
        mFragmentList = new ArrayList<>();
    }

    /**
     * Subclasses switch the visible page for the given index.
     */
    protected abstract void replaceFragment(int index);

    void submitDataCard(final boolean isUpdate) {
        // isUpdate selects updateUserCard or addUserCard under the same base path.
        String url = "http://api.service.example/app/" + (isUpdate ? "v2/userCard/updateUserCard" : "v2/userCard/addUserCard");
        SimpleHUD.showLoadingMessage(this, "正在提交", true);

        // 封面为空时提交空字符串
        mCardInfo.setCoverImage(TextUtils.isEmpty(mCardInfo.getCoverImage()) ? "" : mCardInfo.getCoverImage());

        // The card object itself is passed as the request data.
        APIClient.post(url, mCardInfo, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str1) {
                SimpleHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // resultCode is read as a string; optString turns a numeric code into its
                    // text, so comparing with "10000" works for either form.
                    String resultCode = json.optString("resultCode");
                    if ("10000".equals(resultCode)) {
                        if (isUpdate) {
                            Utils.getInstance().showTextToast("修改成功！");
                            // Notifies listeners of UpdateDataCardMsg on the default EventBus.
                            EventBus.getDefault().post(new UpdateDataCardMsg());
                        } else {
                            // 保存数据卡后跳转到首页
                            startActivity(new Intent(DataCardActivity.this, MainActivity.class));
                            // New card: the home screen is started and the user is marked as
                            // having a card.
                            UserConfig.getInstance().setIsUserCard("Y");
                        }
                        // Both the add and update paths save the target area, persist the config,
                        // clear the draft and close this screen.
                        UserConfig.getInstance().setTargetArea(mCardInfo.getTargetArea());
                        UserConfig.getInstance().save(DataCardActivity.this);
                        clearCardDataCache();
                        finish();
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误！");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, and the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resets the saved draft in the cyrivel preferences to no data, page index 0 and no type. apply
     * writes the change in the background.
     */
    private void clearCardDataCache() {
        SharedPreferences sharedPreferences = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SP_KEY_CARD_DATA", null);
        editor.putInt("SP_KEY_CARD_DATA_INDEX", 0);
        editor.putString("SP_KEY_CARD_DATA_TYPE", null);
        editor.apply();
    }
}
