/*
 * Tells the user that the network cannot be reached and offers a button that opens the system
 * Settings screen.
 */
package com.evbevio.cyrivel.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;

public class CheckNetWorkActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checknetwork);
        initView();
    }

    private void initView()
    {
        titleBack.setText("返回");
        setTitleText("网络无法连接");

        TextView tv = (TextView) findViewById(R.id.tv_nowifi);
        // Fake bold makes the paint draw the message text in bold.
        tv.getPaint().setFakeBoldText(true); 
        
        Button setting = (Button) findViewById(R.id.go_setting_page);
        setting.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view) {
                // Settings.ACTION_SETTINGS opens the device's main settings screen rather than a
                // network-specific page.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
    }
}
