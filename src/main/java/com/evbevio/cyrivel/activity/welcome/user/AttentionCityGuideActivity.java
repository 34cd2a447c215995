/*
 * Lets the user pick a destination city from a looping pager filled with hot destinations from the
 * server, plus a trailing "其他城市" entry that opens NewsDestinationActivity. EXTRA_KEY_IS_GUIDE
 * (default true) sets the mode. In guide mode the chosen postCode is registered with the server
 * through insertMyDestination, and every outcome ends in jumpToMain. Otherwise the postCode and
 * city name go back to the caller as the activity result. The data list is padded at both ends for
 * looping. selectedPos, set by onPageSelected, is shared with the click handler to pick the entry.
 */
package com.evbevio.cyrivel.activity.welcome.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.adapter.HotCityPagerAdapter;
import com.evbevio.cyrivel.adapter.LoopPagerAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.UpdateCityEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AttentionGuideHotDestination;
import com.evbevio.cyrivel.model.DestinationCity;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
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
 * 描述:选择关注目的地的引导页
 */
public class AttentionCityGuideActivity extends BaseActivity implements LoopPagerAdapter.OnPageSelectlistener {
    /**
     * The only request code onActivityResult acts on. Both the "choose other city" link and OK on
     * the "其他城市" entry start the picker with it.
     */
    private static final int REQUEST_CODE_DESTINATION = 0X01;
    private static final String EXTRA_KEY_PHONE_CODE = "AttentionCityGuideActivity_EXTRA_KEY_PHONE_CODE";
    /**
     * Absent when the activity is started through actionStart, so isGuide then defaults to true.
     */
    private static final String EXTRA_KEY_IS_GUIDE = "com.evbevio.cyrivel.EXTRA_KEY_IS_GUIDE";

    @BindView(R.id.tv_activity_attention_city_guide_skip)
    TextView mTvSkip;//跳过
    @BindView(R.id.tv_city_name)
    TextView mTvCityName;
    @BindView(R.id.iv_last)
    ImageView mIvLast;
    @BindView(R.id.iv_ok)
    ImageView mIvOk;
    @BindView(R.id.iv_next)
    ImageView mIvNext;
    @BindView(R.id.city_guide_vp)
    ViewPager mCityGuideVp;
    @BindView(R.id.tv_city_name_spell)
    TextView mTvCityNameSpell;
    @BindView(R.id.tv_choose_other_city)
    TextView mTvChooseOtherCity;//选择其它城市
    @BindView(R.id.rl_activity_attention_city_guide_top_bar)
    RelativeLayout mRlTopBar;//添加引导页返回键栏
    /**
     * An index into the padded data list, not the server list. It is only set by onPageSelected.
     */
    public int selectedPos;//当前显示页
    /**
     * After initViewPager the server list [A, B] plus other entry O becomes [O, A, B, O, A]. Index
     * 1 is the first real entry, and both ends are copies used for looping.
     */
    private ArrayList<AttentionGuideHotDestination.HotGuideCityInfo> data = new ArrayList<>();
    private String mPhoneCode;//手机号
    private boolean isGuide;//是否为引导页面

    private List<View> views = new ArrayList<>();

    /**
     * Used by FirstActivity, which passes an empty phone code.
     */
    public static void actionStart(Context context, String phoneCode) {
        Intent intent = new Intent(context, AttentionCityGuideActivity.class);
        intent.putExtra(EXTRA_KEY_PHONE_CODE, phoneCode);
        context.startActivity(intent);
    }

    /**
     * Picker mode when isGuide is false. The caller receives RESULT_OK with the post code and city
     * name extras.
     */
    public static void startForResult(Activity context, boolean isGuide, int requestCode) {
        Intent intent = new Intent(context, AttentionCityGuideActivity.class);
        intent.putExtra(EXTRA_KEY_IS_GUIDE, isGuide);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_city_guide);
        ButterKnife.bind(this);
        mPhoneCode = getIntent().getStringExtra(EXTRA_KEY_PHONE_CODE);
        // initData must come before initViews, which reads isGuide. loadData fills data
        // asynchronously, so the pager is built only when the response arrives.
        initData();
        initViews();
        initEvent();
        loadData();
    }

    /**
     * 设置需要向引导页传递的数据
     */
    private void initData() {
        // Defaults to true, which is the case for every start through actionStart.
        isGuide = getIntent().getBooleanExtra(EXTRA_KEY_IS_GUIDE, true);
        //重置新手向导页的目的地设置标记，并记录该账号在此手机端已进入过向导页
        if (isGuide) {
            // Sets the server-side flag to "0" and the per-account local flag to true. Either one
            // stops FirstActivity from routing here again. The file name and key must match what
            // FirstActivity reads.
            UserConfig.getInstance().setIsSetDestination("0");
            UserConfig.getInstance().save(this);
            SharedPreferences sp = getSharedPreferences("cyrivel" + UserConfig.getInstance().getUserId(), MODE_PRIVATE);
            sp.edit().putBoolean("IS_SET_DESTINATION", true).apply();
        }
    }

    private void initViews() {
        // Guide mode hides the back bar and offers skip; picker mode does the reverse.
        if (isGuide) {
            mRlTopBar.setVisibility(View.INVISIBLE);
            mTvSkip.setVisibility(View.VISIBLE);
        } else {
            mRlTopBar.setVisibility(View.VISIBLE);
            mTvSkip.setVisibility(View.INVISIBLE);
        }
    }

    private void initViewPager() {
        // This runs only after at least one server city plus the "其他城市" entry were added, so the
        // size is at least 2 and the padding always happens. Index 1 is then the first server
        // city.
        if (data.size() > 1) {
            data.add(0, data.get(data.size() - 1));
            data.add(data.get(1));
        }
        // The labels for the opening page are set here directly, and the pager is then placed on
        // index 1.
        mTvCityName.setText(data.get(1).getCity());
        mTvCityNameSpell.setText(data.get(1).getPinYing());
        HotCityPagerAdapter hotCityViewPagerAdapter = new HotCityPagerAdapter(mContext, data, mCityGuideVp);
        hotCityViewPagerAdapter.setSelectedListener(this);
        mCityGuideVp.setAdapter(hotCityViewPagerAdapter);
        mCityGuideVp.setCurrentItem(1);
    }

    private void loadData() {
        //请求最热目的地
        getHotCityData();

    }

    /**
     * 获取最热目的地
     */
    private void getHotCityData() {
        HashMap<String, String> params = new HashMap<>();
        String url = "https://api.travel.example/app/v2/targetArea/queryAllTargetArea";
        // onStart shows the loading HUD, and both success and failure dismiss it.
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                SimpleHUD.showLoadingMessage(mContext, "加载中", true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                try {
                    AttentionGuideHotDestination attentionHotDestination = JSON.parseObject(responseInfo.result, AttentionGuideHotDestination.class);
                    int resultCode = attentionHotDestination.getResultCode();
                    LogUtil.i("cyrivel", "查询最热目的地：" + responseInfo.result);
                    // 10000 means success. 9999 and 9998 show toasts, and any other code does
                    // nothing. An empty result leaves the pager unbuilt.
                    if (resultCode == 10000) {
                        List<AttentionGuideHotDestination.HotGuideCityInfo> result = attentionHotDestination.getResult();
                        if (result.size() > 0) {
                            data.addAll(result);
                            //添加其他城市
                            AttentionGuideHotDestination.HotGuideCityInfo otherCity = new AttentionGuideHotDestination.HotGuideCityInfo();
                            otherCity.setCity("其他城市");
                            otherCity.setPinYing("Other Cities");
                            otherCity.setCityImg("Other Cities");
                            data.add(otherCity);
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

            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }
        });
    }

    private void initEvent() {


    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;// 透明状态栏
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @OnClick({R.id.tv_activity_attention_city_guide_skip, R.id.tv_activity_attention_city_guide_back, R.id.iv_last, R.id.iv_ok, R.id.iv_next, R.id.tv_choose_other_city})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_activity_attention_city_guide_skip:
                //跳过
                jumpToMain();
                break;
            case R.id.tv_activity_attention_city_guide_back:
                //引导页返回键
                finish();
                break;
            case R.id.tv_choose_other_city:
                //选择其它城市
                startActivityForResult(new Intent(this, NewsDestinationActivity.class), REQUEST_CODE_DESTINATION);
                break;
            case R.id.iv_last:
                //上一个
                if (data.size() == 0) {
                    return;
                }
                //切换到上一页
                if (selectedPos >= 0) {
                    mCityGuideVp.setCurrentItem(selectedPos - 1, false);
                    mTvCityName.setText(data.get(selectedPos).getCity());
                    mTvCityNameSpell.setText(data.get(selectedPos).getPinYing());
                }

                break;
            case R.id.iv_ok:
                /**
                 * 1.判断是否选择了其它城市；
                 * 2.判断是否是引导页跳转过来
                 *    是：将目的地添加到数据库;
                 *    不是：回传数据
                 */
                if ("其他城市".equals(mTvCityName.getText().toString())) {
                    //目的地
                    Intent intent = new Intent(this, NewsDestinationActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_DESTINATION);
                } else {
                    //相应目的地
                    if (isGuide) {
                        // Guide mode: a selectedPos past the end skips registration and goes
                        // straight to main.
                        if (selectedPos < data.size()) {
                            //添加我的目的地
                            insertMyDestination(data.get(selectedPos).getPostCode());
                        } else {
                            Utils.getInstance().showTextToast("网络异常，请稍后重试");
                            jumpToMain();
                        }
                    } else {
                        if (selectedPos < data.size()) {
                            AttentionGuideHotDestination.HotGuideCityInfo hotCityData = data.get(selectedPos);
                            Intent intent = new Intent();
                            //传递最热目的地邮编
                            intent.putExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE", hotCityData.getPostCode());
                            intent.putExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME", hotCityData.getCity());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            Utils.getInstance().showTextToast("网络异常，请稍后重试");
                        }

                    }
                }
                break;
            case R.id.iv_next:
                //下一个
                if (selectedPos <= (data.size() - 1)) {
                    //滚动到下一页
                    mCityGuideVp.setCurrentItem(selectedPos + 1, false);
                    mTvCityName.setText(data.get(selectedPos).getCity());
                    mTvCityNameSpell.setText(data.get(selectedPos).getPinYing());
                }
                break;
        }
    }

    /**
     * 将目的地添加到数据库
     */
    private void insertMyDestination(String postCode) {
        // When offline, the request is skipped with a toast. Every branch here ends in jumpToMain,
        // so guide mode never stops on an error.
        if (Utils.getInstance().isNetworkConnected(mContext)) {
            Map<String, String> params = new HashMap<>();
            params.put("userId", UserConfig.getInstance().getUserId());
            params.put("postCode", postCode);
            APIClient.get("https://api.travel.example/app/v2/destination/insertMyDestination", params, new RequestCallBackChild() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                    // TypeReference keeps the generic HttpResp<DestinationCity> type for fastjson.
                    // A success code with a null result is still treated as a failure.
                    HttpResp<DestinationCity> mHttpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<DestinationCity>>() {
                    });
                    if (mHttpResp.getResultCode() == 10000) {
                        DestinationCity result = mHttpResp.getResult();
                        if (result != null) {
                            jumpToMain();
                        } else {
                            Utils.getInstance().showTextToast("添加失败");
                            jumpToMain();
                        }
                    } else {
                        Utils.getInstance().showTextToast("添加失败");
                        jumpToMain();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    super.onFailure(e, s);
                    Utils.getInstance().showTextToast("添加失败");
                    jumpToMain();
                }
            });
        } else {
            Utils.getInstance().showTextToast("网络异常，请稍后重试");
            jumpToMain();
        }
    }

    /**
     * 跳转到首页
     */
    private void jumpToMain() {
        //通知首页
        UpdateCityEvent updateCityEvent = new UpdateCityEvent();
        // The type 2 UpdateCityEvent is posted on the default EventBus before MainActivity is
        // started.
        updateCityEvent.setType(2);
        EventBus.getDefault().post(updateCityEvent);
        // new Handler() binds to the looper of the thread calling jumpToMain, and the start runs
        // there 200 ms after the post.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(mContext, MainActivity.class));
            }
        }, 200);
    }


    @Override
    public void onPageSelected(int position) {
        // position indexes the padded list, so copies at the ends show the same labels as their
        // originals.
        mTvCityName.setText(data.get(position).getCity());
        mTvCityNameSpell.setText(data.get(position).getPinYing());
        selectedPos = position;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a cancelled picker, are ignored, which leaves this screen open.
        if (requestCode == REQUEST_CODE_DESTINATION && resultCode == RESULT_OK) {
            if (isGuide) {
                // In guide mode a missing result or empty post code falls back to main, the same
                // as a failed insert.
                if (data == null) {
                    Utils.getInstance().showTextToast("网络异常，请稍后重试");
                    jumpToMain();
                    return;
                }
                String postCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                if (!TextUtils.isEmpty(postCode)) {
                    //向服务器请求添加目的地
                    insertMyDestination(postCode);
                } else {
                    Utils.getInstance().showTextToast("网络异常，请稍后重试");
                    jumpToMain();
                }
            } else {
                // Picker mode forwards the picker's intent unchanged to this activity's caller.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

}
