/*
 * Shows the "people you may be interested in" screen by placing an InterestFragment, created with
 * false, into R.id.frame. Double-tapping the title bar scrolls that fragment smoothly back to the
 * top.
 */
package com.evbevio.cyrivel.activity.message.friend;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.DoubleClick;
import com.evbevio.cyrivel.activity.OnDoubleClickListener;

/**
 * Description :  趣缘通讯录 （你可能感兴趣的人）
 */

public class InterestActivity extends BaseActivity {

    private InterestFragment mInterestFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_friend);
        setTitleText("你可能感兴趣的人");
        // The listener reads mInterestFragment only when a double tap happens, which is after
        // onCreate has assigned it below.
        DoubleClick.setOnDoubleClickListener(titleBarLayout, new OnDoubleClickListener() {
            @Override
            public void OnDoubleClick(View v) {
                mInterestFragment.setSmoothToTop();
            }
        });
        mInterestFragment = InterestFragment.getInstence(false);
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.frame, mInterestFragment, "interest_fragment").commit();
    }
}
