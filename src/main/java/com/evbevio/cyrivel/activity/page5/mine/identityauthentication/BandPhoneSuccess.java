/*
 * Confirmation screen shown after a phone is bound: it displays the phone held in UserConfig and
 * closes when the OK label is tapped. initView must run before initEvent, which attaches the
 * listener to the view that initView looks up.
 */
package com.evbevio.cyrivel.activity.page5.mine.identityauthentication;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;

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

    /**
     * 初始化View
     */
    private void initView() {
        band_success_phone = (TextView) findViewById(R.id.band_success_phone);
        band_success_ok = (TextView) findViewById(R.id.band_success_ok);
        // Read once at creation; the text does not update if UserConfig changes while the screen
        // is open.
        band_success_phone.setText(UserConfig.getInstance().getUserPhone());
    }

    /**
     * 初始化监听器
     */
    private void initEvent() {
        band_success_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting a result.
                finish();
            }
        });
    }
}
