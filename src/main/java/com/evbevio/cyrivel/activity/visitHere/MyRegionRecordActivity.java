/*
 * Shows one record list for a user, chosen from the launching intent. The "action" extra selects
 * traps ("dug") or territories ("rob"), and any other or missing value selects the visit record.
 * The "userId" extra selects whose records to show, falling back to the logged-in user. onCreate
 * sets the title and puts the matching fragment in the container. Traps and territories share
 * RegionRecordFragment and differ only by the title string passed to it, which also depends on
 * whether the user is the logged-in one. getGold posts a coin collect request and broadcasts
 * GETGOLD_SUCCESS when the server reports success.
 */
package com.evbevio.cyrivel.activity.visitHere;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AppToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 我的领地
 */
public class MyRegionRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * onCreate overwrites this default with the intent extra, which is null when absent. A null
     * action matches neither constant and leads to the visit record screen.
     */
    private String action = "rob";
    public static final String INTENT_ACTION = "action";
    public static final String INTENT_ACTION_DUG_LAND = "dug";
    public static final String INTENT_ACTION_ROB_LAND = "rob";

    private Context context;
    private boolean visitHere = false;
    public String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);
        context = this;
        // A missing or empty "userId" extra falls back to the logged-in user's id.
        userId = getIntent().hasExtra("userId") ? getIntent().getStringExtra("userId") : "";
        if(TextUtils.isEmpty(userId))  userId = UserConfig.getInstance(this).getUserId();
        visitHere = getIntent().getBooleanExtra("visit",false);
        action = getIntent().getStringExtra("action");
        initView();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Calling equals on the constant keeps a null action from throwing. For example, action
        // "dug" with a userId equal to the logged-in id gives the own-traps title, and any other
        // id gives the other-user title.
        if(INTENT_ACTION_DUG_LAND.equals(action)){
            if(userId.equals(UserConfig.getInstance().getUserId())){
                setTitle("我的陷阱");
                transaction.replace(R.id.container,RegionRecordFragment.newInstance("我的陷阱")).commit();
            }else{
                setTitle("Ta拥有的陷阱");
                transaction.replace(R.id.container,RegionRecordFragment.newInstance("TA拥有的陷阱")).commit();
            }
        }else if(INTENT_ACTION_ROB_LAND.equals(action)){
            if(userId.equals(UserConfig.getInstance().getUserId())){
                setTitle("我的领地");
                transaction.replace(R.id.container,RegionRecordFragment.newInstance("我的领地")).commit();
            }else{
                setTitle("Ta拥有的领地");
                transaction.replace(R.id.container,RegionRecordFragment.newInstance("TA拥有的领地")).commit();
            }
        }else {
            setTitle("访问记录");
            transaction.replace(R.id.container,RegionRecordSignFragment.newInstance("访问记录")).commit();
        }
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        // Reads the extra directly instead of the action field, so the result does not depend on
        // onCreate having assigned it. Only "dug" gets the trip style; every other value, null
        // included, gets the game style.
        return INTENT_ACTION_DUG_LAND.equals(getIntent().getStringExtra("action"))?
                StatusBarStyle.STATUS_BAR_STYLE_TRIP : StatusBarStyle.STATUS_BAR_STYLE_GAME;
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    private void initView() {
        titleNext.setVisibility(View.GONE);
    }

    /**
     * Posts the shown user's id with a type code: "dug" sends 2, and any other action, null
     * included, sends 1.
     */
    private void getGold() {
        HttpUtilsSign httpUtils =new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        if(INTENT_ACTION_DUG_LAND.equals(action)){
            params.addBodyParameter("type","2");//1.游侠领地2.大冒险陷阱
        }else {
            params.addBodyParameter("type","1");//1.游侠领地2.大冒险陷阱
        }
        String url = "https://api.travelgame.example/app/landgrabordigtrap/collectAllLordOrTrapCoins";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String responseData) {
                String json = arg0.result;
                try {
                    JSONObject obj=new JSONObject(json);
                    int resultCode = obj.optInt("resultCode");
                    // Only resultCode 10000 counts as success. A missing resultCode reads as 0
                    // through optInt and takes the else branch, which shows the server's message.
                    if(10000 == resultCode){
                        AppToast toast = new AppToast(context);
                        toast.setText(obj.optString("resultMsg"));
                        toast.show();
                        // The broadcast is sent only after the success message is shown, and only
                        // on this branch.
                        sendBroadcast(new Intent(GETGOLD_SUCCESS));
                    }else {
                        Utils.getInstance().showTextToast(obj.optString("resultMsg"));
                    }

                }catch (JSONException e){
                    // An unparseable response is logged, and the user sees the network error toast.
                    e.printStackTrace();
                    Utils.getInstance().showTextToast(R.string.error_network);
                }
            }
        });
    }

    /**
     * Action string of the broadcast sent after a successful collect request.
     */
    public static final String GETGOLD_SUCCESS = "get_gold_success";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The title_next button is the only view whose click starts the collect request.
            case R.id.title_next:
                getGold();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }
}
