/*
 * Runs the three-page card-filling flow in a swipe pager and saves progress in the "cyrivel"
 * SharedPreferences. initData must run before initViews, because it fills mFragmentList from the
 * shared mCardInfo and reads the saved page index that initViews jumps to. replaceFragment moves
 * the pager and stores the card as JSON, the page index and the city type. queryUserImage asks the
 * server for a number, and updateHeadLayout hands that number to the first two pages together with
 * six shuffled avatar drawables.
 */
package com.evbevio.cyrivel.activity.datacard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DataCardInfo;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.view.viewpager.SViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * @function 名片填写主界面
 */
public class DataCardEnteringActivity extends DataCardActivity {
    /**
     * Single-pager flow for filling in a new card; progress is kept in the "cyrivel" preferences so
     * a restart resumes on the same page.
     */
    private SViewPager mViewPager;
    /**
     * City type sent as the "type" query parameter by queryUserImage. It is restored from
     * preferences with TYPE_OTHER_CITY as the default and is stored again only when moving to page
     * 1.
     */
    private String type;

    /**
     * Page index saved by saveCardData. initViews jumps to it only if it is below the fragment
     * count, so a stored value of 3 or more leaves the pager on page 0.
     */
    private int mCacheIndex;
    public static final String TYPE_OTHER_CITY = "2";
    public static final String TYPE_HOT_CITY = "1";
    /**
     * updateHeadLayout uses the same index for this array and mMaleImgRes. Both must hold ten
     * entries to match random.nextInt(10).
     */
    private int[] mFemaleImgRes = {R.drawable.loginprocess_head_female1, R.drawable.loginprocess_head_female2,
            R.drawable.loginprocess_head_female3, R.drawable.loginprocess_head_female4, R.drawable.loginprocess_head_female5,
            R.drawable.loginprocess_head_female6, R.drawable.loginprocess_head_female7, R.drawable.loginprocess_head_female8,
            R.drawable.loginprocess_head_female9, R.drawable.loginprocess_head_female10};
    private int[] mMaleImgRes = {R.drawable.loginprocess_head_male1, R.drawable.loginprocess_head_male2,
            R.drawable.loginprocess_head_male3, R.drawable.loginprocess_head_male4, R.drawable.loginprocess_head_male5,
            R.drawable.loginprocess_head_male6, R.drawable.loginprocess_head_male7, R.drawable.loginprocess_head_male8,
            R.drawable.loginprocess_head_male9, R.drawable.loginprocess_head_male10};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_card_entering);
        // Order matters here: initViews builds its adapter over mFragmentList and reads
        // mCacheIndex, and initData sets both.
        initData();
        initViews();
    }

    private void initData() {
        SharedPreferences sp = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
        String cardData = sp.getString("SP_KEY_CARD_DATA", null);
        mCacheIndex = sp.getInt("SP_KEY_CARD_DATA_INDEX", 0);
        type = sp.getString("SP_KEY_CARD_DATA_TYPE", TYPE_OTHER_CITY);

        // Saved JSON exists only after the user has moved past page 0. The restored data is merged
        // into the shared mCardInfo, and target area and post code are set explicitly after the
        // merge.
        if(!TextUtils.isEmpty(cardData)){
            DataCardInfo dataCardInfo = JSON.parseObject(cardData,DataCardInfo.class);
            if(null != dataCardInfo) {
                mCardInfo.updateDataCardInfo(dataCardInfo);
                mCardInfo.setTargetArea(dataCardInfo.getTargetArea());
                mCardInfo.setPostCode(dataCardInfo.getPostCode());
            }
        }

        // The second flag tells each page whether a saved card was restored. The first flag is
        // false here, while the edit screen passes true.
        mFragmentList.add(TravelPlanFragment.newInstance(false, !TextUtils.isEmpty(cardData)));
        mFragmentList.add(FriendsRequireFragment.newInstance(false, !TextUtils.isEmpty(cardData)));
        mFragmentList.add(new PreviewDataCardFragment());
    }

    private void initViews() {
        mViewPager = (SViewPager) findViewById(R.id.vp_activity_data_card_entering_container);
        // With three pages, a limit of 3 keeps every page's fragment created while paging, so the
        // later casts on mFragmentList reach live pages.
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
        if (mCacheIndex < mFragmentList.size()) {
            mViewPager.setCurrentItem(mCacheIndex);
        }
    }

    @Override
    public boolean hasActionBar(){
        return false;
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected void replaceFragment(int index) {
        // Indices outside the list are ignored. Valid ones both switch the page and save progress,
        // so every page change made through this method can be resumed.
        if (index < mFragmentList.size()) {
            mViewPager.setCurrentItem(index);
            saveCardData(index);
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public void queryUserImage() {

        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        String url = "http://api.travelapp.example/travelapp/app/v2/userCard/queryUserImage";
        APIClient.get(url, map, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                try {
                    JSONObject result1 = new JSONObject(responseInfo.result);
                    String resultCode = result1.getString("resultCode");
                    if ("10000".equals(resultCode)) {
                        JSONObject obj = result1.getJSONObject("result");
                        // optInt gives 0 when "number" is missing, and that 0 is still passed on
                        // to the pages.
                        int randomNum = obj.optInt("number");
                        updateHeadLayout(randomNum);
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误！");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Keeps drawing from 0-9 until the set holds three distinct indices, then adds the female and
     * male drawable for each index, giving six ids. For example, indices {2,5,7} give female3,
     * male3, female6, male6, female8 and male8, which are then shuffled. Both first pages receive
     * the same list and number.
     */
    private void updateHeadLayout(int num) {
        Random random = new Random();
        HashSet<Integer> choiceNumSet = new HashSet<>();
        ArrayList<Integer> headImgList = new ArrayList<>();
        while (choiceNumSet.size() < 3) {
            int next = random.nextInt(10);
            choiceNumSet.add(next);
        }
        Integer[] choiceNums = choiceNumSet.toArray(new Integer[choiceNumSet.size()]);
        for (Integer index : choiceNums) {
            headImgList.add(mFemaleImgRes[index]);
            headImgList.add(mMaleImgRes[index]);
        }

        Collections.shuffle(headImgList);

        ((TravelPlanFragment) mFragmentList.get(0)).updateHeadLayout(num, headImgList);
        ((FriendsRequireFragment) mFragmentList.get(1)).updateHeadLayout(num, headImgList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on page 1 returns to page 0 through replaceFragment, which also clears the saved
        // card. On any other page the default key handling applies.
        if(keyCode==KeyEvent.KEYCODE_BACK && mViewPager.getCurrentItem() == 1){
            replaceFragment(0);
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveCardData(int index) {
        SharedPreferences sp = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Returning to page 0 clears both the saved card and the type, so a restart begins with an
        // empty form. Any other page stores the whole mCardInfo as JSON.
        if (index == 0){
            editor.putString("SP_KEY_CARD_DATA", null);
            editor.putString("SP_KEY_CARD_DATA_TYPE", null);
        } else {
            String cardData = JSON.toJSONString(mCardInfo);
            editor.putString("SP_KEY_CARD_DATA", cardData);
        }

        // The type is written only when landing on page 1. On page 2 the type stored earlier is
        // kept.
        if (index == 1){
            editor.putString("SP_KEY_CARD_DATA_TYPE", type);
        }
        // Writing the index last in the same editor means card, type and index are applied
        // together in one commit.
        editor.putInt("SP_KEY_CARD_DATA_INDEX", index);

        editor.apply();
    }

    public void updateTrvelPlanFragment() {
        ((TravelPlanFragment) mFragmentList.get(0)).updateTrvelPlanFragment();
    }
}
