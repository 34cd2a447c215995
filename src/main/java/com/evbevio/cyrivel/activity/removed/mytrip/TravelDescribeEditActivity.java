/*
 * Lets the user enter a text description for a trip and submits it to the server. Callers supply
 * the current text under DESC and the trip and user ids under "id" and "userId". The title bar's
 * next button triggers the submit, which posts the text behind a loading indicator. On success the
 * activity returns RESULT_OK with the text under "content" and closes.
 */
package com.evbevio.cyrivel.activity.removed.mytrip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;

public class TravelDescribeEditActivity extends BaseActivity implements View.OnClickListener
{
    EditText mEditDesc;
    public static String DESC = "DESC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_describe);

        initView();
        initEvent();
    }

    private void initView() {
        setTitleText(R.string.travel_detail_content);
        mEditDesc = (EditText) findView(R.id.edit_desc);
        titleNext.setVisibility(View.VISIBLE);
        titleNext.setText("完成");
        // Pre-fills the field with the caller's text, then moves the cursor to its end so typing
        // continues after it.
        mEditDesc.setText(getIntent().getStringExtra(DESC));
        mEditDesc.setSelection(mEditDesc.getText().length());
    }

    private void initEvent() {
        titleNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_next:
                addDesc();
                break;
        }
    }

    private void addDesc() {
        final String descStr = mEditDesc.getText().toString();
        // Text that is empty or only whitespace is rejected with a toast and no request. The value
        // sent below is the untrimmed text.
        if (TextUtils.isEmpty(descStr.trim())) {
            Toast.makeText(this, "描述不能为空", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", getIntent().getStringExtra("id"));
            params.put("userId", getIntent().getStringExtra("userId"));
            params.put("content", descStr);

            // The indicator is dismissed in both the success and failure callbacks, so it never
            // outlives the request.
            SimpleHUD.showLoadingMessage(mContext, "正在添加...", true);
            APIClient.post("https://api.tripapp.example/tripapp/app/v2/mytrip/addMyTripContent", params, new RequestCallBackChild() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                            SimpleHUD.dismiss();
                            HttpResp resp = JSON.parseObject(responseInfo.result, HttpResp.class);
                            // A null parse result is treated the same as a failing result code:
                            // the activity stays open and the text is kept for another try.
                            if (resp != null && resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                                // The result is set before finish so the caller receives the
                                // submitted text under "content".
                                TravelDescribeEditActivity.this.setResult(RESULT_OK, new Intent().putExtra("content", descStr));
                                finish();
                                Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "添加行程描述失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            super.onFailure(e, s);
                            SimpleHUD.dismiss();
                            Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
    }
}
