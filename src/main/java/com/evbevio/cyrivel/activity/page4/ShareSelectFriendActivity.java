/*
 * Builds the share-target picker as a three-tab pager for recent contacts, friends and groups.
 * onCreate binds the views, sets up the tab indicator and ViewPager, then installs an adapter that
 * creates one loader fragment per tab. Each tab fragment loads and shows its own list. This
 * activity only lays out the tabs and pages.
 */
package com.evbevio.cyrivel.activity.page4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.util.Utils;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * Share-target picker with three tabs. Each tab is a ShareSelectFriendBaseFragment subclass, and a
 * picked entry comes back through showShareToCyrivel on this activity.
 */
public class ShareSelectFriendActivity extends BaseContacterActivity {

    @BindView(R.id.vp_select_friend)
    ViewPager mViewPager;
    @BindView(R.id.fiv_select_friend)
    FixedIndicatorView mIndicator;

    private IndicatorViewPager mIndicatorViewPager;
    /**
     * Tab labels. The array length sets the page count, the tab width, the offscreen limit and the
     * modulo index in the adapter, so adding a label also needs a matching case in
     * getFragmentForPage.
     */
    private String[] titles = {"最近", "好友", "小组"};

    /**
     * Callers start the picker with the share payload stored under the extra key "data".
     */
    public static void actionStart(Context context, TShareData data) {
        Intent intent = new Intent(context, ShareSelectFriendActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Binding must come before initViews, which reads mIndicator and mViewPager. initViewPager
     * must run before setAdapter, which uses the mIndicatorViewPager it creates. Reversing either
     * order would dereference null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_select_friend);
        ButterKnife.bind(this);
        initData();
        initViews();
        setListeners();
        setAdapter();
    }

    private void initViews() {
        initTopBar();
        initViewPager();
    }

    private void initTopBar() {
        titleBack.setText(R.string.action_cancel);
        // Clearing all four compound drawables leaves the back control as plain text.
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setTitle("选择");
    }

    private void initViewPager() {
        ColorBar colorBar = new ColorBar(getApplicationContext(), 0xff373a3e, Utils.dip2px(this, 2));
        colorBar.setWidth(Utils.dip2px(this, 50));
        mIndicator.setScrollBar(colorBar);
        mIndicator.setOnTransitionListener(new OnTransitionTextListener(13, 13,
                0xff373a3e, 0xff9fa2a9));
        // A limit equal to the tab count (3) keeps every page alive while the user swipes. A
        // fragment's onCreateView, and with it its data load, is therefore not rerun when the user
        // returns to a tab.
        mViewPager.setOffscreenPageLimit(titles.length);
        mIndicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);
    }

    private void setAdapter() {
        mIndicatorViewPager.setAdapter(new IndicatorViewPager.IndicatorFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public View getViewForTab(int position, View convertView,
                                      ViewGroup container) {
                // A view is sized only when it is first inflated. A recycled convertView keeps its
                // layout parameters and just gets new text.
                if (convertView == null) {
                    convertView = View.inflate(ShareSelectFriendActivity.this, R.layout.tab_top, null);
                    // Tabs split the screen width evenly: on a 1080-pixel-wide screen each of the
                    // three tabs is 360 pixels wide.
                    int width = (int) (Utils.getInstance().getScreenWidth(ShareSelectFriendActivity.this) / (float) titles.length);
                    int height = Utils.dip2px(ShareSelectFriendActivity.this, 36);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
                    convertView.setLayoutParams(layoutParams);
                }
                // The cast relies on the root of tab_top being a TextView.
                TextView textView = (TextView) convertView;
                textView.setText(titles[position % titles.length]);
                return convertView;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                ShareSelectFriendBaseFragment fragment;
                // The modulo maps a position onto the tab range, so position 4 gives 1, the
                // friends fragment. Because default sits with case 0, any value other than 1 or 2
                // gets the recent-contacts fragment.
                switch (position % titles.length) {
                    default:
                    case 0:
                        fragment = ShareSelectFriendRecentlyFragment.newInstance();
                        break;
                    case 1:
                        fragment = ShareSelectFriendFragment.newInstance();
                        break;
                    case 2:
                        fragment = ShareSelectFriendGroupFragment.newInstance();
                        break;
                }
                return fragment;
            }
        });
    }

    private void initData() {}

    private void setListeners() {}
}
