/*
 * Shows details for one land or trap. onCreate makes the inherited title bar and content
 * transparent, picks a starting background from the Intent's type extra and requests the record by
 * the Intent's id. The reply is parsed into a UserTerritory. For result code 10000 or 9998, the
 * background is reset from the territory's own type and a land or trap fragment fills the
 * container; other codes show the server's message. The type extra therefore only sets the look
 * until the reply arrives.
 */
package com.evbevio.cyrivel.activity.land;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.UserTerritory;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.StatusBarCompatUtils.StatusBarCompat;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * The extra keys and type values below are what LandGameResultActivity puts in its Intents when it
 * opens this screen.
 */
public class LandInfoActivity extends BaseActivity {
    public static final String INTENT_LAND_TYPE = "type";
    public static final String INTENT_LAND_ID = "landId";
    public static final String INTENT_TYPE_LAND = "land";
    public static final String INTENT_TYPE_TRIP = "trip";

    /**
     * Last territory from the server, replaced on each successful reply.
     */
    private UserTerritory territory;
    private String landId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);
        titleBack.setTextColor(0xffffffff);
        titleText.setTextColor(0xffffffff);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_nav_return, 0, 0, 0);
        titleBarLayout.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT,true);
        Intent intent = getIntent();
        landId = intent.getStringExtra(INTENT_LAND_ID);
        // Any type other than INTENT_TYPE_LAND, including a missing one, starts with the trap
        // look.
        if (INTENT_TYPE_LAND.equals(intent.getStringExtra(INTENT_LAND_TYPE))) {
            setLandBG();
        } else {
            setTrapBG();
        }
        getLandInfo();
        // Once the window no longer fits system windows, the content runs behind the status bar.
        // The title bar is therefore pushed down by the status-bar padding dimension.
        StatusBarCompat.setFitsSystemWindows(getWindow(),false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBarLayout.getLayoutParams();
        params.topMargin=(int)getResources().getDimension(R.dimen.padding_status_bar);
        titleBarLayout.setLayoutParams(params);
    }



    private void setTrapBG() {
        setTitle("陷阱详情");
        mContentView.setBackgroundResource(R.drawable.trap_bg1);
    }

    /**
     * Replaces the content background and starts the flag animation. This runs at start for the
     * land type and again from the reply when the territory's type is 1.
     */
    private void setLandBG() {
        mContentView.setBackgroundResource(R.drawable.land_info_flag_anim);
        AnimationDrawable anim = (AnimationDrawable) mContentView.getBackground();
        anim.start();
        setTitle("领地详情");
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    private void getLandInfo() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("id", landId);
        http.send(HttpRequest.HttpMethod.POST, "https://api.landgame.example/cyrivel/app/landgrabordigtrap/lordOrTrapInfo", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Any exception while handling the reply is caught, logged and reported
                        // with a toast. This covers a result callback that arrives after the
                        // screen has gone away.
                        try {
                            onRequestSucess(arg0);
                        }catch (Exception e){
                            e.printStackTrace();
                            LogUtil.e("页面已经销毁");
                            Utils.getInstance().showTextToast(R.string.error_network);
                        }
                    }
                });
    }

    /**
     * Replies that arrive while the screen is finishing are ignored. commitAllowingStateLoss lets
     * the fragment swap proceed even if the state was saved after the request went out; the swap
     * is then not kept in that saved state.
     */
    private void onRequestSucess(ResponseInfo<String> arg0) {
        if (!isFinishing()) {
            String result = arg0.result;
            HttpResp<UserTerritory> t = JSON.parseObject(result,
                    new TypeReference<HttpResp<UserTerritory>>() {
                    });
            int resultCode = t.getResultCode();
            territory = t.getResult();
            if (resultCode == 10000 || resultCode == 9998) {
                // Type 1 is land here, the same rule the result screen uses when it chooses the
                // type extra. The fragment receives both the territory and the result code.
                if (1 == (territory.getType())) {
                    setLandBG();
                    getFragmentManager().beginTransaction().replace(R.id.container, RobLandInfoFragment.newInstance(territory, resultCode)).commitAllowingStateLoss();
                } else {
                    setTrapBG();
                    getFragmentManager().beginTransaction().replace(R.id.container, TrapInfoFragment.newInstance(territory, resultCode)).commitAllowingStateLoss();
                }
            } else {
                Utils.getInstance().showTextToast(t.getResultMsg());
            }
        }
    }

}
