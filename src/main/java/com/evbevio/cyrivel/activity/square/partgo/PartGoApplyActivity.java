/*
 * Lets the signed-in user sign up for a party: onCreate reads the party id and the per-person
 * costs from the launching intent, shows them along with the phone-binding status, and wires two
 * click handlers. The phone row opens either a bind-phone or an update-phone screen, depending on
 * whether UserConfig holds a phone number. The apply button sends a POST to the sign-up endpoint
 * only when a phone is bound. onResume re-reads the phone each time the screen returns, so a
 * number bound on the other screen shows up here.
 */
package com.evbevio.cyrivel.activity.square.partgo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.welcome.user.UpdatePhoneActivity;
import com.evbevio.cyrivel.activity.welcome.register.NewsRegisterActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PartGoApplyActivity extends BaseActivity {

    private Context context;

    private TextView partgo_phone_txt;
    private TextView partgo_man_money;
    private TextView partgo_woman_money;
    private TextView partgo_apply_btn;
    private TextView no_bandphone_hint;
    private TextView band_txt;
    
    private RelativeLayout partgo_phone_layout;
    
    /**
     * All four values come from string extras on the launching intent, so a missing extra leaves
     * the field null.
     */
    private String partGoId;
    private String manCost;
    private String womanCost;
    private String partGoCreateId;

    /**
     * Kept so the same intent object can be sent back to the caller through setResult once sign-up
     * succeeds.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(  
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
        setContentView(R.layout.activity_partgo_apply);
        context = this;
        setTitleText("报名Party");
        // The extras must be read before initView, because initView writes manCost and womanCost
        // into the labels.
        intent = getIntent();
        partGoId = intent.getStringExtra("partGoId");
        manCost = intent.getStringExtra("manCost");
        womanCost = intent.getStringExtra("womanCost");
        partGoCreateId = intent.getStringExtra("partGoCreateId");

        // The order matters: initData and initEvent attach listeners to views that only exist
        // after initView has looked them up.
        initView();
        initData();
        initEvent();
    }

    @SuppressLint("ResourceAsColor")
	private void initView() {
        partgo_phone_txt = (TextView) findViewById(R.id.partgo_phone_txt);
        partgo_man_money = (TextView) findViewById(R.id.partgo_man_money);
        partgo_woman_money = (TextView) findViewById(R.id.partgo_woman_money);
        partgo_apply_btn = (TextView) findViewById(R.id.partgo_apply_btn);
        no_bandphone_hint = (TextView) findViewById(R.id.no_bandphone_hint);
        band_txt = (TextView) findViewById(R.id.band_txt);
        partgo_phone_layout = (RelativeLayout) findViewById(R.id.partgo_phone_layout);
        // String concatenation turns a null cost into the literal text "null", for example "男士
        // null/位".
        partgo_man_money.setText("男士 " + manCost + "/位");
        partgo_woman_money.setText("女士 " + womanCost + "/位");
        
        // onResume runs straight after onCreate and repeats this same check, so this block mainly
        // sets the status before the first resume.
        if(!TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())){
        	band_txt.setText("已绑定手机号");
            partgo_phone_txt.setText(UserConfig.getInstance().getUserPhone());
        }else{
        	band_txt.setText("未绑定手机号");
        	band_txt.setTextColor(0xffc2c2c2);
        }
        
    }

    private void initData() {
        // 跳转绑定手机号
        partgo_phone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked at click time, not cached, because it can change after the
                // user returns from either target screen.
                if (TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())) {
                    Intent bandPhone = new Intent(context, NewsRegisterActivity.class);
                    bandPhone.putExtra("type", "bindphone");
                    startActivity(bandPhone);
                } else {
                    Intent updatePhone = new Intent(new Intent(context,
                    		UpdatePhoneActivity.class));
                    startActivity(updatePhone);
                }

            }
        });

    }

    /**
     * Sign-up is gated on a bound phone; without one, only a short toast is shown and no request
     * is made.
     */
    private void initEvent() {

        partgo_apply_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 判断手机号
                if(TextUtils.isEmpty(UserConfig
                        .getInstance().getUserPhone())){
                	Toast.makeText(context,  "未绑定手机号", Toast.LENGTH_SHORT).show(); 
                }else{
                	applyParty();
                }
            }

        });
    }

    // 请求报名Party
    private void applyParty() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The party id goes out under the key "partyGoId", while the intent extra was read under
        // "partGoId".
        params.addBodyParameter("partyGoId", partGoId);
        params.addBodyParameter("applyUserId",UserConfig.getInstance().getUserId());
        String url = "https://api.partyapp.example/app/partygo/insertApplyPartyGo";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo,
                            String str) {
                        try {
                            // A body that is not JSON, or one that lacks "resultCode", throws here
                            // and goes to the catch block. In that case the user sees no toast at
                            // all.
                            JSONObject json = new JSONObject(responseInfo.result);
                            String resultCode = json.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + json);
                            // Only "10000" counts as success. The known error codes each map to
                            // their own toast, and any other code gets the generic server-failure
                            // message.
                            if ("10000".equals(resultCode)) {
                                Utils.getInstance().showTextToast("报名成功");
                                // The caller gets its own launch intent back, with "result" set to
                                // "1" added to the original extras, before this screen finishes.
                                intent.putExtra("result", "1");
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if ("9999".equals(resultCode)) {                               
                                Utils.getInstance().showTextToast(
                                        getString(R.string.tip_server_fail));
                            } else if ("9992".equals(resultCode)) {                               
                                Utils.getInstance().showTextToast("当前part_go已经被删除,无法报名");
                            } else if ("9997".equals(resultCode)) {                               
                                Utils.getInstance().showTextToast("当前party_go还没有审核通过");
                            } else if ("9996".equals(resultCode)) {                               
                                Utils.getInstance().showTextToast("当前party_go审核没有通过");
                            } else if ("9995".equals(resultCode)) {                               
                                Utils.getInstance().showTextToast("当前party_go已经过期");
                            } else if ("9994".equals(resultCode)) {                               
                                Utils.getInstance().showTextToast("你已经报名");
                            } else if ("9993".equals(resultCode)) {                               
                                Utils.getInstance().showTextToast("报名人数已满");
                            }else {
                                Utils.getInstance().showTextToast(
                                        getString(R.string.tip_server_fail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // onFailure covers transport-level errors such as no network. It differs
                        // from onSuccess with a non-success code, which still means the server
                        // replied.
                        Utils.getInstance().showTextToast(
                                R.string.tip_network_fail);
                    }
                });

    }

    @SuppressLint("ResourceAsColor")
	@Override
    public void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())){
        	band_txt.setText("已绑定手机号");
            partgo_phone_txt.setText(UserConfig.getInstance().getUserPhone());
        }else{
        	// The grey color is set only in the unbound branch, and the bound branch leaves the
        	// text color as it is.
        	band_txt.setTextColor(0xffc2c2c2);
        	band_txt.setText("未绑定手机号");
        }
    }
}
