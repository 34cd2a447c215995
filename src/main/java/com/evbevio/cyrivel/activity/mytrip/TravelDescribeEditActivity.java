/*
 * Edits a trip's description and posts it to the server. The field is pre-filled from the DESC
 * extra, and the title bar's "完成" button submits. The caller must supply "id" and "userId" extras,
 * which are sent unchanged. On success the activity returns RESULT_OK with the text in a "content"
 * extra and finishes; on failure it stays open.
 */
package com.evbevio.cyrivel.activity.mytrip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

public class TravelDescribeEditActivity extends BaseActivity implements View.OnClickListener{
    EditText mEditDesc;
    /**
     * Intent extra key for the starting text. It is a non-final static, so any code can reassign
     * it.
     */
    public static String DESC = "DESC";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_describe);
        initView();
        initEvent();
    }

    private void initView(){
        setTitleText(R.string.travel_detail_content);
        mEditDesc = (EditText)findView(R.id.edit_desc);
        // titleNext comes from BaseActivity and is shown here as the submit button, the only view
        // this activity listens to.
        titleNext.setVisibility(View.VISIBLE);
        titleNext.setText("完成");
        titleNext.setTextColor(Color.parseColor("#00c3a7"));
        mEditDesc.setText(getIntent().getStringExtra(DESC));
        // Puts the cursor after the pre-filled text. A missing extra leaves the field empty with
        // the cursor at 0.
        mEditDesc.setSelection(mEditDesc.getText().length());
    }

    private void initEvent(){
        titleNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_next:
                addDesc();
                break;
        }
    }

    private void addDesc(){
        final String descStr = mEditDesc.getText().toString();
        // Whitespace-only input is rejected, but accepted text is sent untrimmed.
        if(TextUtils.isEmpty(descStr.trim())){
            Toast.makeText(TravelDescribeEditActivity.this,"描述不能为空",Toast.LENGTH_SHORT).show();
        }else{
            String url = "https://api.tripapp.example/cyrivel/app/v2/mytrip/addMyTripContent";
            HashMap<String,String> params = new HashMap<>();
            params.put("id",getIntent().getStringExtra("id"));
            params.put("userId",getIntent().getStringExtra("userId"));
            params.put("content",descStr);
            // The HUD is dismissed in both onSuccess and onFailure, so it never outlives the
            // request.
            SimpleHUD.showLoadingMessage(mContext,"正在添加...",true);
            APIClient.post(url,(Object) params,(RequestCallBack) new RequestCallBackChild(){
                @Override
                public void onSuccess(ResponseInfo<String> resp, String arg1) {
                    SimpleHUD.dismiss();
                    HttpResp result = JSON.parseObject(resp.result,HttpResp.class);
                    // A response that parses to null counts as a failure and shows the same toast
                    // as a non-success code.
                    if(result!=null && result.getResultCode()== APIClient.HTTP_RESULT_SUCCESS){
                        // The result intent carries the submitted text, so the caller can show it
                        // without reloading.
                        setResult(RESULT_OK,new Intent().putExtra("content",descStr));
                        finish();
                        Toast.makeText(mContext,"添加成功",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mContext,"添加行程描述失败",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException resp, String arg1) {
                    super.onFailure(resp, arg1);
                    SimpleHUD.dismiss();
                    // Transport errors show the generic network error and keep the screen open for
                    // another try.
                    Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
