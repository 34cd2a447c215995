/*
 * Confirms a finished phone binding by showing the phone number stored in UserConfig, and closes
 * when its OK text is tapped.
 */
package com.evbevio.cyrivel.activity.mine.identityauthentication;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.model.UserConfig;

public class BandPhoneSuccess extends BaseActivity {
    private TextView band_success_phone;
    private TextView band_success_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_band_phone_success);
        setTitleText("手机绑定");
        initView();
        initEvent();
    }

    private void initView(){
        band_success_phone = (TextView) findViewById(R.id.band_success_phone);
        band_success_ok = (TextView)findViewById(R.id.band_success_ok);

        // Read from UserConfig once at creation, so it shows whatever number was saved before this
        // screen opened.
        band_success_phone.setText(UserConfig.getInstance(BandPhoneSuccess.this).getUserPhone());
    }

    private void initEvent(){
        band_success_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen; no result is set for the caller.
                finish();
            }
        });
    }
}
