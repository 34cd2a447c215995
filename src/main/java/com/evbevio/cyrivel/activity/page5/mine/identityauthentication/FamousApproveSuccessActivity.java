/*
 * Shows the stored celebrity-certification details once approval has succeeded and offers a way to
 * update them. initData takes the text from UserConfig. The button opens FamousApproveActivity
 * with extra "UPDATE" set to "1" and then closes this page.
 */
package com.evbevio.cyrivel.activity.page5.mine.identityauthentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;

public class FamousApproveSuccessActivity extends BaseActivity {

    private Context context;
    private TextView approve_Txt;
    private Button ubdate_Btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_approve_success);
        context = this;
        setTitleText("名人认证");
        // Replaces the back button's label with the name of the page it leads back to.
        titleBack.setText("我的");
        initView();
        initData();
        initEvent();
    }


    private void initView() {
        ubdate_Btn = (Button) findViewById(R.id.famous_success_ubdate_btn);
        approve_Txt = (TextView) findViewById(R.id.famous_success_name);


    }

    private void initData() {
        // UserConfig is read only at creation, so changes made elsewhere while this page is open
        // are not shown until it is recreated.
        approve_Txt.setText(UserConfig.getInstance().getBandCelebrityDetails());
    }

    private void initEvent() {
        ubdate_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_ubdate = new Intent();
                intent_ubdate.setClass(context, FamousApproveActivity.class);
                intent_ubdate.putExtra("UPDATE", "1");
                startActivity(intent_ubdate);
                // Finishing here means going back from the update page skips this success page.
                finish();
            }
        });

    }
}
