/*
 * Shows group listings in four categories through a ViewPager whose tab strip repeats the four
 * category titles fifty times, so the user can swipe either way from the middle. onCreate binds
 * views, sizes the tabs, shows a loading HUD and requests a count per category. Only a successful
 * response writes the counts into the titles and attaches the adapter, starting at the middle
 * page. Each page change recolors the header by position % 4, and the app bar listener toggles the
 * category icon only while the activity is resumed. A per-position cache lets other code store and
 * read data for a page.
 */
package com.evbevio.cyrivel.activity.page2.groupbook;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.removed.mytrip.AppBarStateChangeListener;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.FightGroupsCountVO;
import com.evbevio.cyrivel.model.GroupClassifyTempData;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.tablayout.OnTabSelectListener;
import com.evbevio.cyrivel.view.tablayout.SlidingTabLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GroupClassifyActivity extends BaseActivity implements OnTabSelectListener {

    @BindView(R.id.image_bg)
    ImageView ivImage;
    @BindView(R.id.iv_classify_type)
    ImageView mIvClassifyType;
    @BindView(R.id.rl_bg_classify_type)
    RelativeLayout mRlBgClassifyType;
    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.text_back)
    TextView tvBack;
    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout mToolbarLayout;

    /**
     * Each title is a name, a middle dot and a count; getGroupTypeCount replaces the part after
     * the dot, and the server's type minus one is the index here.
     */
    private String[] mTitles = {"周边游·0", "聚一聚·0", "酷运动·0", "交流群·0"};
    // 图标不同的背景色, 分别为 周边游,聚一聚,酷运动,交流群
    private int[] bgColors = {R.color.group_calssify_pin, R.color.group_calssify_mao
            , R.color.group_calssify_cou, R.color.group_calssify_xian};
    /**
     * Icons, like bgColors and bgImages, are indexed by page position % 4, so all three arrays
     * must keep four entries in the same category order.
     */
    private int[] resIds = {R.drawable.icon_pinyixia_fenlei,
            R.drawable.icon_juyiju_fenlei,
            R.drawable.icon_maoxianba_fenlei,
            R.drawable.icon_xianliaodang_fenlei};
    // 不同分类的背景图片
    private int[] bgImages = {R.drawable.bg_pin_fenlei, R.drawable.bg_cou_fenlei
            , R.drawable.bg_mao_fenlei, R.drawable.bg_xian_fenlei};

    private Unbinder mBind;
    /**
     * Holds the repeated titles and sets the adapter's page count; it stays empty, so the pager
     * has zero pages, until setTitleData fills it.
     */
    private List<String> mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_classify);
        mBind = ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        int screenWidth = Utils.getInstance().getScreenWidth(this);
        // Gives each tab a third of the screen width, after conversion by Utils.px2dp, so about
        // three tabs show at once.
        mTabLayout.setTabWidth(Utils.px2dp(mContext,screenWidth/3));

    }

    /**
     * Expanded shows the category icon and collapsed hides it while keeping its space; idle leaves
     * the icon as it was; the back text is visible in every state.
     */
    AppBarStateChangeListener appbarListner = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            if (state == State.EXPANDED) {
                mIvClassifyType.setVisibility(View.VISIBLE);
                tvBack.setVisibility(View.VISIBLE);
            } else if (state == State.COLLAPSED) {
                mIvClassifyType.setVisibility(View.INVISIBLE);
                tvBack.setVisibility(View.VISIBLE);
            } else if (state == State.IDLE) {
                tvBack.setVisibility(View.VISIBLE);
            }
        }
    };

    FragmentStatePagerAdapter mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            // Maps any page to a type from 1 to 4; for example position 101 gives 101 % 4 = 1, so
            // type 2, which matches mTitles[1].
            return FragmentGroupList.newInstance(position % 4 + 1);
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

    };

    private void initData() {
        mDataList = new ArrayList<>();
        // The HUD is hidden by a 1500 ms timer rather than by the request finishing, so it can
        // close before or after the counts arrive.
        SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleHUD.dismiss();
            }
        }, 1500);
        getGroupTypeCount();
    }

    private void getGroupTypeCount() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("postCode", ApplicationLike.currentCityPostCode);
        APIClient.get("https://api.travelapp.example/app/v2/fightgroups/queryFightGroupsTypeCountList", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<List<FightGroupsCountVO>> httpResp = JSONObject
                        .parseObject(
                                responseInfo.result,
                                new TypeReference<HttpResp<List<FightGroupsCountVO>>>() {
                                });
                // A result code of 10000 counts as success; any other code only shows the server's
                // message, and the pager stays empty.
                if (httpResp.getResultCode() == 10000) {
                    List<FightGroupsCountVO> results = httpResp.getResult();
                    for (FightGroupsCountVO o : results) {
                        // 区分条目  ，更新标题
                        int i = o.getType() - 1;
                        // Server types above four are skipped, so extra categories never touch the
                        // titles.
                        if (i < mTitles.length) {
                            String s1 = mTitles[i];
                            String[] split = s1.split("·");
                            if (split.length == 2) {
                                // For example, type 2 with count 7 turns index 1 into the same
                                // name followed by ·7.
                                mTitles[i] =
                                        String.format(Locale.getDefault(), "%s·%d", split[0], o.getCount());

                            }
                        }
                    }
                    // Only runs after every returned count is written, so the tab strip is built
                    // once, with final titles.
                    setTitleData();
                } else {
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    //查询结束设置数据
    private void setTitleData() {
        // unbind in onDestroy nulls the bound views, so a response that arrives after the activity
        // is destroyed stops here.
        if (mViewpager == null || mTabLayout == null || mAdapter == null) {
            return;
        }
        // Fifty copies give 200 titles in repeating runs of the four categories, which is what
        // lets position % 4 identify a page's category everywhere.
        for (int i = 0; i < 50; i++) {
            Collections.addAll(mDataList, mTitles);
        }
        mViewpager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewpager, mDataList.toArray(new String[mDataList.size()]));
        // With 200 pages this is index 100, and 100 % 4 = 0, so the first category shows with
        // about a hundred pages to swipe on either side.
        mViewpager.setCurrentItem(mDataList.size() / 2);
    }

    private void initEvent() {
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // For example, position 101 uses index 1 in each array, so the icon, scrim color,
                // background and header image all match the second category.
                mIvClassifyType.setImageResource(resIds[position % 4]);
                mToolbarLayout.setContentScrimColor(ContextCompat.getColor(mContext, bgColors[position % 4]));
                mRlBgClassifyType.setBackgroundResource(bgColors[position % 4]);
                ivImage.setImageResource(bgImages[position % 4]);
                // Within three pages of either end, the tab strip is set back to the page of the
                // same type near the middle.
                // Elsewhere nothing extra happens.
                if(position>2 && position<mAdapter.getCount()-2){
                }else {
                    // For example, with 200 pages and position 199, 199 % 4 = 3, so the tab at 103
                    // is marked while the pager itself stays where it is.
                    mTabLayout.setCurrentTab(mDataList.size() / 2 + position % 4);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // Returning true consumes every touch on the tab strip, so its own tap and scroll handling
        // never runs and the strip only follows the pager.
        mTabLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mTabLayout.setOnTabSelectListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The app bar listener is attached only between onResume and onPause, so header visibility
        // is not changed while the activity is in the background.
        mAppbar.addOnOffsetChangedListener(appbarListner);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAppbar.removeOnOffsetChangedListener(appbarListner);
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls every bound view; setTitleData checks for this because a network callback can
        // still arrive later.
        mBind.unbind();
    }

    @OnClick(R.id.text_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_back:
                finish();
                break;
        }
    }

    /**
     * Keyed by pager position, so pages of the same category at different positions keep separate
     * entries.
     */
    private Map<Integer, GroupClassifyTempData> map = new HashMap<>();
    // 临时的保存下Classify 在切换的时候 还能保留
    public void setCacaheData(GroupClassifyTempData cacaheData, int position) {
        map.put(position,cacaheData);
    }
    /**
     * Scans the keys for an equal position and returns null when nothing was stored for it.
     */
    public GroupClassifyTempData getCacheData(int position){
        for(int index : map.keySet()){
            if(index == position){
                return (GroupClassifyTempData) map.get(index);
            }
        }
        return null;
    }

    /**
     * Reports an analytics click whose code depends only on the category, position % 4, not on
     * which copy of the tab was selected.
     */
    @Override
    public void onTabSelect(int position) {
        if (position % 4 == 0) {
            APIClient.reportClick("4.1.5");
        } else if (position % 4 == 1) {
            APIClient.reportClick("4.1.6");
        } else if (position % 4 == 2) {
            APIClient.reportClick("4.1.7");
        } else if (position % 4 == 3) {
            APIClient.reportClick("4.1.8");
        }
    }

    @Override
    public void onTabReselect(int position) {

    }
}
