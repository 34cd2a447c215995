/*
 * Shows the welcome panel and opens DataCardEnteringActivity when its button is tapped. A boolean
 * from the "cyrivel" preferences picks the entrance: when set, an extra stub is inflated and the
 * panel slides in after a delay; otherwise the panel appears at once.
 */
package com.evbevio.cyrivel.activity.datacard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.model.StatusBarStyle;

public class WelcomeActivity extends BaseActivity {

    private boolean isFromRegister;

    private ImageView mWelcomeShowIV;
    private ViewStub mViewStub;
    private View mWelcomeRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // initData must run before showWelcomeImage, which branches on the flag it loads.
        initData();
        initViews();
        setListeners();
        showWelcomeImage();
    }

    private void initData() {
        SharedPreferences preferences = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
        // The flag lives in the "cyrivel" preferences; false (the default) shows the welcome panel
        // at once.
        isFromRegister = preferences.getBoolean("SP_KEY_IS_NEW_USERS_SIGN_UP_BELOW", false);
    }


    private void initViews() {
        mViewStub = (ViewStub) findViewById(R.id.vs_activity_welcome_show);
        mWelcomeRL = findViewById(R.id.rl_activity_welcome);
    }

    private void setListeners() {
        findViewById(R.id.bt_activity_welcome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, DataCardEnteringActivity.class));
            }
        });
    }

    /**
     * When the flag is set, the stub is inflated straight away and the panel is revealed later;
     * otherwise it only makes the panel visible.
     */
    private void showWelcomeImage() {
        if (isFromRegister) {
            mViewStub.inflate();
            // The Handler is created on the main thread, so the reveal runs there 1500 ms after
            // the stub appears; the panel is made visible before its open animation starts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWelcomeRL.setVisibility(View.VISIBLE);
                    Animation bubbleOpen = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.activity_open_translate);
                    mWelcomeRL.startAnimation(bubbleOpen);
                }
            }, 1500);
        }else{
            mWelcomeRL.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Tells BaseActivity to show no action bar and a transparent status bar.
     */
    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }
}
