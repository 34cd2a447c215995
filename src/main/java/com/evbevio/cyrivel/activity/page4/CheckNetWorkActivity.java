/*
 * Shows a no-network screen with a bold heading and a button that opens the device's system
 * Settings app.
 */
package com.evbevio.cyrivel.activity.page4;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;

public class CheckNetWorkActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checknetwork);
        initView();
    }

    private void initView() {
        // titleBack and setTitleText come from BaseActivity; the back label text is cleared and
        // the title set.
        titleBack.setText("");
        setTitleText("网络无法连接");
        TextView tv_nowifi = (TextView) findViewById(R.id.tv_nowifi);
        tv_nowifi.getPaint().setFakeBoldText(true);//加粗
        Button button = (Button) findViewById(R.id.go_setting_page);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SETTINGS opens the top-level settings screen, not a specific network
                // page.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
    }
}
