/*
 * Shows one user's footprint in a city as a pull-to-zoom list: a header with the city, the user's
 * avatar and counts, then one row per date group holding a grid of image and video thumbnails.
 * onCreate builds the views and then calls loadPageData, which fetches a page. getImageDatas
 * flattens each page into the shared data list, which both the adapter and the detail screen read.
 * Scrolling to the list end fetches the next page, using the last loaded entry's timestamp as a
 * cursor, while loadState and isLoadingData decide whether a request may start. A share dialog
 * offers follow or unfollow on other users' pages. Like and comment counts in loaded entries are
 * patched from an EventBus event and a broadcast, which are registered in onCreate and removed in
 * onDestroy.
 */
package com.evbevio.cyrivel.activity.mine.myhomepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.message.ConversationFriendListActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.util.CommonAdapter;
import com.evbevio.cyrivel.activity.plus.choosephoto.util.ViewHolder;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CityImprintResp;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.Image;
import com.evbevio.cyrivel.model.ImageData;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.PullToZoomListViewExEx;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.evbevio.cyrivel.view.dialog.ShareDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的主页-城市足迹
 */
public class CityImprintActivity extends BaseActivity implements PullToZoomListViewExEx.OnScrollListener, View.OnClickListener {
    PullToZoomListViewExEx listViewExEx;
    View actionBar;
    TextView back;
    ImageButton menu;
    /**
     * Fraction of scrollTotal already scrolled, clamped to 1 in onScroll, and used as the action
     * bar's background alpha.
     */
    float percent;
    /**
     * Scroll distance in pixels after which the action bar turns opaque; it stays zero until
     * onWindowFocusChanged first computes it.
     */
    private int scrollTotal;
    CommonAdapter<ImageData> adapter;
    /**
     * Date groups appended page by page; the outer adapter renders them, loadPageData reads its
     * last entry as the paging cursor, and the whole list is handed to the detail screen.
     */
    ArrayList<ImageData> data = new ArrayList<>();

    public static final String EXTRA_CITY_ID = "EXTRA_CITY_ID";
    public static final String FROM_CITY_IMPRINT = "zjfxtuyou";
    private TextView cityName;
    private TextView cityPinying;
    private XTAvatarView avatar;
    private EmotionTextView name;
    private TextView imageCount;
    private TextView videoCount;
    private TextView diaryCount;
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    /**
     * Owner values refreshed from every page by getImageDatas and passed on to the detail screen.
     */
    private String mSystemAccount;
    private int mDynamicUserId;

    /**
     * True from a request's onStart until its success or failure callback, so scroll events cannot
     * start a second concurrent load.
     */
    private boolean isLoadingData;
    /**
     * Footer states; onScrollStateChanged loads more only in the fail and next states, and the
     * footer is clickable only in the fail state.
     */
    private static final int STATE_EMPTY = 0;
    private static final int STATE_LOADING_COMPLETE = 1;
    private static final int STATE_LOAD_FAIL = 2;
    private static final int STATE_LOAD_NEXT = 3;
    private int loadState;
    private CustomFootView footView;
    /**
     * Holds only the first successful page's response; the header, share and follow code read it,
     * and it stays null until that page arrives.
     */
    CityImprintResp response;
    private ImageView zoomView;
    /**
     * Converted to pixels in initView for the header height.
     */
    private static final int HEADER_VIEW_HEIGHT = 320;//dp
    /**
     * Image name from the response, shown in the zoom view and prefixed with the resource path
     * when shared.
     */
    private String cityImage;
    /**
     * Follow flag for the page owner: 0 makes the share dialog offer follow and anything else
     * offers unfollow; the follow callbacks set it to 1 or 0.
     */
    private int followState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before loadPageData, because setLoadState touches footView and the
        // request callback uses the adapter.
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.activity_city_imprint);
        initView();
        loadPageData();
        // The receiver is registered with a permission, so only senders holding it can deliver the
        // update broadcast.
        registerReceiver(mReceiver, new IntentFilter("UPDATE_DYNAMIC_TABLE"), Manifest.permission.BROADCAST, null);
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the loading footer, then requests the next page for the city id from the intent and
     * the current user.
     */
    private void loadPageData() {
        setLoadState(STATE_LOAD_NEXT);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra(EXTRA_CITY_ID));
        params.put("userId", UserConfig.getInstance().getUserId());
        // On the first call no cursor is sent; later calls send the timestamp of the last entry in
        // the last group, so the server continues after it. If that last group has no entries, no
        // cursor is sent.
        if (!data.isEmpty()) {
            ImageData tempData = data.get(data.size() - 1);
            List<Image> tempImgs = tempData.getValue();
            if (!tempImgs.isEmpty()) {
                Image tempImage = tempImgs.get(tempImgs.size() - 1);
                params.put("updateTime", tempImage.getTimestamp());
            }
        }
        APIClient.get("https://api.app.example/cyrivel/app/v2/userPlace/userPlaceInfo", params, new RequestCallBackChild() {

            @Override
            public void onStart() {
                super.onStart();
                // Set here, not before the request is issued, so the flag covers only the span in
                // which the request is in flight.
                isLoadingData = true;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                isLoadingData = false;
                Utils.getInstance().showTextToast(R.string.error_network);
                // The fail state makes the footer clickable, and it also leaves scroll-to-end
                // reloads enabled.
                setLoadState(STATE_LOAD_FAIL);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                // If the body is null or unparsable, loadState stays at the next state, so the
                // next scroll to the end tries again.
                isLoadingData = false;
                if (responseInfo != null) {
                    HttpResp<CityImprintResp> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<CityImprintResp>>() {
                    });
                    if (result != null) {
                        // The code treats result code 10000 as success; any other code shows the
                        // server message and switches to the fail state.
                        if (result.getResultCode() == 10000) {
                            // Only the first page fills the header, because data is still empty
                            // then; later pages leave response unchanged.
                            if (data.isEmpty()) {
                                response = result.getResult();
                                setupViewWithData();
                            }
                            List<ImageData> list = getImageDatas(result.getResult());
                            data.addAll(list);
                            // An expand value of "1" or an empty page ends paging; otherwise the
                            // next state lets a further scroll fetch more.
                            setLoadState("1".equalsIgnoreCase(result.getExpand()) || list.size() == 0 ? STATE_LOADING_COMPLETE : STATE_LOAD_NEXT);
                            adapter.notifyDataSetChanged();
                        } else {
                            setLoadState(STATE_LOAD_FAIL);
                            Utils.getInstance().showTextToast(result.getResultMsg());
                        }
                    }
                } else {
                    Utils.getInstance().showTextToast(R.string.tip_server_fail);
                }
            }
        });
    }

    @NonNull
    private List<ImageData> getImageDatas(CityImprintResp cityImprintResp) {
        List<ImageData> list = new ArrayList<>();
        if (cityImprintResp != null) {
            // These are overwritten by every page, not only the first.
            mDynamicUserId = cityImprintResp.getUserId();
            mSystemAccount = cityImprintResp.getSystemAccount();
            List<ImageData> dynaimcList = cityImprintResp.getDynaimcList();
            for (ImageData item : dynaimcList) {
                List<Image> values = new ArrayList<>();
                ImageData imageData = new ImageData();
                imageData.setKey(item.getKey());
                for (Image image : item.getValue()) {
                    if (!TextUtils.isEmpty(image.getImg())) {
                        String[] split = image.getImg().split(",");
                        Image addImage;
                        // Type 12 entries carry "videoUrl,cover" in img: for example "v.mp4,c.jpg"
                        // becomes one entry with video URL v.mp4 and image c.jpg. Any other number
                        // of parts blanks both fields.
                        if (image.getType() == 12) {
                            addImage = image.copy();
                            if (split.length == 2) {
                                addImage.setImg(split[1]);
                                addImage.setVideoUrl(split[0]);
                            } else {
                                addImage.setImg("");
                                addImage.setVideoUrl("");
                            }
                            // A video always counts as a single item, at position 0 of 1.
                            addImage.setPosition(0);
                            addImage.setTotal(1);
                            values.add(addImage);
                        } else {
                            int index = 0;
                            for (String img : split) {
                                addImage = image.copy();
                                addImage.setImg(img);
                                addImage.setPosition(index++);
                                addImage.setTotal(split.length);
                                values.add(addImage);
                            }
                        }
                    }
                }
                imageData.setValue(values);
                list.add(imageData);
            }
        }
        return list;
    }

    /**
     * Fills the header from the first page. The avatar and name listeners are attached only here,
     * so tapping them does nothing before the first page loads.
     */
    private void setupViewWithData() {
        if (response != null) {
            avatar.setAvatarWithSex(response.getHeadIcon(), 0, response.getSex());
            cityName.setText(response.getCity());
            cityPinying.setText(response.getCityPy());
            imageCount.setText(response.getDynamicCount());
            videoCount.setText(response.getVideoCount());
            diaryCount.setText(response.getTravelsCount());
            name.setEmojText(response.getNickName(), 18);
            cityImage = response.getImg();
            ImgLoader.display(zoomView, cityImage);
            titleText.setText(response.getCity());
            followState = response.getIsFriend();
            avatar.setOnClickListener(this);
            name.setOnClickListener(this);
        }
    }


    /**
     * Each call first clears the footer listener, so the footer is clickable only in the fail
     * state.
     */
    private void setLoadState(int state) {
        loadState = state;
        footView.setOnClickListener(null);
        if (state == STATE_EMPTY) {
            footView.setLoadStateLoadEmpty(R.string.loading_empty);
        } else if (STATE_LOAD_FAIL == state) {
            //加载失败,点击重试
            footView.setOnClickListener(this);
            footView.setLoadStateLoadFail();
        } else if (STATE_LOAD_NEXT == state) {
            //加载中
            footView.setLoadStateLoading();
        } else if (STATE_LOADING_COMPLETE == state) {
            //加载完成
            footView.setLoadStateComplete();
        }
    }


    private void initView() {
        listViewExEx = (PullToZoomListViewExEx) findViewById(R.id.listViewEx);
        // Parallax is turned off, and the zoom view gets a dark fill with 120 dp of bottom padding
        // until the city image is loaded into it.
        listViewExEx.setParallax(false);

        zoomView = (ImageView) View.inflate(this, R.layout.profile_zoom_view, null);
        zoomView.setImageDrawable(new ColorDrawable(Color.parseColor("#262932")));
        zoomView.setPadding(0, 0, 0, Utils.dip2px(this, 120));
        listViewExEx.setZoomView(zoomView);
        listViewExEx.getListView().setDividerHeight(0);
        listViewExEx.getListView().setBackgroundColor(Color.parseColor("#3B3E46"));
        // The header is sized to the full screen width and 320 dp of height.
        listViewExEx.setHeaderViewSize(Utils.getInstance().getScreenWidth(this), Utils.dip2px(this, HEADER_VIEW_HEIGHT));
        View headerView = View.inflate(this, R.layout.header_city_imprint, null);
        listViewExEx.setHeaderView(headerView);

        listViewExEx.setAdapter(adapter = new CommonAdapter<ImageData>(this, data, R.layout.item_city_imprint) {
            // Groups with more than nine entries show only nine until their more button is tapped.
            int MAX_COUNT = 9;
            int lastYear;
            int itemYear;
            // Captured once, when the adapter is created, and compared against the first row's
            // year.
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            Date date;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();

            @Override
            public void convert(ViewHolder helper, final ImageData item, final int position) {
                TextView view = helper.getView(R.id.title);
                GridView gridview = helper.getView(R.id.gridview);
                TextView more = helper.getView(R.id.more);
                TextView year = helper.getView(R.id.year);

                try {
                    date = dateFormat.parse(item.getKey());
                    calendar.setTime(date);
                    year.setText(String.valueOf(itemYear = calendar.get(Calendar.YEAR)));
                    view.setText(String.format(Locale.getDefault(), "%d月%d日", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
                    if (position > 0) {
                        // This reuses the shared calendar, which is why itemYear was saved before
                        // the calendar is overwritten with the previous row's date.
                        date = dateFormat.parse(getItem(position - 1).getKey());
                        calendar.setTime(date);
                        if (calendar.get(Calendar.YEAR) != itemYear) {
                            year.setVisibility(View.VISIBLE);
                        } else {
                            year.setVisibility(View.GONE);
                        }
                    } else {
                        year.setVisibility(itemYear == currentYear ? View.GONE : View.VISIBLE);
                    }
                    lastYear = itemYear;
                } catch (ParseException e) {
                    // On a malformed key only a log line is written, and the row's title and year
                    // views are left as they were.
                    LogUtil.e("城市足迹", "日期格式错误" + item.getKey());
                }

                // Because the button hides once the group is expanded, a tap only ever expands the
                // group, and it rebinds every row.
                more.setVisibility(item.getValue().size() > MAX_COUNT && !item.isMore() ? View.VISIBLE : View.GONE);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setMore(!item.isMore());
                        adapter.notifyDataSetChanged();
                    }
                });
                // A new grid adapter is built each time the row is bound, over that group's entry
                // list.
                gridview.setAdapter(new CommonAdapter<Image>(CityImprintActivity.this, item.getValue(), R.layout.item_image_video) {
                    float screenDensity = Utils.getScreenDensity(CityImprintActivity.this.mContext);
                    // Only screens with a density from 2.5 up to, but not including, 3 get fixed
                    // 127 dp cells; other screens keep the item layout's own size.
                    boolean isDensitySmall3 = screenDensity >= 2.5 && screenDensity < 3;//2.75
                    int dp127 = Utils.dip2px(CityImprintActivity.this.mContext, 127);
                    ;
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(dp127, dp127);

                    @Override
                    public int getCount() {
                        // For example, 12 entries show 9 while collapsed and 12 once expanded, and
                        // 5 entries always show 5.
                        return item.getValue().size() > MAX_COUNT ? (item.isMore() ? item.getValue().size() : MAX_COUNT) : item.getValue().size();
                    }

                    @Override
                    public void convert(ViewHolder helper, Image item, int position) {
                        if (isDensitySmall3) {
                            View view = helper.getConvertView();
                            view.setLayoutParams(params);
                        }
                        ImageView image = helper.getView(R.id.image);
                        ImageView video = helper.getView(R.id.video);
                        // For video entries, img holds the cover name split out by getImageDatas,
                        // so the thumbnail is the cover.
                        Glide.with(CityImprintActivity.this).load("http://res.app.example/tt/img/narrow_" + item.getImg()).placeholder(R.drawable.ic_error).into(image);
                        video.setVisibility(item.getType() == 12 ? View.VISIBLE : View.GONE);
                    }
                });
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
                        // position is the outer row index captured by this binding, and
                        // childPosition is the tapped cell, so the detail screen can locate the
                        // entry inside data.
                        CityImprintDetailsActivity.actionStart(CityImprintActivity.this, mDynamicUserId, mSystemAccount, data, position, childPosition);
                    }
                });
            }
        });
        listViewExEx.setOnScrollListener(this);

        cityName = (TextView) headerView.findViewById(R.id.city_name);
        cityPinying = (TextView) headerView.findViewById(R.id.city_pinyin);
        avatar = (XTAvatarView) headerView.findViewById(R.id.avatar);
        name = (EmotionTextView) headerView.findViewById(R.id.user_name);
        imageCount = (TextView) headerView.findViewById(R.id.image_count);
        videoCount = (TextView) headerView.findViewById(R.id.video_count);
        diaryCount = (TextView) headerView.findViewById(R.id.diary_count);

        back = (TextView) findViewById(R.id.tv_back);
        menu = (ImageButton) findViewById(R.id.btn_menu);
        actionBar = findViewById(R.id.action_bar);
        titleText = (TextView) findViewById(R.id.title);

        //footview
        footView = new CustomFootView(mContext);
        // The footer is added only if the list has none yet, so it cannot be added twice.
        if (listViewExEx.getListView().getFooterViewsCount() == 0) {
            listViewExEx.getListView().addFooterView(footView);
        }
        avatar.setBorder(Color.parseColor("#262932"), Utils.dip2px(ApplicationLike.getApplicationContext(), 1.5f));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (scrollTotal == 0) {
                // Computed once, when the window gains focus, because only then does the action
                // bar have a measured height. For example, 200 dp on a 3x screen is 600 px; with a
                // 168 px bar the result is 432.
                scrollTotal = Utils.dip2px(this, 200) - actionBar.getHeight();
            }
        }
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    /**
     * The footview case retries a page load. Avatar and name clicks open the owner's home page
     * only after the response has loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footview:
                loadPageData();
                break;
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.btn_menu:
                showShare();
                break;
            case R.id.avatar:
            case R.id.user_name:
                if (response != null) {
                    UserHomePageActivity.actionToHomePage(mContext, String.valueOf(response.getUserId()));
                }
                break;
        }
    }

    /**
     * Builds the share info from the header texts and today's month and day. No dialog is shown
     * until the response has loaded. Other users' pages also get a follow or unfollow action whose
     * label is fixed from followState when the dialog opens; the owner's own page gets only the
     * in-app friend and circle targets.
     */
    private void showShare() {
        String title = "来看看我在" + cityName.getText() + "的足迹吧 by " + name.getText();
        UMengShareInfo info = new UMengShareInfo();
        info.setDynamicType(14);
        info.setImgUrl("http://res.app.example/tt/img/narrow_" + cityImage);
        info.setTitle(title);
        String sex = "TA";
        if (response != null) {
            sex = "M".equals(response.getSex()) ? "他" : "她";
        }
        String content = String.format(Locale.getDefault(), "%s，来自%s的足迹，与你一起分享%s在%s发生的故事", new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(new Date()), name.getText(), sex, cityName.getText());
        info.setContent(content);
        // The shared page URL is keyed by the city id from the intent extra.
        info.setUrl(String.format(Locale.getDefault(), "%sfootprints/index.html?footPrintId=%s", "https://h5.app.example/v2/share/", getIntent().getStringExtra(CityImprintActivity.EXTRA_CITY_ID)));
        if (response != null) {
            // Ownership is decided by comparing the owner id, as a string, with the current user
            // id.
            if (!String.valueOf(response.getUserId()).equals(UserConfig.getInstance().getUserId())) {
                new ShareDialog(CityImprintActivity.this, FROM_CITY_IMPRINT).withFollow(followState == 0 ? "关注" : "取消关注", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (followState == 0) {
                            attention();
                        } else {
                            cancellAttention();
                        }
                    }
                }).withTTFriend(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (response != null) {
                            gotoCityImprint("来看看我在" + response.getCity() + "的足迹吧!", response.getNickName());
                        }
                    }
                }).withTTCircle(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoShareCircle();
                    }
                }).withShareInfo(info).show();
            } else {
                new ShareDialog(CityImprintActivity.this, FROM_CITY_IMPRINT).withTTFriend(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoCityImprint("来看看我在" + response.getCity() + "的足迹吧!", response.getNickName());
                    }
                }).withTTCircle(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoShareCircle();
                    }
                }).withShareInfo(info).show();
            }
        }
    }

    /**
     * Builds a circle share entity from the loaded response and opens the share screen with type
     * 14, the same type showShare sets on the share info.
     */
    private void gotoShareCircle() {
        TShareData<Serializable> shareData = new TShareData<>();
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setId(response.getId());
        shareEntity.setTitle(response.getNickName());
        shareEntity.setImg(cityImage);
        shareEntity.setSubtitle(String.format(Locale.getDefault(), "来看看我在%s的足迹吧!", response.getCity()));
        shareEntity.setDescription(String.format(Locale.getDefault(), "%s,来自%s的足迹，与你一起分享%s在%s发生的故事", DateUtil.formatTimeOnlyMonAndDay(System.currentTimeMillis()), response.getNickName(), "M".equals(response.getSex()) ? "他" : "她", response.getCity()));
        shareData.setItem(shareEntity);
        //跳转到分享页面
        ShareInfoToCircleActivity.actionStart(mContext, shareData, 14);
    }

    /**
     * Posts a follow request for the page owner. On code "10000" it sets followState to 1 and
     * broadcasts the new state with the friend id over EventBus, so other screens can update.
     */
    private void attention() {
        final UserConfig user = UserConfig.getInstance();
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        final String friendId = String.valueOf(response.getUserId());
        params.addBodyParameter("friendId", friendId);
        params.addBodyParameter("userId", user.getUserId());
        String url = "https://api.app.example/cyrivel/app/friendRelation/insertFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.optString("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    if (resultCode.equals("10000")) {
                        followState = 1;
                        EventBus.getDefault().post(new UpdateAttentionStatusMsg(followState,friendId));
                        Utils.getInstance().showTextToast("关注成功");
                    } else {
                        Toast.makeText(ApplicationLike.getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // On a malformed body only the stack trace is printed, and followState is left
                    // unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Mirrors attention: posts an unfollow request and, on code "10000", sets followState back to
     * 0 and broadcasts the change.
     */
    private void cancellAttention() {
        final UserConfig user = UserConfig.getInstance();
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        final String friendId = String.valueOf(response.getUserId());
        params.addBodyParameter("friendId", friendId);
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        String url = "https://api.app.example/cyrivel/app/friendRelation/cancelFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.optString("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    LogUtil.i("APP", "取消关注返回信息" + json.toString());
                    if (resultCode.equals("10000")) {
                        followState = 0;
                        EventBus.getDefault().post(new UpdateAttentionStatusMsg(followState,friendId));
                        Toast.makeText(getApplicationContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a type 5 share entity whose id is the city id from the intent, parsed as an integer,
     * then opens the friend list in share mode with it.
     */
    private void gotoCityImprint(String tittle, String nikeName) {
        ShareEntity entity = new ShareEntity();
        entity.setTitle(tittle);
        entity.setSubtitle("来自：" + nikeName);
        entity.setType(5);
        entity.setId(Integer.parseInt(getIntent().getStringExtra(EXTRA_CITY_ID)));
        entity.setImg("http://res.app.example/tt/img/narrow_" + cityImage);
        TShareData<ShareEntity> shareData = new TShareData<>();
        shareData.setItem(entity);
        Intent intent = new Intent(CityImprintActivity.this, ConversationFriendListActivity.class);
        intent.putExtra("INTENT_EXTRA_MODE", "INTENT_EXTRA_MODE_SHARE");
        intent.putExtra("data", shareData);
        startActivity(intent);
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Loads more when the last position, which counts the footer, is visible, no request is in
     * flight, and paging has neither ended nor come back empty; this includes the fail state, so
     * scrolling also retries.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (!isLoadingData && view.getLastVisiblePosition() == view.getCount() - 1 && (loadState != STATE_EMPTY && loadState != STATE_LOADING_COMPLETE)) {
            loadPageData();
        }
    }

    @Override
    public void onScroll(boolean isUpScroll, int scrolled, int total) {
        // For example, with scrollTotal 432, scrolling 216 px gives 0.5 and an alpha of 127; from
        // 432 px onward the bar is fully opaque.
        percent = scrolled / (float) scrollTotal;
        percent = Math.min(1.0f, percent);
        // Past the threshold the icons switch to their white variants and the title appears over
        // the now opaque bar.
        if (scrolled >= scrollTotal) {
            back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_white, 0, 0, 0);
            menu.setImageResource(R.drawable.whitemore);
            back.setText(R.string.back);
            titleText.setVisibility(View.VISIBLE);
        } else {
            back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.city_back, 0, 0, 0);
            back.setText("");
            menu.setImageResource(R.drawable.city_more);
            titleText.setVisibility(View.GONE);
        }

        // These RGB values equal #262932, the zoom placeholder color, so the bar fades into the
        // header's color.
        actionBar.setBackgroundColor(Color.argb((int) (255 * percent), 38, 41, 50));
    }

    //接收详情->列表item的更新事件

    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String, String>> event) {
        // Matches entries by travelsId against the event id and copies the "like" and "comment"
        // counts onto every match, so all split copies of one post stay consistent. No refresh is
        // requested here; the new counts appear when rows are next bound.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                ImageData imageData = data.get(i);
                if (imageData != null) {
                    List<Image> value = imageData.getValue();
                    if (value != null) {
                        for (int j = 0; j < value.size(); j++) {
                            Image image = value.get(j);
                            if (image != null) {
                                if (image.getTravelsId() == event.getId()) {
                                    image.setGreatNumber(Integer.parseInt(event.getData().get("like")));
                                    image.setCommentsNumber(Integer.parseInt(event.getData().get("comment")));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches entries by id, unlike onItemUpdated, which matches by travelsId, and copies the
     * broadcast post's like and comment counts onto every copy of that post.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("UPDATE_DYNAMIC_TABLE".equals(intent.getAction())) {
                DynamicInfoDB dyc = (DynamicInfoDB) intent.getSerializableExtra("dynamic");
                if (dyc != null && data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        ImageData imageData = data.get(i);
                        if (imageData != null) {
                            List<Image> value = imageData.getValue();
                            if (value != null) {
                                for (int j = 0; j < value.size(); j++) {
                                    Image image = value.get(j);
                                    if (image != null) {
                                        if (image.getId() == dyc.getId()) {
                                            image.setGreatNumber(dyc.getGreatNumber());
                                            image.setCommentsNumber(dyc.getCommentsNumber());
                                        }
                                    }
                                }
                            }
                            ;
                        }
                    }
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver and EventBus subscription registered in onCreate, so neither keeps
        // delivering to the destroyed activity.
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }
}
