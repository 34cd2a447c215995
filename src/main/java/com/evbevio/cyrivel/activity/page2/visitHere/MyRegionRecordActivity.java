/*
 * Shows one record fragment in a container, chosen from the intent's userId and action extras, and
 * can post a coin collection request for that user. When no userId is passed, or it is empty, the
 * logged-in user's id is used. The dug and rob actions load RegionRecordFragment, titled by
 * whether the records are the user's own or someone else's. Any other action, including a missing
 * one, loads RegionRecordSignFragment. The same action value also picks the status bar style and
 * the type sent with the coin request.
 */
package com.evbevio.cyrivel.activity.page2.visitHere;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AppToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRegionRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Broadcast action sent after a successful collection; receivers listen for this exact string.
     */
    public static final String      GETGOLD_SUCCESS         = "get_gold_success";
    private Context                 context;
    // 带着两个判断参数来:
    // visitHere userId
    private boolean                 visitHere               = false;
    public String                   userId;
    public static final String      INTENT_ACTION           = "action";
    public static final String      INTENT_ACTION_DUG_LAND  = "dug";
    public static final String      INTENT_ACTION_ROB_LAND  = "rob";
    /**
     * The default is replaced in onCreate by the intent extra, which is null when absent; a null
     * action then takes the final branch in onCreate and sends type 1 in getGold.
     */
    private String                  action                  = INTENT_ACTION_ROB_LAND;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);
        context = this;
        // A missing or empty extra falls back to the current user's id, so the equality checks
        // below pick the own-records titles, for example the own-territory title for the rob
        // action.
        userId = getIntent().hasExtra("userId") ?
                getIntent().getStringExtra("userId") : "";
        if (TextUtils.isEmpty(userId)) {
            userId = UserConfig.getInstance().getUserId();
        }
        visitHere = getIntent().getBooleanExtra("visit", false);
        // The equals calls below put the constant first, so a null action matches neither constant
        // and does not throw.
        action = getIntent().getStringExtra(INTENT_ACTION);

        initView();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // For example, action dug with userId equal to the logged-in id gives the own-trap title
        // and fragment; any other userId gives the other-user trap title.
        if (INTENT_ACTION_DUG_LAND.equals(action)) {
            if (userId.equals(UserConfig.getInstance().getUserId())) {
                setTitle("我的陷阱");
                transaction.replace(R.id.container, RegionRecordFragment.newInstance("我的陷阱"))
                        .commit();
            } else {
                setTitle("Ta拥有的陷阱");
                transaction.replace(R.id.container, RegionRecordFragment.newInstance("TA拥有的陷阱"))
                        .commit();
            }

        } else if (INTENT_ACTION_ROB_LAND.equals(action)) {
            if (userId.equals(UserConfig.getInstance().getUserId())) {
                setTitle("我的领地");
                transaction.replace(R.id.container, RegionRecordFragment.newInstance("我的领地"))
                        .commit();
            } else {
                setTitle("Ta拥有的领地");
                transaction.replace(R.id.container, RegionRecordFragment.newInstance("TA拥有的领地"))
                        .commit();
            }
        } else {
            setTitle("访问记录");
            transaction.replace(R.id.container, RegionRecordSignFragment.newInstance("访问记录")).commit();
        }
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        // Reads the extra directly: only dug gets the trip style, while rob, a missing action or
        // any other value gets the game style.
        return INTENT_ACTION_DUG_LAND.equals(getIntent().getStringExtra(INTENT_ACTION)) ?
                StatusBarStyle.STATUS_BAR_STYLE_TRIP : StatusBarStyle.STATUS_BAR_STYLE_GAME;
    }

    private void initView() {
        // The button hidden here is the title_next view whose click onClick routes to getGold.
        titleNext.setVisibility(View.GONE);
    }

    private void getGold() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId); // 用户id
        // Type 2 is sent only for dug; rob, null and any other action send type 1.
        if (INTENT_ACTION_DUG_LAND.equals(action)) {
            // 陷阱
            params.addBodyParameter("type", "2");
        } else {
            params.addBodyParameter("type", "1");
        }

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/app/landgrabordigtrap/collectAllLordOrTrapCoins", params, new
                        RequestCallBackChild() {
                            @Override
                            public void onFailure(HttpException e, String s) {
                                Utils.getInstance().showTextToast(R.string.error_network);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo, String s) {

                                String result = responseInfo.result;
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int resultCode = jsonObject.optInt("resultCode");
                                    // Only resultCode 10000 counts as success; optInt yields 0
                                    // when the key is missing, so such a body goes to the else
                                    // branch and toasts resultMsg as an error.
                                    if (10000 == resultCode) {
                                        // Uses the stored activity context, because inside the
                                        // anonymous callback this refers to the callback, not the
                                        // activity.
                                        AppToast appToast = new AppToast(context);
                                        appToast.setText(jsonObject.optString("resultMsg"));
                                        appToast.show();
                                        sendBroadcast(new Intent(GETGOLD_SUCCESS));
                                    } else {
                                        Utils.getInstance().showTextToast(jsonObject.optString("resultMsg"));
                                    }

                                } catch (JSONException e) {
                                    // A malformed body is logged, and the user sees the network error toast.
                                    e.printStackTrace();
                                    Utils.getInstance().showTextToast(R.string.error_network);
                                }
                            }
                        }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only title_next is handled; clicks on other views fall through without any action.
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

    @Override
    protected boolean showTitleBarDivider() {
        // Returning false asks the base activity not to show a divider under the title bar on this
        // screen.
        return false;
    }
}
