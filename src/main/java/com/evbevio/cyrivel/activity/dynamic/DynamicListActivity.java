package com.evbevio.cyrivel.activity.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;

/**
 * Dynamics feed (动态) opened from the Discover tab: the pages of DynamicListAdapter (friends' and
 * all dynamics), switched by tabs.
 */
public class DynamicListActivity extends BaseActivity {

    public static void launcher(Context context) {
        context.startActivity(new Intent(context, DynamicListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_list);
        setTitle(R.string.title_dynamic);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_dynamic_list);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_dynamic_list);
        viewPager.setAdapter(new DynamicListAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }
}
