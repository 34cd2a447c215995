/*
 * Sends free-text feedback with an optional contact string. The send button requires non-empty
 * trimmed feedback, then submitInfo posts it together with the stored user id while a loading
 * overlay is shown. The server's resultCode picks the toast, and only 10000 clears the fields and
 * closes the screen.
 */
package com.evbevio.cyrivel.activity.mine.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    private TextView titleBack;
    private TextView titleText;
    private EditText questionText, contactText;
    private Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        initView();
        initEvent();
    }

    private void initView(){
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.feedback);
        titleBack = (TextView) findViewById(R.id.title_back);
        questionText = (EditText) findViewById(R.id.question);
        contactText = (EditText) findViewById(R.id.contact);
        send = (Button) findViewById(R.id.btn_send);
    }

    private void initEvent(){
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so whitespace-only feedback counts as empty and is
                // rejected. Contact is not checked and may be sent as an empty string.
                String question = questionText.getText().toString().trim();
                String contact = contactText.getText().toString().trim();
                if (TextUtils.isEmpty(question)) {
                    Toast.makeText(FeedBackActivity.this, "请输入反馈意见！", Toast.LENGTH_SHORT).show();
                } else {
                    String id = UserConfig.getInstance(getApplicationContext()).getUserId();
                    submitInfo(id, question, contact);
                }
            }
        });
    }

    /**
     * Posts the feedback text, contact and user id to the feedback endpoint. A network failure
     * shows the network-fail toast.
     */
    private void submitInfo(String id, String feedbackContent, String phone) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Concatenating with an empty string means a null user id is sent as the text "null".
        params.addBodyParameter("userId", "" + id);
        params.addBodyParameter("feedbackContent", feedbackContent);
        params.addBodyParameter("contactWay", phone);
        // The overlay is dismissed first in both callbacks, before any toast or navigation.
        SimpleHUD.showLoadingMessage(this, "请稍候...", false);
        String url = "https://api.tripapp.example/app/AdivceFeedback/insertAdivceFeedback?";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String body) {
                SimpleHUD.dismiss();
                // Each recognised code returns after its toast; 9998, 9999 and 10001 map to string
                // resources. Any other code, or a body that is not JSON or lacks resultCode, falls
                // through to the generic failure toast below.
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("提交成功");
                        // Inputs are emptied before finish closes the screen.
                        questionText.setText("");
                        contactText.setText("");
                        finish();
                        return;
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_5));
                        return;
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_6));
                        return;
                    } else if ("10001".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.name_nohaved));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Utils.getInstance().showTextToast("提交失败，请重试");
            }
        });
    }
}
