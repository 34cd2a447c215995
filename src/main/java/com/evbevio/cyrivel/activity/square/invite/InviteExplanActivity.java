/*
 * Edits one block of text and returns it to the caller. The "where" extra picks the mode: 0 is
 * supplementary info, 1 is activity introduction, 2 is detailed address. Text passed in as
 * "content" prefills the field, and the trimmed text comes back under "explan" with RESULT_OK.
 */
package com.evbevio.cyrivel.activity.square.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.util.Utils;

/**
 * 用于补充邀约信息，以及编辑活动介绍
 */

public class InviteExplanActivity extends BaseActivity{

    private EditText et;
    private String content="";
    private String explan;
    /**
     * Mode from the intent, default 0. A value other than 0, 1 or 2 leaves the hint and title
     * unset.
     */
    private int where;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explan);

        Intent intent = getIntent();
        where = intent.getIntExtra("where", 0);

        et = (EditText) findViewById(R.id.et_explan);

        Utils.showSoftKeyboard(et,InviteExplanActivity.this);

        switch (where) {
            case 0:
                et.setHint("补充信息（不少于10个字）");
                setTitleText("补充信息");
                break;
            case 1:
                et.setHint("活动介绍（不少于10个字）");
                setTitleText("活动介绍");
                break;
            case 2:
                et.setHint("请填写本次活动的详细地址");
                setTitleText("详细地址");
                break;
        }

        if(intent.hasExtra("content")){
            content = intent.getStringExtra("content");
            et.setText(content);
        }

        titleNext.setText("完成");
        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                explan = et.getText().toString().trim();
                // Done rejects empty text. Text under 10 characters is accepted only in address
                // mode, so "北京路5号" returns when where is 2 but shows a toast in the other modes.
                if(TextUtils.isEmpty(explan)){
                    Utils.getInstance().showTextToast("你还没有输入内容哦~");
                }else if(explan.length() < 10){
                    if(where == 2){
                        Intent it = new Intent();
                        it.putExtra("explan",explan);
                        setResult(RESULT_OK,it);
                        finish();
                    }else
                        Utils.getInstance().showTextToast("内容不能少于10个字哦~");
                }else {
                    Intent it = new Intent();
                    it.putExtra("explan",explan);
                    setResult(RESULT_OK,it);
                    Utils.getInstance().hideSoftKeyboard(v,InviteExplanActivity.this);
                    finish();
                }
            }
        });

        // Back also returns RESULT_OK with the current trimmed text, which may be empty or shorter
        // than 10 characters, so callers get edits even without pressing done.
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                explan = et.getText().toString().trim();
                Intent it = new Intent();
                it.putExtra("explan",explan);
                setResult(RESULT_OK,it);
                finish();
            }
        });
    }
}
