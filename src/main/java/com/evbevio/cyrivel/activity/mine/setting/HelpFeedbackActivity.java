/*
 * Lets the user pick one of three preset problems, add optional remarks and a required contact,
 * and submit them. Tapping a row highlights its icon, shows the description area and stores a
 * fixed problem sentence in content. Send checks content, then contact, then network, and only
 * then does submitInfo post. A 10000 result opens a dialog whose button closes the screen, while
 * other codes and failures show toasts. Touch dispatch and back handling are overridden to call
 * onUserInteraction and to cancel any pending toast.
 */
package com.evbevio.cyrivel.activity.mine.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.util.CommonUtils;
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
 * 帮助与反馈
 */
public class HelpFeedbackActivity extends BaseActivity {
    private static final int REQUEST_FOR_COUNTRY = 101;
    private RelativeLayout rl1, rl2, rl3;
    private ImageView iv1, iv2, iv3;
    private LinearLayout lldescribe;
    private EditText questionText, contactText;
    private Button send;
    /**
     * Text of the selected preset problem. It stays null until a row is tapped, which the send
     * check treats as nothing chosen. Later taps overwrite it, so only the last choice is sent.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpfeedback);
        initView();
        initEvent();
    }

    private void initView() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("帮助与反馈");
        titleBack = (TextView) findViewById(R.id.title_back);
        questionText = (EditText) findViewById(R.id.help_question);
        contactText = (EditText) findViewById(R.id.help_contact);
        send = (Button) findViewById(R.id.btn_send);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);

        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);

        lldescribe = (LinearLayout) findViewById(R.id.help_lldescribe);
    }

    private void initEvent() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed also runs the override below, which cancels a
                // pending toast.
                onBackPressed();
                finish();
            }
        });

        // Each row handler sets all three icons, so only the tapped row shows the blue circle. It
        // also reveals the description area.
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv1.setImageResource(R.drawable.icon_edit_circle_blue);
                iv2.setImageResource(R.drawable.icon_edit_circle);
                iv3.setImageResource(R.drawable.icon_edit_circle);
                lldescribe.setVisibility(View.VISIBLE);
                content = "我无法登录";
            }
        });

        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv1.setImageResource(R.drawable.icon_edit_circle);
                iv2.setImageResource(R.drawable.icon_edit_circle_blue);
                iv3.setImageResource(R.drawable.icon_edit_circle);
                lldescribe.setVisibility(View.VISIBLE);
                content = "我收不到短信验证码";
            }
        });

        rl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv1.setImageResource(R.drawable.icon_edit_circle);
                iv2.setImageResource(R.drawable.icon_edit_circle);
                iv3.setImageResource(R.drawable.icon_edit_circle_blue);
                lldescribe.setVisibility(View.VISIBLE);
                content = "我遇到了其他问题";
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String question = questionText.getText().toString().trim();
                String contact = contactText.getText().toString().trim();
                // Checks run in order and stop at the first failure: a problem must be chosen, the
                // trimmed contact must be non-empty, and the network must be reachable. The
                // remarks text is not checked.
                if (TextUtils.isEmpty(content)) {
                    Utils.getInstance().showTextToast("请选择你所遇到的问题！");
                    return;
                } else if (TextUtils.isEmpty(contact)) {
                    Utils.getInstance().showTextToast("请填写你的联系方式！");
                    return;
                } else if (CommonUtils.isNetworkUnavailable(getApplicationContext())) {
                    Utils.getInstance().showTextToast(getString(R.string.error_network));
                    return;
                } else {
                    submitInfo(question, contact);
                }
            }
        });
    }

    /**
     * content is read from the field rather than passed in. Unlike FeedBackActivity, no user id
     * goes with the request.
     */
    private void submitInfo(String question, String phone) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("content", content);
        // additionalRemarks is added only when remarks were typed, so an empty box sends no such
        // parameter.
        if (!TextUtils.isEmpty(question)) {
            params.addBodyParameter("additionalRemarks", question);
        }
        params.addBodyParameter("contactWay", phone);
        // The loading overlay is dismissed first in both callbacks below.
        SimpleHUD.showLoadingMessage(this, "请稍候...", false);
        String url = "https://api.tripapp.example/app/helpFeedback/insertHelpFeedback?";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String body) {
                SimpleHUD.dismiss();
                // Only 10000 shows the success dialog. 9998, 9999 and 10001 show their string
                // resources and return. Any other code, or a JSON parse error, falls through to
                // the generic failure toast.
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    if ("10000".equals(resultCode)) {
                        showDialog();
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

    /**
     * Builds a one-button dialog from the toastshow_dialog layout. Its confirm button both closes
     * the dialog and finishes the activity, so the screen stays open until the user acknowledges.
     */
    private void showDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.toastshow_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("提交成功");
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("你的反馈信息已提交，我们会尽快联系你");
        Button query = (Button) view.findViewById(R.id.confirm_btn);
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });
        dialog.setView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        return getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        Utils.getInstance().cancelToast();
        super.onBackPressed();
    }

}
