/*
 * Collects a phone number and password for one of three flows chosen by the "type" extra:
 * registration, password reset or phone binding. It checks them locally and asks the server to
 * send an SMS code. On success it opens GetCodeActivity with the phone, password, type and
 * country. The chosen country (currentCountry) decides both the phone length rule and the area
 * code sent. The screen closes itself when the code screen returns RESULT_OK, or when a String
 * equal to this class's name is posted on EventBus.
 */
package com.evbevio.cyrivel.activity.regist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.login.CountryActivity;
import com.evbevio.cyrivel.activity.login.ProtocolActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Country;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsRegisterActivity extends BaseActivity implements TextWatcher {
    /**
     * Request code for GetCodeActivity; onActivityResult finishes this screen when that request
     * comes back with RESULT_OK.
     */
    private static final int REQUEST_FOR_GET_CODE = 100;
    /**
     * Request code for CountryActivity; its result replaces currentCountry and the phone length
     * filter.
     */
    private static final int REQUEST_FOR_COUNTRY = 101;

    private TextView backText;
    private EditText phoneText;
    private EditText passwordText;
    private TextView protocol;
    private ImageView del_clean;
    private ImageView pswd_clean;
    private Button next;
    private CheckBox seen;
    private RelativeLayout phone_father;
    private RelativeLayout password_father;
    /**
     * Holds the "type" extra ("regist", "forgetPwd" or "bindphone"); it sets the title and hint
     * and is forwarded to the server and to GetCodeActivity.
     */
    private String typeName;
    private Context context;
    private TextView showtext;
    TextView mCountry;//选择国家区号TextView
    /**
     * Starts as +86, so the 11-digit phone filter set in initView matches this default until
     * another country is picked.
     */
    Country currentCountry = new Country("41", "China", "中国", "+86", "CN");//默认中国区号86


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsregister);
        context = this;
        initView();
        initData();
        initEvent();

        // Registered after the views are set up and unregistered in onDestroy, so onRecvFinish
        // only runs while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onRecvFinish(String className){
        // Any String posted on the default EventBus reaches this method; only one equal to this
        // class's fully qualified name closes the screen, which lets other screens end the flow.
        if(this.getClass().getName().equals(className)){
            finish();
        }
    }

    private void initData(){
        typeName = getIntent().getStringExtra("type");
        // Only the title and password hint change per flow; the "bindphone" case also reveals
        // showtext. A type outside these three strings leaves the defaults from the layout.
        switch (typeName){
            case "regist":
                setTitleText("注册");
                passwordText.setHint("请设置密码");
                break;
            case "forgetPwd":
                setTitleText("重置密码");
                passwordText.setHint("请设置新密码");
                break;
            case "bindphone":   //绑定手机号
                setTitleText("手机绑定");
                showtext.setVisibility(View.VISIBLE);
                passwordText.setHint("请设置登录密码");
                break;
        }
    }
    private void initView(){
        mCountry = (TextView) findViewById(R.id.country);
        backText = (TextView) findViewById(R.id.title_back);
        showtext = (TextView) findViewById(R.id.newsregist_showtext);
        phoneText = (EditText) findViewById(R.id.newsregist_phone);
        passwordText = (EditText) findViewById(R.id.newsregist_password);
        phone_father = (RelativeLayout) findViewById(R.id.newsregist_phone_father);
        password_father = (RelativeLayout) findViewById(R.id.newsregist_password_father);
        protocol = (TextView) findViewById(R.id.newsregist_protocol);
        pswd_clean = (ImageView) findViewById(R.id.pswd_del_clean);
        next = (Button) findViewById(R.id.newsregist_next);
        del_clean = (ImageView) findViewById(R.id.newsregist_del_clean);
        seen = (CheckBox) findViewById(R.id.newsregist_seen);
        phoneText.addTextChangedListener(this);
        String appLaw = getString(R.string.app_raw_title);
        // The protocol text is the regist_raw string followed by the agreement title. Only the
        // title part is colored; for example, a 7-character prefix and a 6-character title give a
        // span over characters 7 to 13.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.regist_raw)+ appLaw);
        int start = getString(R.string.regist_raw).length();
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.textPrimaryColor)),start,appLaw.length()+start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocol.setText(ssb);//协议名称部分文字着色
        // Matches the default +86 country; onActivityResult widens the limit to 20 for other area
        // codes.
        phoneText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon and the show-password toggle appear only while the password field
                // has text.
                if(s.toString().length()>0){
                    pswd_clean.setVisibility(View.VISIBLE);
                    seen.setVisibility(View.VISIBLE);
                }else {
                    pswd_clean.setVisibility(View.GONE);
                    seen.setVisibility(View.GONE);
                }
                // The next button is enabled only while the password is non-empty. The phone field
                // has no effect on this, so the click handler still has to check the phone.
                next.setEnabled(!s.toString().isEmpty());
            }
        });
    }

    private void initEvent(){
        mCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, CountryActivity.class), REQUEST_FOR_COUNTRY);
            }
        });
        pswd_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordText.setText("");
            }
        });
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //协议
                Intent intent = new Intent(NewsRegisterActivity.this, ProtocolActivity.class);
                startActivity(intent);
            }
        });
        del_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneText.setText("");
            }
        });
        //默认不显示密码
        seen.setChecked(false);
        //选中时显示密码，否则隐藏密码，并把光标移到末尾
        seen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password in plain text and unchecked masks it, with the
                // drawable swapped to match.
                if (buttonView.isChecked()) {
                    buttonView.setButtonDrawable(R.drawable.unhide);
                    passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    buttonView.setButtonDrawable(R.drawable.hide);
                    passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text. The cast holds because an EditText's text is Editable, which is
                // Spannable.
                CharSequence charSequence = passwordText.getText();
                if (charSequence != null) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取电话和密码
                String phone = phoneText.getText().toString().trim();
                String password = passwordText.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure, which shakes the
                // related row and shows a toast. The order is: empty phone, an 11-digit rule only
                // for +86, empty password, length 6 to 12, and then the character-set check. For
                // example, "abc12" has length 5 and stops at the length check.
                if(TextUtils.isEmpty(phone)){
                    phoneText.requestFocus();
                    Utils.getInstance().startShake(context, phone_father);
                    Toast.makeText(context,R.string.empty_phone,Toast.LENGTH_SHORT).show();
                }else if(TextUtils.equals("+86",currentCountry.getCountry_code()) && phone.length()!=11){
                    phoneText.requestFocus();
                    Utils.getInstance().startShake(context, phone_father);
                    Toast.makeText(context,R.string.phone_format,Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(password)){
                    passwordText.requestFocus();
                    Utils.getInstance().startShake(context, password_father);
                    Toast.makeText(context,R.string.empty_password,Toast.LENGTH_SHORT).show();
                }else if(password.length()<6||password.length()>12){
                    Utils.getInstance().startShake(context, password_father);
                    Toast.makeText(context,R.string.password_mord_or_low,Toast.LENGTH_SHORT).show();
                }else if(!Utils.getInstance().isABCOrPunctuation(password)){
                    Utils.getInstance().startShake(context, password_father);
                    Toast.makeText(context,R.string.password_include_punctuation_sign,Toast.LENGTH_SHORT).show();
                }else {
                    // The request is sent only after every local check passes and a network is
                    // available.
                    if (CommonUtils.isNetworkUnavailable(getApplicationContext())){
                        Utils.getInstance().showTextToast(getString(R.string.error_network));
                    }else{
                        sendVerifyCode(phone,password);
                    }
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed here, so a phone field holding only spaces keeps the clear icon
        // hidden.
        if (phoneText.getText().toString().trim().length() > 0){
            del_clean.setVisibility(View.VISIBLE);
        }else{
            del_clean.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code screen returning RESULT_OK means the flow is complete, so this screen also
        // closes.
        if (requestCode == REQUEST_FOR_GET_CODE && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == REQUEST_FOR_COUNTRY && resultCode == RESULT_OK) {
            currentCountry = (Country) data.getSerializableExtra("data");//获取当前选择的区号
            // Shows the country's English code followed by its area code, for example "CN+86".
            mCountry.setText(String.format(Locale.getDefault(), "%s%s", currentCountry.getEng_code(), currentCountry.getCountry_code()));
            if (currentCountry!=null){
                // A +86 number is capped at 11 characters and any other area code at 20; the
                // filter replaces the earlier one.
                phoneText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TextUtils.equals(currentCountry.getCountry_code(),"+86")?11:20)});
            }
        }
    }


    private void sendVerifyCode(String phone,final String password) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        String countryCode = currentCountry.getCountry_code();              //区号
        params.addBodyParameter("phoneCode", countryCode);
        // The "type" field is sent for "regist" and "forgetPwd" and left out for "bindphone".
        if(!typeName.equals("bindphone")){
            params.addBodyParameter("type", typeName);
        }
        // The loading message is dismissed at the start of both the failure and the success
        // callback, so it is closed whatever the outcome.
        SimpleHUD.showLoadingMessage(context, "请稍候...", false);
        String url = "https://api.travelapp.example/cyrivel/app/v2/sms/getValidCode";
        http.send(HttpRequest.HttpMethod.POST, url ,params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                SimpleHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getInt throws if "resultCode" is missing or is not a number. That lands in
                    // the JSONException catch, which only prints the stack trace and shows the
                    // user nothing.
                    int resultCode = json.getInt("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    LogUtil.i("APP", "手机注册验证码返回信息" + json.toString());
                    // 10000 is the success code. The follow-up screen is started with literal 100,
                    // the same value as REQUEST_FOR_GET_CODE, so its RESULT_OK closes this screen.
                    if (resultCode == 10000) {
                        Utils.getInstance().showTextToast("验证码发送成功");
                        Intent intent = new Intent(NewsRegisterActivity.this,GetCodeActivity.class);
                        intent.putExtra("phone",phone);
                        intent.putExtra("password",password);
                        intent.putExtra("type",typeName);
                        intent.putExtra("country", currentCountry);
                        startActivityForResult(intent,100);
                    } else {
                        // A non-empty resultMsg from the server always wins. The fixed messages
                        // below are used only when it is empty, and a code not listed there shows
                        // no toast at all.
                        if(!TextUtils.isEmpty(resultMsg)){
                            Utils.getInstance().showTextToast(resultMsg);
                        }else {
                            if (resultCode == 9998) {
                                Utils.getInstance().showTextToast("参数错误!");
                            } else if (resultCode == 9999) {
                                Utils.getInstance().showTextToast("服务器异常!");
                            } else if (resultCode == 10001) {
                                Utils.getInstance().showTextToast("无此用户!");
                            } else if (resultCode == 9994) {
                                Utils.getInstance().showTextToast("该手机已经被注册!");
                            }else if (resultCode == 20014) {
                                Utils.getInstance().showTextToast("该账号未注册，请注册!");
                            }else if (resultCode == 20020) {
                                Utils.getInstance().showTextToast("你修改的手机号已经绑定其他的账号了!");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
