/*
 * Hosts a topic screen: it reads a topic name and tag type from the launching intent, picks a
 * header background from the tag type, and shows three topic fragments in a pager with tappable
 * tab labels and a sliding indicator. On create it posts to the server for the hot topic tags,
 * finds the tag whose name equals the topic name, shows its description, and then posts a second
 * request with that tag's id to fill three counter labels. A broadcast receiver registered in
 * onCreate and unregistered in onDestroy adjusts those counters live and moves the pager when a
 * post is sent. A static flag, set by the send broadcast and cleared when the third tab is opened,
 * decides whether that tab gets a refresh broadcast.
 */
package com.evbevio.cyrivel.activity.square.flight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.TbTopicVo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.view.indicator.IndicatorView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as an activity despite its name: it has no action bar, and the tag type from the intent
 * drives both the header background and which analytics event the send button logs.
 */
public class FlightFragment extends BaseActivity implements View.OnClickListener{


    private ViewPager pager;
    private String name;
    private TextView title;
    /**
     * Action names that the receiver listens for; each such broadcast moves the like counter up or
     * down by one.
     */
    private static final String IS_SUPPER_STATE = "IS_SUPPER_STATE";
    private static final String CANCELL_SUPPER_STATE = "CANCELL_SUPPER_STATE";
    /**
     * Post-related action names: SEND_DYNAMIC_FLIGHT is received here, while the NEWS variant is
     * sent here when a post arrives and the M variant is sent when the third tab is opened after
     * one.
     */
    public static final String SEND_DYNAMIC_FLIGHT = "SEND_DYNAMIC_FLIGHT";
    public static final String SEND_DYNAMIC_FLIGHT_F = "SEND_DYNAMIC_FLIGHT_F";
    public static final String SEND_DYNAMIC_FLIGHT_NEWS = "SEND_DYNAMIC_FLIGHT_NEWS";
    public static final String SEND_DYNAMIC_FLIGHT_M = "SEND_DYNAMIC_FLIGHT_M";
    private TextView supper;
    private DisplayMetrics dm;
    private ImageView send;
    private TextView reader;
    private TextView picter;

    public enum ImageTextType {
        imageTextNew, junNan, meinv
    }
    private IndicatorView mIndicator;

    /**
     * Like and picture counts parsed from the count reply; they stay 0 until that reply arrives,
     * and the receiver then adds or subtracts one from these cached values instead of fetching
     * again.
     */
    private int supNum;
    private int Pnum;
    private RefMsgReceiver refMsgReceiver;
    private LinearLayout bgpic;
    private ImageView back_txt;
    private String tagType;
    private Context context;

    /**
     * Page fragments in pager order and their matching tab labels; the adapter and changeTitleBg
     * both index into these lists, so the two must keep the same order.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    private ArrayList<TextView> titleList = new ArrayList<TextView>();

    private TextView mTabOne;
    private TextView mTabTwo;
    private TextView mTabThree;

    /**
     * tagData holds the parsed hot topic list and is cleared before each refill; countData
     * collects the parsed counter entries from getCount.
     */
    private List<TbTopicVo> tagData = new ArrayList<TbTopicVo>();
    private List<TbTopicVo> countData = new ArrayList<TbTopicVo>();


    private TextView sign;
    private String myId;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this instance, so a
     * newer instance's reference survives the destruction of an older one.
     */
    private static FlightFragment flightActivity;

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_topic);

        // Kept so the analytics call inside the send listener has a context.
        context = this;
        flightActivity = this;
        myId = UserConfig.getInstance().getUserId();

        initView();
        initData();
        initReceiver();
        initEvent();
    }

    private void initView() {
        back_txt = (ImageView) findViewById(R.id.back_button);
        send = (ImageView) findViewById(R.id.iv_send);
        bgpic = (LinearLayout) findViewById(R.id.topic_bg);
        title = (TextView) findViewById(R.id.title_text);
        sign = (TextView) findViewById(R.id.title_sign);
        picter = (TextView) findViewById(R.id.picter);
        reader = (TextView) findViewById(R.id.reader);
        supper = (TextView) findViewById(R.id.supper);
        pager = (ViewPager) findViewById(R.id.pager);
        dm = this.getResources().getDisplayMetrics();

        mIndicator = (IndicatorView) findViewById(R.id.indicator);

        // fragment-title
        mTabOne = (TextView) findViewById(R.id.tab_one);
        mTabTwo = (TextView) findViewById(R.id.tab_two);
        mTabThree = (TextView) findViewById(R.id.tab_three);

        // The order of adds defines the index passed to changeTitleBg, so tab_one maps to page 0
        // and tab_three to page 2.
        titleList.add(mTabOne);
        titleList.add(mTabTwo);
        titleList.add(mTabThree);

        mTabOne.setOnClickListener(this);
        mTabTwo.setOnClickListener(this);
        mTabThree.setOnClickListener(this);

        pager.setCurrentItem(1);
    }

    private void initData() {
        // If tagType matches none of 1 to 4, the branches below leave the layout's own background
        // in place.
        name = getIntent().getStringExtra("name");
        tagType = getIntent().getStringExtra("tagType");
        title.setText(name);
        if ("1".equals(tagType)) {
            bgpic.setBackgroundResource(R.drawable.pic1_loading);
        } else if ("2".equals(tagType)) {
            bgpic.setBackgroundResource(R.drawable.pic2_loading);
        } else if ("3".equals(tagType)) {
            bgpic.setBackgroundResource(R.drawable.pic3);
        } else if ("4".equals(tagType)) {
            bgpic.setBackgroundResource(R.drawable.pic4);
        }


        // The request runs asynchronously; the pager below is built at once, and the reply fills
        // the description and counts later.
        getInfo();

        // Each page gets the same name and tag type; the order of adds fixes them to indexes 0, 1
        // and 2.
        fragmentList.add(NewsTopicFragment.newInstance(name, tagType));
        fragmentList.add(FemaleTopicFragment.newInstance(name, tagType));
        fragmentList.add(MenTopicFragment.newInstance(name, tagType));

        // Highlights the first tab before the adapter is attached, so the labels match page 0 from
        // the start.
        changeTitleBg(0);
        pager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
    }

    private void initEvent() {
        back_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });

        // fragment-index滚动
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                changeTitleBg(pos);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (tagType.equals("1")){
                    MobclickAgent.onEvent(context, "inform_click");
                } else if (tagType.equals("2")){
                    MobclickAgent.onEvent(context, "releasehotel_click");
                }else if (tagType.equals("3")){
                    MobclickAgent.onEvent(context, "releasebrand_click");
                }else if (tagType.equals("4")){
                    MobclickAgent.onEvent(context, "releasetravel_click");
                }

                Intent intent = new Intent(FlightFragment.this,
                        DynamicSendActivity.class);
                intent.putExtra("dynamicType", "0");
                intent.putExtra("tagType",tagType);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts with no body parameters and expects JSON with resultCode and result. On 10000 it
     * rebuilds tagData from the array, defaulting missing fields to empty strings. Each tag whose
     * name equals the topic name then shows its description and calls getCount with its id, so if
     * several tags share the name, each starts a request. Codes 9998 and 9999 show a toast; other
     * codes and JSON errors show nothing.
     */
    private void getInfo(){
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        String url = "https://api.app-server.example/app-api/app/hotTopicTag/queryAllHotTopicTag";
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackChild() {

                    @Override
                    public void onFailure(
                            com.lidroid.xutils.exception.HttpException arg0,
                            String arg1) {
                        Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo,
                                          String arg1) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String resultCode = json.getString("resultCode");
                            if ("10000".equals(resultCode)) {
                                JSONArray result = json.getJSONArray("result");
                                LogUtil.i("test","查询热点话题result:" + result);
                                tagData.clear();
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject job = result.getJSONObject(i);
                                    TbTopicVo tag = new TbTopicVo();
                                    tag.setTopicId(job.has("id") ? job.getString("id") : "");
                                    tag.setTopicName(job.has("tagName") ? job.getString("tagName") : "");
                                    tag.setTopicDescription(job.has("tagDescription") ? job.getString("tagDescription") : "");
                                    tagData.add(tag);
                                }

                                for (int m = 0; m < tagData.size(); m++) {
                                    String mtagName = tagData.get(m).getTopicName();
                                    if (mtagName.equals(name)) {
                                        sign.setText(tagData.get(m).getTopicDescription());
                                        LogUtil.i("test","查询热点话题TopicDescription:" + tagData.get(m).getTopicDescription());
                                        String tagId = tagData.get(m).getTopicId();
                                        LogUtil.i("test","查询热点话题tagId:" + tagId);
                                        getCount(tagId);
                                    }

                                }

                            } else if ("9998"
                                    .equals(resultCode)) {
                                LogUtil.i("cyrivel", "9998");
                                Utils.getInstance().showTextToast(
                                        "参数错误!");
                            } else if ("9999"
                                    .equals(resultCode)) {
                                Utils.getInstance().showTextToast(
                                        "服务器异常!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Requests counts for operate types 1, 2 and 3 on object type 2 for the given tag id. In the
     * reply, each entry's opType picks the label it fills: 1 sets reader, 2 sets supper and
     * supNum, 3 sets picter and Pnum. For example, opType 2 with operateCount "15" shows the like
     * label with 15 and stores supNum = 15.
     */
    private void getCount(String tagId) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "2");
        params.addBodyParameter("operateType", "1,2,3");
        params.addBodyParameter("objectId", tagId);
        String url = "https://api.app-server.example/app-api/app/operateActionStat/queryOperateActionStatByType";
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackChild() {

                    @Override
                    public void onFailure(
                            com.lidroid.xutils.exception.HttpException arg0,
                            String arg1) {
                        Utils.getInstance().showTextToast(R.string.tip_network_fail);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo,
                                          String arg1) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            LogUtil.i("test","图片数，浏览数，点赞数json:" + json);
                            LogUtil.i("cyrivel", "图片数，浏览数，点赞数json=" + json);
                            String resultCode = json.getString("resultCode");
                            if ("10000".equals(resultCode)) {
                                JSONArray result = json.getJSONArray("result");

                                // Entries are appended to countData, and the loop below walks the
                                // whole list, so a later entry for the same opType overwrites the
                                // label set by an earlier one.
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject job = result.getJSONObject(i);
                                    TbTopicVo count = new TbTopicVo();
                                    count.setOpType(job.has("opType") ? job.getString("opType") : "");
                                    count.setCount(job.has("operateCount") ? job.getString("operateCount") : "");
                                    countData.add(count);
                                }

                                for (int ii = 0; ii < countData.size(); ii++) {
                                    String opType = countData.get(ii).getOpType();
                                    if (opType.equals("1")){
                                        reader.setText("浏览" + countData.get(ii).getCount());
                                    }
                                    if (opType.equals("2")){
                                        supper.setText("点赞" + countData.get(ii).getCount());
                                        // The parse is guarded because operateCount defaults to an
                                        // empty string when missing; a value that won't parse
                                        // leaves the stored count unchanged, while the label still
                                        // shows the raw text.
                                        try {
                                            supNum = Integer.parseInt(countData.get(ii).getCount());
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (opType.equals("3")){
                                        picter.setText("晒图" + countData.get(ii).getCount());
                                        try {
                                            Pnum = Integer.parseInt(countData.get(ii).getCount());
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            } else if ("9998"
                                    .equals(resultCode)) {
                                LogUtil.i("cyrivel", "9998");
                                Utils.getInstance().showTextToast(
                                        "参数错误!");
                            } else if ("9999"
                                    .equals(resultCode)) {
                                Utils.getInstance().showTextToast(
                                        "服务器异常!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
        
    }

    /**
     * The receiver accepts broadcasts only from senders that hold the app's BROADCAST permission.
     */
    private void initReceiver() {
        refMsgReceiver = new RefMsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IS_SUPPER_STATE);
        intentFilter.addAction(CANCELL_SUPPER_STATE);
        intentFilter.addAction(SEND_DYNAMIC_FLIGHT);
        intentFilter.addAction("DYNAMIC_DELETE");

        registerReceiver(refMsgReceiver, intentFilter, Manifest.permission.BROADCAST, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (flightActivity == this) {
            flightActivity = null;
        }
        if (refMsgReceiver != null) {
            unregisterReceiver(refMsgReceiver);
        }

    }

    /**
     * Like and unlike move supNum by one from its last value, e.g. 15 becomes 16 and then returns
     * to 15. A sent post jumps to page 0, notifies the first page with SEND_DYNAMIC_FLIGHT_NEWS
     * and, for users whose sex is M, marks the third page for refresh.
     */
    class RefMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (IS_SUPPER_STATE.equals(arg1.getAction())) {
                supNum = supNum + 1;
                supper.setText("点赞" + supNum);
            } else if (CANCELL_SUPPER_STATE.equals(arg1.getAction())) {
                supNum = supNum - 1;
                supper.setText("点赞" + supNum);
            }
            else if (SEND_DYNAMIC_FLIGHT.equals(arg1.getAction())) {
                pager.setCurrentItem(0);
                sendBroadcast(new Intent(SEND_DYNAMIC_FLIGHT_NEWS));
                // The flag is static, so every instance shares it; the tab three branch of onClick
                // clears it after sending the refresh.
                if (!is_mentopic_need_update && UserConfig.getInstance().getSex().equals("M")){
                    is_mentopic_need_update = true;
                }
                // Pnum is incremented for each post, so the count grows with every new post.
                Pnum = Pnum + 1;
                picter.setText("晒图:"+Pnum);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_one:
                changeTitleBg(0);
                pager.setCurrentItem(0);
                break;
            case R.id.tab_two:
                changeTitleBg(1);
                pager.setCurrentItem(1);
                break;
            case R.id.tab_three:
                changeTitleBg(2);
                pager.setCurrentItem(2);
                LogUtil.i("topic" , "men topic is need to refresh?" + is_mentopic_need_update);
                // Sends the refresh at most once per pending post, and only for users whose sex is
                // M; clearing the flag means repeated taps send nothing more.
                if (is_mentopic_need_update && UserConfig.getInstance().getSex().equals("M")){
                    sendBroadcast(new Intent(SEND_DYNAMIC_FLIGHT_M));
                    is_mentopic_need_update = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets every label to grey 0xff666666 and then colours only the one at item; item must be 0
     * to 2, or get throws IndexOutOfBoundsException.
     */
    private void changeTitleBg(int item) {
        for (int i = 0; i < titleList.size(); i++) {
            titleList.get(i).setTextColor(0xff666666);
        }
        titleList.get(item).setTextColor(getResources().getColor(R.color.main_left_text_checked));
    }

    /**
     * Serves pages straight from fragmentList, and its count is that list's size, which is three
     * after initData.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return (Fragment) fragmentList.get(pos);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * Shared by all instances: the send broadcast sets it and opening tab three clears it once the
     * refresh broadcast goes out.
     */
    private static boolean is_mentopic_need_update = false;

}
