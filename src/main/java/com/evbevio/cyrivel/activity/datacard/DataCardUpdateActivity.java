/*
 * Edits an existing card in a three-page pager, with three TextViews above it acting as tabs.
 * onCreate builds the pages, wires the tab and page-change listeners, and then calls loadUserCard.
 * loadUserCard fetches the user's card, merges it into the shared mCardInfo and asks each page to
 * load from it. Tab taps go through replaceFragment and swipes through onPageSelected, and both
 * restyle the tabs with updateTitleBar. The save button in the title bar needs at least one doWhat
 * entry before it submits.
 */
package com.evbevio.cyrivel.activity.datacard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DataCardInfo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.view.viewpager.SViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @function 名片编辑主界面
 */
public class DataCardUpdateActivity extends DataCardActivity implements View.OnClickListener{
    private TextView mTravelPlanTV, mFriendsRequireTV, mIntroduceTV;
    private SViewPager mViewPager;
    /**
     * When true, onBackPressed shows a discard-confirmation dialog instead of closing the screen.
     */
    boolean isChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_card_update);
        initData();
        initViews();
        setListeners();
        mViewPager.setCurrentItem(0);

        // The request starts only after the pages exist, so loadFragmentData can reach them by
        // index once the response arrives.
        loadUserCard();
    }

    private void initData() {
        // true puts the pages in edit mode. false because no locally saved draft is restored on
        // this screen.
        mFragmentList.add(TravelPlanFragment.newInstance(true, false));
        mFragmentList.add(FriendsRequireFragment.newInstance(true, false));
        mFragmentList.add(new CoverIntroduceFragment());
    }


    private void initViews() {
        titleBack.setText(R.string.back);
        setTitleText(R.string.activity_data_card_update_title);
        setTitleRight(R.string.save);

        mTravelPlanTV = (TextView) findViewById(R.id.tv_activity_data_card_update_travel_plan);
        mFriendsRequireTV = (TextView) findViewById(R.id.tv_activity_data_card_update_friends_require);
        mIntroduceTV = (TextView) findViewById(R.id.tv_activity_data_card_update_introduce);
        mViewPager = (SViewPager) findViewById(R.id.vp_activity_data_card_update_container);

        // A limit of 3 keeps all three page fragments created, so loadFragmentData and
        // saveDeclaration reach pages the user has not opened yet.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
    }

    private void setListeners() {
        mTravelPlanTV.setOnClickListener(this);
        mFriendsRequireTV.setOnClickListener(this);
        mIntroduceTV.setOnClickListener(this);
        titleNext.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab styling in step when the user swipes instead of tapping a tab.
                updateTitleBar(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    protected void replaceFragment(int index) {
        if (index < mFragmentList.size()) {
            // Restyles before switching pages. If the page changes, onPageSelected restyles again
            // with the same index, which gives the same result.
            updateTitleBar(index);
            mViewPager.setCurrentItem(index);
        }
    }

    private void updateTitleBar(int index) {

        // The selected tab gets a white background and 0xff1e88e5 text. The others get blue
        // drawables, or translucent black (0x19000000) for the middle tab, with white text. Index
        // 0 and any unknown index use the default case.
        switch (index){
            case 1:
                mTravelPlanTV.setBackgroundResource(R.drawable.corner_data_card_title_left_blue);
                mFriendsRequireTV.setBackgroundColor(0xffffffff);
                mIntroduceTV.setBackgroundResource(R.drawable.corner_data_card_title_right_blue);
                mTravelPlanTV.setTextColor(0xffffffff);
                mFriendsRequireTV.setTextColor(0xff1e88e5);
                mIntroduceTV.setTextColor(0xffffffff);
                break;
            case 2:
                mTravelPlanTV.setBackgroundResource(R.drawable.corner_data_card_title_left_blue);
                mFriendsRequireTV.setBackgroundColor(0x19000000);
                mIntroduceTV.setBackgroundResource(R.drawable.corner_data_card_title_right_white);
                mTravelPlanTV.setTextColor(0xffffffff);
                mFriendsRequireTV.setTextColor(0xffffffff);
                mIntroduceTV.setTextColor(0xff1e88e5);
                break;
            default:
                mTravelPlanTV.setBackgroundResource(R.drawable.corner_data_card_title_left_white);
                mFriendsRequireTV.setBackgroundColor(0x19000000);
                mIntroduceTV.setBackgroundResource(R.drawable.corner_data_card_title_right_blue);
                mTravelPlanTV.setTextColor(0xff1e88e5);
                mFriendsRequireTV.setTextColor(0xffffffff);
                mIntroduceTV.setTextColor(0xffffffff);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Confirming in the dialog finishes the activity. Cancelling only dismisses the dialog and
        // keeps the edits, and the dialog's text field is hidden.
        if (isChanged) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("确认放弃编辑吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DataCardUpdateActivity.this.finish();
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setEditTextVisible(false);
            builder.create().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_activity_data_card_update_travel_plan:
                replaceFragment(0);
                break;

            case R.id.tv_activity_data_card_update_friends_require:
                replaceFragment(1);
                break;

            case R.id.tv_activity_data_card_update_introduce:
                replaceFragment(2);
                break;

            // Saving needs at least one doWhat entry. The third page first writes its declaration
            // into the card, and then submitDataCard(true) sends the card.
            case R.id.title_next:
                if(mCardInfo.getDoWhatSize() > 0) {
                    ((CoverIntroduceFragment)mFragmentList.get(2)).saveDeclaration();
                    submitDataCard(true);
                } else {
                    Utils.getInstance().showTextToast("请选择和途友去做什么");
                }
                break;

            default:break;
        }
    }

    private void loadUserCard() {
        Map<String, String> map = new HashMap<>();
        // The card is looked up by the current user's id.
        map.put("userId", UserConfig.getInstance().getUserId());

        String url = "http://api.travelapp.example/travelapp/app/v2/userCard/queryUserCard";

        // The HUD is dismissed on every path: network failure, any parsed response code, and
        // exceptions while parsing.
        SimpleHUD.showLoadingMessage(this, "加载中", true);
        APIClient.get(url, map, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                try {
                    JSONObject result1 = new JSONObject(responseInfo.result);
                    // optString does not throw on a missing code. A missing code simply matches no
                    // branch, and no message is shown.
                    String resultCode = result1.optString("resultCode");
                    SimpleHUD.dismiss();
                    if ("10000".equals(resultCode)) {
                        String rs = result1.optString("result");
                        DataCardInfo dataCardInfo = JSON.parseObject(rs, DataCardInfo.class);
                        // A null parse leaves mCardInfo and the pages unchanged.
                        if(null != dataCardInfo){
                            mCardInfo.updateDataCardInfo(dataCardInfo);
                            loadFragmentData();
                        }
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误！");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SimpleHUD.dismiss();
                    Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                }
            }
        });
    }

    /**
     * Runs only after mCardInfo has been updated. Each cast relies on the page order set in
     * initData.
     */
    private void loadFragmentData(){
        ((TravelPlanFragment)mFragmentList.get(0)).loadData();
        ((FriendsRequireFragment)mFragmentList.get(1)).loadData();
        ((CoverIntroduceFragment)mFragmentList.get(2)).loadData();
    }
}
