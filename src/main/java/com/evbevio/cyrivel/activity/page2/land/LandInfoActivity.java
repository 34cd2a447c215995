/*
 * Shows the details of one land or trap. onCreate reads the id and a type hint from the intent,
 * sets a provisional title and background from the hint, and posts the id with the user id to the
 * server. When the response arrives, onRequestSucess sets the background again from the type the
 * server returned and puts the matching land or trap fragment in the container. The title bar is
 * transparent and overlays the content, so it is given a top margin to clear the status bar.
 */
package com.evbevio.cyrivel.activity.page2.land;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserTerritory;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.StatusBarCompatUtils.StatusBarCompat;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class LandInfoActivity extends BaseActivity {
    /**
     * Extras read in onCreate: INTENT_LAND_ID carries the id that is sent to the server, and
     * INTENT_LAND_TYPE carries INTENT_TYPE_LAND or INTENT_TYPE_TRIP, which only chooses the
     * provisional title and background.
     */
    public static final String INTENT_LAND_ID = "landId";
    public static final String INTENT_TYPE_LAND= "land";
    public static final String INTENT_TYPE_TRIP= "trip";
    public static final String INTENT_LAND_TYPE = "type";
    private String landId = "";
    /**
     * Set from every parsed response, including codes that are not treated as success, and handed
     * to the fragment that is shown.
     */
    private UserTerritory territory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);
        titleBack.setTextColor(Color.WHITE);
        titleText.setTextColor(Color.WHITE);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_left_white_back, 0, 0, 0);
        titleBarLayout.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT,true);
        Intent intent = getIntent();
        landId = intent.getStringExtra(INTENT_LAND_ID);
        // Any type other than "land", including a missing extra, takes the trap branch. This
        // choice is provisional because onRequestSucess sets the background again from the type
        // the server returns.
        if (INTENT_TYPE_LAND.equals(intent.getStringExtra(INTENT_LAND_TYPE)))
            setLandBG();
        else
            setTrapBG();

        getLandInfo();
        // With fitsSystemWindows off the content draws under the status bar, so the title bar is
        // moved down by padding_status_bar to stay below it.
        StatusBarCompat.setFitsSystemWindows(getWindow(),false);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBarLayout.getLayoutParams();
        lp.topMargin = (int)getResources().getDimension(R.dimen.padding_status_bar);
        titleBarLayout.setLayoutParams(lp);
        checkOpenGps();
    }
    private void checkOpenGps() {
        if (!Utils.isOPenGPS(this)) {
            showOpenGpsDialog();
        }
    }

    private void setTrapBG(){
        setTitle("陷阱详情");
        mContentView.setBackgroundResource(R.drawable.trap_bg1);
    }

    private void setLandBG(){
        mContentView.setBackgroundResource(R.drawable.land_info_flag_anim);
        // The cast works only because land_info_flag_anim is a frame-animation drawable; start()
        // begins playing its frames on the content background.
        AnimationDrawable drawable = (AnimationDrawable) mContentView.getBackground();
        drawable.start();
        setTitle("领地详情");
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    private void getLandInfo(){
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        // landId is null when the intent has no INTENT_LAND_ID extra, and it is sent as it is.
        requestParams.addBodyParameter("id", landId);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.landgame.example/app/landgrabordigtrap/lordOrTrapInfo",
                requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The catch also covers parse failures and fragment-transaction errors,
                        // and any of them shows the same network-error toast as a transport
                        // failure.
                        try {
                            onRequestSucess(responseInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("页面已经销毁");
                            Utils.getInstance().showTextToast(R.string.error_network);
                        }
                    }
                });
    }

    private void onRequestSucess(ResponseInfo<String> responseInfo) {
        if (!isFinishing()) {// 页面已经销毁
            HttpResp resp = com.alibaba.fastjson.JSON.parseObject(responseInfo.result,
                    new TypeReference<HttpResp<UserTerritory>>() {
                    });
            int resultCode = resp.getResultCode();
            // The result is cast before the code is checked, but it is only used in the success
            // branch.
            territory = (UserTerritory)resp.getResult();
            // Codes 10000 and 9998 both show the detail, and the code is passed to the fragment.
            // Any other code shows the server's own message instead.
            if (resultCode == 10000 || resultCode == 9998) {
                // Only type 1 selects the land view; every other type value gets the trap view and
                // title.
                if (1 == territory.getType()) {
                    setLandBG();
                    // commitAllowingStateLoss is used because this callback arrives asynchronously
                    // and may run after the activity state is saved, when a plain commit would
                    // throw.
                    getFragmentManager().beginTransaction().replace(R.id.container,
                            RobLandInfoFragment.newInstance(territory, resultCode)).commitAllowingStateLoss(); //领地
                }else {
                    setTrapBG();
                    getFragmentManager().beginTransaction().replace(R.id.container,
                            TrapInfoFragment.newInstance(territory, resultCode)).commitAllowingStateLoss(); //陷阱
                }
            } else {
                Utils.getInstance().showTextToast(resp.getResultMsg());
            }

        }
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }
}
