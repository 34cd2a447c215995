/*
 * Edits either a territory's name or a trap's message, chosen by the EXTR_INTENT_WHERE extra:
 * "land" selects name mode, and any other value selects message mode. initView sets the title,
 * hint, prefilled text and length limit from the intent, then raises the keyboard after a short
 * delay. Tapping the title's save button checks the text and calls doUpdateName, after a
 * confirmation dialog in name mode. On a 10000 result the activity returns the saved text under
 * "content" with RESULT_OK and finishes, which is what TrapInfoFragment reads back.
 */
package com.evbevio.cyrivel.activity.page2.land;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.GameStyleDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateLandNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText content;
    private RelativeLayout root;
    /**
     * The mode is read once from the intent and compared with "land" in several places, so it must
     * be non-null or those calls throw.
     */
    private String where;
    /**
     * Initial text from EXTR_INTENT_TXET; it must be non-null, because its length places the
     * cursor.
     */
    private String name;
    /**
     * Delays the keyboard request; onDestroy cancels it.
     */
    private Timer timer;
    /**
     * Extra keys shared with callers: the mode, the id sent to the server, and the initial text.
     */
    public static final String EXTR_INTENT_WHERE = "EXTR_INTENT_WHERE";
    public static final String EXTR_INTENT_ID = "EXTR_INTENT_ID";
    public static final String EXTR_INTENT_TXET = "EXTR_INTENT_TXET";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_update_land_name);
        initView();
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_GAME;
    }

    private void initView() {
        content = (EditText) findView(R.id.content);
        root = (RelativeLayout) findView(R.id.root);
        titleNext.setVisibility(View.VISIBLE);
        titleNext.setText("保存");
        titleNext.setOnClickListener(this);
        content.setMaxLines(20);
        titleNext.setTextColor(Color.WHITE);
        if (contentLayout != null)
            contentLayout.setBackgroundColor(0xFF003919);

        where = getIntent().getStringExtra(EXTR_INTENT_WHERE);
        name = getIntent().getStringExtra(EXTR_INTENT_TXET);
        // Name mode allows at most 8 characters. Message mode allows 20 and also swaps in a trap
        // background. LengthFilter caps both typed and pasted text.
        if (where.equals("land")) {
            setTitle("修改领地名称");
            content.setHint("请输入领地名称");
            content.setText(name);
            content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        } else {
            setTitle("编辑留言");
            content.setHint("请输入陷阱留言");
            root.setBackgroundResource(R.drawable.trap_bg1);
            content.setText(name);
            content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        // Places the cursor after the prefilled text.
        content.setSelection(name.length());
        timer = new Timer();
        // Runs once, on the Timer's own thread, 998 ms after setup, to show the soft keyboard for
        // the content field.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) content.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(content, 0);
            }

        }, 998);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a task that has not run yet, so the keyboard request cannot fire after
        // the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void doUpdateName() {
        // Without a network connection only a toast is shown, and nothing is sent.
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            Utils.getInstance().showTextToast(R.string.tip_network_fail);
            return;
        }
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        //请求参数
        requestParams.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        requestParams.addBodyParameter("id", getIntent().getStringExtra(EXTR_INTENT_ID));
        // The text is captured as final, so the success callback returns exactly what was sent.
        final String string = content.getText().toString();
        requestParams.addBodyParameter("name", string);
        //请求链接
        final String url = new StringBuilder("https://api.app.example/cyrivel/app/").append("landgrabordigtrap/updateLordOrTrapName").toString();

        httpUtilsSign.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only shows a toast; the screen stays open so the user can try
                // again.
                Toast.makeText(UpdateLandNameActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();

            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResp<Object> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                });
                // Codes 9998 and 9997 show the server's own message and keep the screen open.
                // 10000 returns the text and finishes. Any other code shows a generic
                // server-failure toast.
                switch (resp.getResultCode()) {
                    case 9998:
                    case 9997:
                        Utils.getInstance().showTextToast(resp.getResultMsg());
                        break;
                    case 10000:
                        Intent intent = new Intent();
                        intent.putExtra("content", string);
                        // setResult is called before finish, so the caller's onActivityResult
                        // receives RESULT_OK with the "content" extra.
                        setResult(RESULT_OK, intent);
                        if (where.equals("land")) {
                            Utils.getInstance().showTextToast("修改成功");
                        } else {
                            Utils.getInstance().showTextToast("留言成功");
                        }
                        finish();
                        break;
                    default:
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                }
            }
        });
    }

    /**
     * Confirmation is shown only in name mode. The positive button dismisses the dialog and sends
     * the update; the negative button only dismisses it.
     */
    private void showOnlyOneDialog() {
        GameStyleDialog.Builder builder = new GameStyleDialog.Builder(this);
        builder.setRootBackground(R.drawable.common_bg_popup);
        builder.setTitle("提示");
        builder.setMessage("领地名称只能修改一次，确定修改吗？");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doUpdateName();
            }
        });
        builder.setNegtiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        GameStyleDialog dialog = builder.create();
        // After create(), the view with id button2 in the built dialog gets the cancel background
        // and light text. The title view from the builder is shown with dark text on a transparent
        // background.
        Button button = (Button) dialog.getWindow().getDecorView().findViewById(R.id.button2);
        button.setBackgroundResource(R.drawable.gabland_btn_cancel_selector);
        button.setTextColor(Color.parseColor("#F7F7F7"));
        TextView titlebutton= builder.getTitleBTN();
        titlebutton.setVisibility(View.VISIBLE);
        titlebutton.setText("提示");
        titlebutton.setTextColor(Color.parseColor("#000000"));
        titlebutton.setBackgroundColor(Color.TRANSPARENT);
        dialog.show();
    }



    @Override
    public void onClick(View v) {
        // Empty text is rejected with a toast for the current mode, and nothing is sent. The text
        // is not trimmed, so whitespace alone passes this check.
        if (TextUtils.isEmpty(content.getText().toString())) {
            if (where.equals("land")) {
                Utils.getInstance().showTextToast("领地名不能为空");
            } else {
                Utils.getInstance().showTextToast("留言不能为空");
            }
        } else {
            // Name mode asks for confirmation first; message mode sends straight away.
            if (where.equals("land")) {
                showOnlyOneDialog();
            } else {
                doUpdateName();
            }
        }
    }
}
