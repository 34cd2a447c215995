/*
 * Onboarding screen that loads popular destinations from the server, shows them in a wrap-around
 * pager and lets the user follow one city before moving on to MainActivity. onCreate stores the
 * passed phone code in preferences and starts the request. A successful response fills data, adds
 * an "other cities" placeholder and hands the list to initViewPager, which pads it for wrapping.
 * From then on onPageSelected keeps selectedPos and the two labels in step with the pager, and the
 * arrow buttons move the pager. The OK button either opens the destination chooser for the
 * placeholder or follows the selected city, and both outcomes end in jumpToMain.
 */
package com.evbevio.cyrivel.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.MainActivity;
import com.evbevio.cyrivel.activity.attentioncity.DestinationChooseActivity;
import com.evbevio.cyrivel.activity.friendsCircle.CityAttentionUtils;
import com.evbevio.cyrivel.adapter.HotCityPagerAdapter;
import com.evbevio.cyrivel.adapter.LoopPagerAdapter;
import com.evbevio.cyrivel.event.UpdateCityEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AttentionGuideHotDestination;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.SPUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 引导关注页面
 */

public class AttentionCityGuideActivity extends BaseActivity implements LoopPagerAdapter.OnPageSelectlistener {

    /**
     * Intent extra key that actionStart writes and onCreate reads back to get the country phone
     * code.
     */
    private static final String EXTRA_KEY_PHONE_CODE = "AttentionCityGuideActivity_EXTRA_KEY_PHONE_CODE";
    @BindView(R.id.iv_last)
    ImageView mIvLast;
    @BindView(R.id.city_guide_vp)
    ViewPager mCityGuideVp;
    @BindView(R.id.iv_next)
    ImageView mIvNext;
    @BindView(R.id.tv_city_name)
    TextView mTvCityName;
    @BindView(R.id.tv_city_name_spell)
    TextView mTvCityNameSpell;
    @BindView(R.id.iv_ok)
    ImageView mIvOk;
    @BindView(R.id.tv_choose_other_city)
    TextView mTvChooseOtherCity;

    private String mPhoneCode;

    /**
     * Pager items: after a successful load, the server cities plus a trailing placeholder, then
     * padded by initViewPager with wrap-around copies at both ends; every position used in this
     * class indexes this padded list.
     */
    private ArrayList<AttentionGuideHotDestination.HotGuideCityInfo> data = new ArrayList<>();

    private List<View> views = new ArrayList<>();
    /**
     * Index into data of the page last reported to onPageSelected; it is 0 until the first
     * callback, and the click handler and inserrAttentinCity read it.
     */
    public int selectedPos;
    public static void actionStart(Context context, String phoneCode){
        Intent intent = new Intent(context, AttentionCityGuideActivity.class);
        intent.putExtra(EXTRA_KEY_PHONE_CODE, phoneCode);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_attention_city_guide);
        ButterKnife.bind(this);

        // The code is null when the screen was started without the extra, and it is stored as
        // given under USER_COUNTRY_PHONE_CODE in the preferences file named by SPUtils.
        mPhoneCode = getIntent().getStringExtra(EXTRA_KEY_PHONE_CODE);
        getSharedPreferences(SPUtils.getSpFileNameWithUserId(), MODE_APPEND)
                .edit().putString("USER_COUNTRY_PHONE_CODE", mPhoneCode).apply();

        // The request is asynchronous, so data stays empty until a response arrives; the back
        // arrow and inserrAttentinCity check for that.
        initData();
        initEvent();
    }

    /**
     * 初始化数据，获取看看最热的目的地
     */
    private void initData() {

        getHotCityData();
    }

    private void getHotCityData() {
        Map<String, String> params = new HashMap<>();
        String url = "https://api.backend.example/cyrivel/app/v2/targetArea/queryAllTargetArea";
        // The loading HUD appears in onStart and is dismissed first thing in both onFailure and
        // onSuccess, before any parsing.
        APIClient.get(url, params, new RequestCallBackChild() {

            @Override
            public void onStart() {
                super.onStart();
                SimpleHUD.showLoadingMessage(mContext, "加载中", true);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                SimpleHUD.dismiss();
                try {
                    AttentionGuideHotDestination info = JSON.parseObject(responseInfo.result, AttentionGuideHotDestination.class);
                    int resultCode = info.getResultCode();
                    LogUtil.i("cyrivel", "查询最热目的地："+(String) responseInfo.result);
                    // Only 10000 fills the pager; 9999 and 9998 show toasts, and any other code is
                    // ignored without feedback.
                    if (resultCode == 10000) {
                        List<AttentionGuideHotDestination.HotGuideCityInfo> fansdata = info.getResult();
                        // An empty list leaves data empty and the pager unset. A null list throws
                        // here and is reported by the catch below.
                        if (fansdata.size()>0){
                            data.addAll(fansdata);
                            // The placeholder is named 其他城市; onViewClicked recognises it by that
                            // displayed name and opens the destination chooser instead of
                            // following a city.
                            AttentionGuideHotDestination.HotGuideCityInfo hotGuideCityInfo = new AttentionGuideHotDestination.HotGuideCityInfo();
                            hotGuideCityInfo.setCity("其他城市");
                            hotGuideCityInfo.setPinYing("Other Cities");
                            hotGuideCityInfo.setCityImg("Other Cities");
                            data.add(hotGuideCityInfo);

                            initViewPager();
                        }
                    } else if (resultCode == 9999) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    } else if (resultCode == 9998) {
                        Utils.getInstance().showTextToast("参数错误！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.getInstance().showTextToast("服务器异常!");
                }
            }
        });
    }

    /**
     * Pads data so the pager can wrap. With server cities [A, B] plus placeholder O, data is [A,
     * B, O]; inserting the last item at 0 gives [O, A, B, O], then appending the item now at 1
     * gives [O, A, B, O, A]. Page 1 is the first real city, so the labels come from data.get(1)
     * and the pager starts there. getHotCityData calls this only with at least two entries, so
     * index 1 exists.
     */
    private void initViewPager() {
        if (data.size() > 1) {
            data.add(0, data.get(data.size() - 1));
            data.add(data.get(1));
        }
        mTvCityName.setText(data.get(1).getCity());
        mTvCityNameSpell.setText(data.get(1).getPinYing());
        // The adapter receives the pager itself and this activity as its selection listener, which
        // is how page changes reach onPageSelected.
        HotCityPagerAdapter adapter = new HotCityPagerAdapter(mContext, data, mCityGuideVp);
        adapter.setSelectedListener(this);
        mCityGuideVp.setAdapter(adapter);
        mCityGuideVp.setCurrentItem(1);
    }

    private void initEvent() {
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @OnClick({R.id.iv_last, R.id.iv_next, R.id.iv_ok, R.id.tv_choose_other_city})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_last:
                if (data.size()==0){
                    return;
                }
                // Moves one page back without animation, then refreshes the labels from
                // selectedPos, which onPageSelected sets when the adapter reports the new page.
                if (selectedPos>=0){
                    mCityGuideVp.setCurrentItem(selectedPos - 1,false);
                    mTvCityName.setText(data.get(selectedPos).getCity());
                    mTvCityNameSpell.setText(data.get(selectedPos).getPinYing());
                }
                break;
            case R.id.iv_next:
                if (selectedPos<=data.size()-1) {
                    mCityGuideVp.setCurrentItem(selectedPos + 1,false);
                    mTvCityName.setText(data.get(selectedPos).getCity());
                    mTvCityNameSpell.setText(data.get(selectedPos).getPinYing());
                }
                break;
            case R.id.iv_ok:
                // The choice depends on the label text, so the placeholder is detected only while
                // its name is showing.
                if ("其他城市".equals(mTvCityName.getText().toString())){
                    DestinationChooseActivity.actionStart(this, 768);
                }else {
                    inserrAttentinCity();
                }
                break;
            case R.id.tv_choose_other_city:
                // Opens the chooser directly, without sending a follow request for the current
                // page.
                DestinationChooseActivity.actionStart(this, 768);
                break;
        }
    }

    /**
     * Follows the city on the selected page by its postCode. With no data it shows a toast and
     * still proceeds to the main screen; without a network it skips the request. Both success and
     * failure of the request lead to jumpToMain.
     */
    private void inserrAttentinCity() {
        if (data.size()==0){
            Utils.getInstance().showTextToast("网络异常，请稍后重试");
            jumpToMain();
            return;
        }
        // If selectedPos lies outside data, nothing happens and the user stays on this screen.
        if (selectedPos<data.size()){
            String postCode = data.get(selectedPos).getPostCode();
            if (Utils.getInstance().isNetworkConnected(mContext)) {
                CityAttentionUtils.getInstance().setAttentionListener(new CityAttentionUtils.AttentionListener() {
                    @Override
                    public void attentionSuccess(String attentionId) {
                        jumpToMain();
                    }
                    @Override
                    public void attentionFailure(String msg) {
                        jumpToMain();
                    }
                }).insertAttentionCity(postCode);
            } else {
                jumpToMain();
            }
        }
    }

    /**
     * Posts an UpdateCityEvent of type 2 on the default EventBus first, then starts MainActivity
     * 200 ms later through a Handler on the current thread's looper; this method does not finish
     * the activity.
     */
    private void jumpToMain() {
        UpdateCityEvent cityEvent = new UpdateCityEvent();
        cityEvent.setType(2);
        EventBus.getDefault().post(cityEvent);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                startActivity(new Intent(mContext, MainActivity.class));
            }
        }, 200);

    }

    /**
     * Positions are in the padded list, including the wrap-around copies at either end; a copy has
     * the same city, spelling and postCode as the entry it duplicates.
     */
    @Override
    public void onPageSelected(int position) {
        mTvCityName.setText(data.get(position).getCity());
        mTvCityNameSpell.setText(data.get(position).getPinYing());
        selectedPos = position;
    }
}
