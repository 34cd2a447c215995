/*
 * Shows a titled screen that hosts InterestFragment in R.id.frame under the tag
 * "interest_fragment". A double tap on the title bar scrolls that fragment back to its top.
 */
package com.evbevio.cyrivel.activity.page4.friend;

import android.os.Bundle;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.tools.OnDoubleClickListener;
import com.evbevio.cyrivel.util.DoubleClick;

/**
 * 你可能感兴趣的人界面
 */
public class InterestActivity extends BaseActivity {
    private InterestFragment mInterestFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_friend);
        setTitleText("你可能感兴趣的人");
        DoubleClick.setOnDoubleClickListener(titleBarLayout, new OnDoubleClickListener() {
            @Override
            public void OnDoubleClick(View v) {
                mInterestFragment.setSmoothToTop();
            }
        });
        // The listener above reads mInterestFragment only when tapped, which happens after this
        // assignment.
        mInterestFragment = InterestFragment.getInstence(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, mInterestFragment,"interest_fragment").commit();
    }
}
