/*
 * Shows the challenge layout as its content and adds nothing beyond BaseActivity's behavior.
 */
package com.evbevio.cyrivel.activity.page2.land;

import android.os.Bundle;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;

public class ChallengeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);
    }

}
