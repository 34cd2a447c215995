/*
 * Shows the shared square fragment, filling a plain frame layout, under the title "更多专题".
 */
package com.evbevio.cyrivel.activity.page2;

import android.os.Bundle;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.square.FragmentSquare;
import com.evbevio.cyrivel.base.BaseActivity;

public class SubjectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置为 Fragment 容器
        setContentView(R.layout.activity_frame_layout);

        // Using replace instead of add means a recreated activity swaps any restored fragment for
        // a fresh instance and does not stack a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.root, FragmentSquare.newInstance()).commit();
        setTitle("更多专题");
    }

}
