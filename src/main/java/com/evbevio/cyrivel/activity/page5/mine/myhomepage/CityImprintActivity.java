/*
 * Shows one user's imprint for a city: a zooming header with the city image, the owner and three
 * counts, above a list of date groups, each with a grid of thumbnails, loaded page by page.
 * onCreate reads the city id and user id from the intent, builds the views and calls loadPageData.
 * The first successful response fills the header, and every response is expanded by getImageDatas
 * into per-image entries appended to the shared data list. Reaching the end of the list, or
 * tapping the footer after a failure, asks for the next page, keyed by the timestamp of the last
 * loaded image. Like and comment changes arrive through an EventBus event, a broadcast and the
 * detail screen's result, and are written into the same Image objects held in data.
 */
package com.evbevio.cyrivel.activity.page5.mine.myhomepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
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
import com.lidroid.xutils.http.ResponseInfo;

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
 * Acts as the zoom list's scroll listener, which fades the action bar and pages the list, and as
 * one click listener that dispatches by view id.
 */
public class CityImprintActivity extends BaseActivity implements PullToZoomListViewExEx.OnScrollListener,
        View.OnClickListener {

    /**
     * The value is read as a String and parsed to an int. A missing or unparsable value leaves
     * mCityId at 0, which makes loadPageData query by post code instead.
     */
    public final static String EXTRA_CITY_ID = "EXTRA_CITY_ID";

    /**
     * Read only when no positive city id is available.
     */
    public final static String EXTRA_POST_CODE = "EXTRA_POST_CODE";

    /**
     * Sent as userId with the post-code query; the city-id query sends the logged-in user's id
     * instead.
     */
    public final static String EXTRA_USER_ID = "EXTRA_USER_ID";

    // 分享页面标识
    public final static String FROM_CITY_IMPRINT = "zjfxtuyou";

    /**
     * Measured in dp and converted to pixels with dip2px in initView.
     */
    private static final int HEADER_VIEW_HEIGHT = 334;
    CommonAdapter<ImageData> adapter;
    /**
     * Groups in server order. Pages are appended and never replaced, and the last image of the
     * last group supplies the paging cursor. The whole list is handed to the detail screen.
     */
    ArrayList<ImageData> data = new ArrayList<>();
    View actionBar;
    private ImageView zoomView;
    TextView back;
    ImageButton menu;
    PullToZoomListViewExEx listViewExEx;
    private XTAvatarView avatar;
    private String mUserId;
    private TextView cityName;
    private EmotionTextView name;
    /**
     * Assigned only while data is still empty, so it keeps the first page's header data. The
     * share, follow and profile paths do nothing or depend on it being non-null.
     */
    CityImprintResp response;
    /**
     * Bare image name. It is shown in the zoom header and, with the narrow_ image prefix, used as
     * the share thumbnail.
     */
    private String cityImage;
    private TextView imageCount;
    private TextView videoCount;
    private TextView mPhotoCount;
    private CustomFootView footView;
    /**
     * Starts at 0 and is set from the intent, then replaced by the server id in setupViewWithData.
     * It picks the endpoint and goes into the share link and share entities.
     */
    private int mCityId;
    /**
     * Both values are overwritten by each response in getImageDatas and passed to the detail
     * screen.
     */
    private int mDynamicUserId;
    /**
     * 0 means not followed, and any other value is treated as followed. It is set from isFriend
     * and changed after a follow or unfollow call succeeds.
     */
    private int followState;
    /**
     * Footer states applied by setLoadState. onScrollStateChanged loads more only when the state
     * is neither EMPTY nor LOADING_COMPLETE.
     */
    private static final int STATE_EMPTY = 0;
    private static final int STATE_LOADING_COMPLETE = 1;
    private static final int STATE_LOAD_FAIL = 2;
    private static final int STATE_LOAD_NEXT = 3;
    private int loadState;
    /**
     * Action-bar opacity, recomputed on each zoom-list scroll and capped at 1.
     */
    float percent;
    /**
     * Scroll distance in pixels over which the action bar fades in. It stays 0 until the window
     * first gains focus.
     */
    private int scrollTotal;
    /**
     * Side of one grid cell in pixels: the screen width minus 2dp of gaps, split over three
     * columns.
     */
    private int itemSize;
    private final int REQUEST_CODE_CITY_IMPRINT_DETAILS = 1;
    private String mSystemAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops the window behind this activity from being dimmed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.activity_city_imprint);
        // initData must come before loadPageData because mCityId and mUserId choose the endpoint.
        // initView must also come first, because setLoadState writes to footView and the callback
        // notifies the adapter.
        initData();
        initView();
        loadPageData();
        // Accepts the broadcast only from senders holding the app's BROADCAST permission. It is
        // unregistered in onDestroy, as is the EventBus registration.
        registerReceiver(mReceiver, new IntentFilter("UPDATE_DYNAMIC_TABLE"), Manifest.permission.BROADCAST, null);
        EventBus.getDefault().register(this);
    }

    private void initData() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // For example, a screen 1080px wide at density 3 gives (1080 - 6) / 3 = 358px per cell.
        itemSize = (int) ((displayMetrics.widthPixels - 2 * displayMetrics.density) / 3);
        Intent intent = getIntent();
        mUserId = intent.getStringExtra(EXTRA_USER_ID);
        // A non-numeric id throws and is swallowed, so mCityId stays 0 and the post-code endpoint
        // is used.
        if (intent.hasExtra(EXTRA_CITY_ID)) {
            try {
                mCityId = Integer.parseInt(intent.getStringExtra(EXTRA_CITY_ID));
            } catch (Exception e) {
                //  解析出错
            }
        }
    }

    /**
     * Requests one page. The first call has an empty data list and sends no updateTime. Later
     * calls send the last image's timestamp so the server can continue after it.
     */
    private void loadPageData() {
        // Shows the loading footer before the request starts.
        setLoadState(STATE_LOAD_NEXT);
        String url;
        HashMap<String, String> map = new HashMap<>();
        // A positive city id queries by id for the logged-in user; otherwise the query goes by
        // post code with the intent's user id.
        if (mCityId > 0) {
            url = "https://api.service.example/svc/app/v2/userPlace/userPlaceInfo";
            map.put("id", String.valueOf(mCityId));
            map.put("userId", UserConfig.getInstance().getUserId());
        } else {
            url = "https://api.service.example/svc/app/v2/userPlace/userPlaceInfoByPostCode";
            map.put("postCode", getIntent().getStringExtra(EXTRA_POST_CODE));
            map.put("userId", mUserId);
        }
        // The cursor is added only when the last group holds at least one image.
        if (!data.isEmpty()) {
            List<Image> value = data.get(data.size() - 1).getValue();
            if (!value.isEmpty()) {
                map.put("updateTime", value.get(value.size() - 1).getTimestamp());
            }
        }
        APIClient.get(url, map, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                // Set here and cleared in both result callbacks, so scrolling can't start a second
                // request while one is in flight.
                isLoadingData = true;
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                isLoadingData = false;
                Utils.getInstance().showTextToast(R.string.error_network);
                // The failure state makes the footer clickable, so a tap can retry.
                setLoadState(STATE_LOAD_FAIL);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                isLoadingData = false;
                if (responseInfo != null) {
                    HttpResp<CityImprintResp> resp
                            = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<CityImprintResp>>() {
                    });
                    if (resp != null) {
                        // 10000 is the only result code treated as success; any other code shows
                        // the server's message.
                        if (resp.getResultCode() == 10000) {
                            // Only the first successful page fills the header; later pages only
                            // append.
                            if (data.isEmpty()) {
                                response = resp.getResult();
                                setupViewWithData();
                            }

                            List<ImageData> list = getImageDatas(resp.getResult());

                            data.addAll(list);
                            //  分页判断
                            setLoadState("1".equalsIgnoreCase(resp.getExpand()) || list.size() == 0 ? STATE_LOADING_COMPLETE : STATE_LOAD_NEXT);
                            // The adapter wraps data itself, so appending and notifying is enough
                            // to show the new rows.
                            adapter.notifyDataSetChanged();
                        } else {
                            setLoadState(STATE_LOAD_FAIL);
                            Utils.getInstance().showTextToast(resp.getResultMsg());
                        }
                    }
                } else {
                    Utils.getInstance().showTextToast(R.string.tip_server_fail);
                }
            }
        });
    }

    /**
     * Builds a new ImageData for each server group, with the same key and a list of copied
     * entries, each tagged with its position and total within its source record. It also stores
     * the owner id and system account from res. A null res gives an empty list.
     */
    @NonNull
    private List<ImageData> getImageDatas(CityImprintResp res) {
        List<ImageData> list = new ArrayList<>();
        if (res != null) {
            mDynamicUserId = res.getUserId();
            mSystemAccount = res.getSystemAccount();
            for (ImageData data : res.getDynaimcList()) {
                List<Image> images = new ArrayList<>();
                ImageData imageData = new ImageData();
                imageData.setKey(data.getKey());
                for (Image image : data.getValue()) {
                    // Type 12 is labelled as a video in the grid. Its img holds two
                    // comma-separated parts: the first becomes videoUrl and the second becomes
                    // img, the cover. Any other count of parts leaves both empty. For example,
                    // "a.mp4,a.jpg" gives videoUrl a.mp4 and img a.jpg.
                    if (image.getType() == 12) {
                        Image item = image.copy();
                        item.setImg("");
                        item.setVideoUrl("");
                        if (!TextUtils.isEmpty(image.getImg())) {
                            String[] imgs = image.getImg().split(",");
                            if (imgs.length == 2) {
                                item.setImg(imgs[1]);
                                item.setVideoUrl(imgs[0]);
                            }
                        }
                        item.setPosition(0);
                        item.setTotal(1);
                        images.add(item);
                    } else if (image.getType() == 17) {
                        Image item = image.copy();
                        item.setPosition(0);
                        item.setTotal(1);
                        images.add(item);
                    } else {
                        // Every other type gets one entry per comma-separated image name. For
                        // example, "x,y,z" gives three copies with positions 0, 1, 2 and total 3.
                        if (!TextUtils.isEmpty(image.getImg())) {
                            int position = 0;
                            for (String img : image.getImg().split(",")) {
                                Image item = image.copy();
                                item.setImg(img);
                                item.setPosition(position++);
                                item.setTotal(image.getImg().split(",").length);
                                images.add(item);
                            }
                        } else {
                            // A record without images still yields one entry, so it keeps a grid
                            // cell.
                            Image item = image.copy();
                            item.setPosition(0);
                            item.setTotal(1);
                            images.add(item);
                        }
                    }
                }
                imageData.setValue(images);
                list.add(imageData);
            }
        }
        return list;
    }

    /**
     * Fills the header and title from response. The avatar and name get click listeners only here,
     * so they do nothing before the first page arrives.
     */
    private void setupViewWithData() {
        if (response != null) {
            // After this, later pages and share links use the id endpoint and the server id, even
            // when the screen was opened by post code, as long as that id is positive.
            mCityId = response.getId();
            avatar.setAvatarWithSex(response.getHeadIcon(), 0, response.getSex());
            cityName.setText(response.getCity());
            imageCount.setText(response.getDynamicCount());
            videoCount.setText(response.getVideoCount());
            mPhotoCount.setText(response.getPhotoCount());
            name.setEmojText(response.getNickName(), 18);
            cityImage = response.getImg();
            ImgLoader.display(this, cityImage, zoomView);
            titleText.setText(response.getCity());
            followState = response.getIsFriend();
            //  个人信息可点击
            avatar.setOnClickListener(this);
            name.setOnClickListener(this);
        }
    }

    /**
     * The footer's click listener is cleared first and set again only for LOAD_FAIL. The footer
     * therefore acts as a retry button only after a failure.
     */
    private void setLoadState(int state) {
        loadState = state;
        footView.setOnClickListener(null);
        if (state == STATE_EMPTY) {
            footView.setLoadStateLoadEmpty(R.string.loading_empty);
        } else if (STATE_LOAD_FAIL == state) {
            footView.setOnClickListener(this);
            footView.setLoadStateLoadFail();
        } else if (STATE_LOAD_NEXT == state) {
            footView.setLoadStateLoading();
        } else if (STATE_LOADING_COMPLETE == state) {
            footView.setLoadStateComplete();
        }
    }


    /**
     * Builds the zooming list, the header, the adapter over data and the footer. It must run
     * before any setLoadState call because footView is created here.
     */
    private void initView() {
        listViewExEx = (PullToZoomListViewExEx) findViewById(R.id.listViewEx);
        listViewExEx.setParallax(false);
        zoomView = (ImageView) View.inflate(this, R.layout.profile_zoom_view, null);
        // A white placeholder shows until setupViewWithData loads the city image into this view.
        zoomView.setImageDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        zoomView.setPadding(0, 0, 0, Utils.dip2px(this, 134));
        listViewExEx.setZoomView(zoomView);
        listViewExEx.getListView().setDividerHeight(0);
        listViewExEx.getListView().setBackgroundColor(Color.parseColor("#ffffff"));
        // The header is the screen width by 334dp, in pixels.
        listViewExEx.setHeaderViewSize(Utils.getInstance().getScreenWidth(this), Utils.dip2px(this, HEADER_VIEW_HEIGHT));
        View mHeaderView = View.inflate(this, R.layout.header_city_imprint, null);
        listViewExEx.setHeaderView(mHeaderView);

        // Each row of data is one date group. The adapter holds the same list object, so appended
        // pages show once notified.
        listViewExEx.setAdapter(adapter = new CommonAdapter<ImageData>(this, data, R.layout.item_city_imprint) {
            // Groups with more images than this show only the first nine until expanded.
            int MAX_COUNT = 9;
            // Taken once when the adapter is created, so it is only compared with the first row's
            // year.
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int lastYear;

            Date date;
            int itemYear;
            // Group keys are parsed as yyyy-MM-dd. The format and calendar objects are reused for
            // every row.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();

            @Override
            public void convert(final ViewHolder holder, final ImageData item, final int position) {
                TextView title = holder.getView(R.id.title);
                GridView gridView = holder.getView(R.id.gridview);
                TextView more = holder.getView(R.id.more);
                TextView year = holder.getView(R.id.year);
                try {
                    date = dateFormat.parse(item.getKey());
                    calendar.setTime(date);

                    year.setText(String.valueOf(itemYear = calendar.get(Calendar.YEAR)));
                    // The title shows the month and day without zero padding, since MONTH counts
                    // from 0 and 1 is added.
                    title.setText(String.format(Locale.getDefault(), "%d月%d日", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
                    // The year label shows only where a row's year differs from the row before it.
                    // The first row shows it only when its year is not the current one.
                    if (position > 0) {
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
                    LogUtil.e("城市足迹", "日期格式错误" + item.getKey());
                }
                // The more link shows when a group has more than nine images and isn't expanded.
                // Tapping it flips the group's flag and redraws the whole list.
                more.setVisibility(item.getValue().size() > MAX_COUNT && !item.isMore() ? View.VISIBLE : View.GONE);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setMore(!item.isMore());
                        adapter.notifyDataSetChanged();
                    }
                });
                // A fresh grid adapter is made on every bind, over the group's own image list.
                gridView.setAdapter(new CommonAdapter<Image>(CityImprintActivity.this, item.getValue(), R.layout.item_image_video) {
                    float screenDensity = Utils.getScreenDensity(CityImprintActivity.this.mContext);
                    // Cells are forced to itemSize only at densities from 2.5 up to, but not
                    // including, 3.0. Other densities keep the item layout's own size.
                    boolean isDensitySmall3 = screenDensity >= 2.5 && screenDensity < 3.0;
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemSize, itemSize);
                    @Override
                    public int getCount() {
                        // For example, 12 images show 9 until expanded and 12 after; 5 images
                        // always show 5.
                        return item.getValue().size() > MAX_COUNT ?
                                item.isMore() ? item.getValue().size() : MAX_COUNT : item.getValue().size();
                    }

                    @Override
                    public void convert(ViewHolder holder, Image image, int position1) {
                        if (isDensitySmall3) {
                            holder.getConvertView().setLayoutParams(params);
                        }
                        ImageView imageView = holder.getView(R.id.image);
                        TextView tv = holder.getView(R.id.tv_type);
                        // For type 12, img here is the cover split out by getImageDatas, not the
                        // video.
                        ImgLoader.display(CityImprintActivity.this, "http://res.service.example/tt/img/narrow_" + image.getImg(), imageView);
                        // Only types 9, 12 and 17 get a label. Other types keep the view's space
                        // but hide it.
                        switch (image.getType()) {
                            case 9:
                                tv.setVisibility(View.VISIBLE);
                                tv.setText(R.string.article);
                                break;
                            case 12:
                                tv.setVisibility(View.VISIBLE);
                                tv.setText(R.string.video);
                                break;
                            case 17:
                                tv.setVisibility(View.VISIBLE);
                                tv.setText(R.string.photographic);
                                break;
                            default:
                                tv.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }
                });

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
                        // Passes the whole data list with the group and cell index that were
                        // tapped. Changes made there come back through onActivityResult.
                        CityImprintDetailsActivity.startForResult(CityImprintActivity.this,
                                mDynamicUserId, mSystemAccount, data, position, childPosition, REQUEST_CODE_CITY_IMPRINT_DETAILS);
                    }
                });
            }
        });

        listViewExEx.setOnScrollListener(this);
        cityName = (TextView) mHeaderView.findViewById(R.id.city_name);
        avatar = (XTAvatarView) mHeaderView.findViewById(R.id.avatar);
        name = (EmotionTextView) mHeaderView.findViewById(R.id.user_name);
        imageCount = (TextView) mHeaderView.findViewById(R.id.image_count);
        videoCount = (TextView) mHeaderView.findViewById(R.id.video_count);
        mPhotoCount = (TextView) mHeaderView.findViewById(R.id.photo_count);
        back = (TextView) findViewById(R.id.tv_back);
        menu = (ImageButton) findViewById(R.id.btn_menu);
        actionBar = findViewById(R.id.action_bar);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setTextColor(0xff373a3e);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        footView = new CustomFootView(mContext);
        // Adds the footer only when the list has none, so it is never added twice.
        if (listViewExEx.getListView().getFooterViewsCount() == 0)
            listViewExEx.getListView().addFooterView(footView);

        avatar.setBorder(Color.parseColor("#ffffff"), Utils.dip2px(ApplicationLike.getApplicationContext(), 1.5f));
    }


    /**
     * The action bar's height is known only after layout, so the fade distance is measured on the
     * first focus gain. For example, 200dp at density 3 is 600px; with a 150px bar, the fade spans
     * 450px.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && scrollTotal == 0) {
            scrollTotal = Utils.dip2px(this, 200) - actionBar.getHeight();
        }
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.btn_menu:
                showShare();
                // Sends a click report alongside opening the share dialog.
                APIClient.reportClick("6.4.1");
                break;
            case R.id.avatar:
            case R.id.user_name:
                // The owner's home page opens only once the first page has loaded.
                if (response != null) {
                    HomePageActivity.actionStart(mContext, String.valueOf(response.getUserId()));
                }
                break;
            case R.id.footview:
                // Reached through the footer's retry listener, which setLoadState sets only in the
                // failure state.
                loadPageData();
                break;
        }
    }

    /**
     * Builds share text, thumbnail and link from the header views and response, then opens
     * ShareDialog. A visitor also gets a follow or unfollow action. The owner, whose id equals the
     * logged-in id, gets only friend and circle sharing. No dialog opens while response is null.
     */
    private void showShare() {
        String shareTitle = "来看看我在" + cityName.getText() + "的印记吧" + " by " + name.getText();
        UMengShareInfo shareInfo = new UMengShareInfo();
        shareInfo.setDynamicType(14);
        shareInfo.setImgUrl("http://res.service.example/tt/img/narrow_" + cityImage);
        shareInfo.setTitle(shareTitle);
        String nameStr = "TA";
        if (response != null) {
            // The pronoun is 他 for sex "M" and 她 otherwise; without a response it stays TA, though
            // no dialog opens then.
            nameStr = "M".equals(response.getSex()) ? "他" : "她";
        }
        shareInfo.setContent(String.format(Locale.getDefault(),
                "%s，来自%s的印记，与你一起分享%s在%s发生的故事",
                new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(new Date()),
                name.getText(), nameStr, cityName.getText()));
        // The link carries mCityId, so it points at the server id once the first page has loaded.
        shareInfo.setUrl(String.format(Locale.getDefault(),
                "%sfootprints/index.html?footPrintId=%d", "https://h5.service.example/v2/share/", mCityId));
        if (response != null) {
            if (!String.valueOf(response.getUserId()).equals(UserConfig.getInstance().getUserId())) {
                new ShareDialog(this,
                        FROM_CITY_IMPRINT).withFollow(followState == 0 ? "关注" : "取消关注", new View.OnClickListener() {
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
                            String shareTitle = "来看看我在" + response.getCity() + "的印记吧!";
                            gotoCityImprint(String.valueOf(response.getUserId()), shareTitle,
                                    response.getNickName());
                        }
                    }
                }).withTTCircle(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoShareCircle();
                    }
                }).withShareInfo(shareInfo).show();
            } else {
                // The owner's dialog has no follow action.
                new ShareDialog(this, FROM_CITY_IMPRINT).withTTFriend(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String shareTitle = "来看看我在" + response.getCity() + "的印记吧!";
                        gotoCityImprint(String.valueOf(response.getUserId()), shareTitle,
                                response.getNickName());
                    }
                }).withTTCircle(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoShareCircle();
                    }
                }).withShareInfo(shareInfo).show();
            }
        }
    }

    /**
     * Packs the city into a ShareEntity and opens the circle share screen with 14, the same value
     * set as the dynamic type in showShare. It reads response without a null check and is reached
     * only from dialogs built when response is non-null.
     */
    private void gotoShareCircle() {
        TShareData<Serializable> shareData = new TShareData<>();
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setUserId(String.valueOf(response.getUserId()));
        shareEntity.setId(response.getId());
        shareEntity.setTitle(response.getNickName());
        shareEntity.setImg(cityImage );
        shareEntity.setSubtitle(String.format(Locale.getDefault(),
                "来看看我在%s的印记吧!", response.getCity()));
        shareEntity.setDescription(String.format(Locale.getDefault(),
                "%s,来自%s的印记，与你一起分享%s在%s发生的故事",
                DateUtil.formatTimeOnlyMonAndDay(System.currentTimeMillis()),
                response.getNickName(), "M".equals(response.getSex()) ? "他" : "她", response.getCity()));
        shareData.setItem(shareEntity);
        ShareInfoToCircleActivity.actionStart(mContext, shareData, 14);
    }

    /**
     * Follows the owner. On success it sets followState to 1 and posts an UpdateAttentionStatusMsg
     * tagged with this class's name, so other subscribers can update their follow state.
     */
    private void attention() {
        UserConfig instance = UserConfig.getInstance();
        final String friendId = String.valueOf(response.getUserId());
        APIClient.follow(instance.getUserId(), friendId, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    String resultCode = jsonObj.optString("resultCode");
                    String resultMsg = jsonObj.optString("resultMsg");

                    if (resultCode.equals("10000")) {
                        followState = 1;
                        UpdateAttentionStatusMsg msg = new UpdateAttentionStatusMsg(CityImprintActivity.class
                                .getCanonicalName());
                        msg.setAttentionStatus(followState);
                        msg.setFriendId(friendId);
                        final JSONObject result = jsonObj.optJSONObject("result");
                        // The friend-relation value is set only when the reply includes a result
                        // object.
                        if (result != null) {
                            msg.setIsFriendRelation(result.optInt("isFriendRelation"));
                        }
                        EventBus.getDefault().post(msg);
                        Utils.getInstance().showTextToast("关注成功");
                    } else {
                        Toast.makeText(ApplicationLike.getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that isn't valid JSON is only printed, and followState stays
                    // unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Mirrors attention, but sets followState to 0 and posts no friend-relation value.
     */
    private void cancellAttention() {
        final String friendId = String.valueOf(response.getUserId());
        APIClient.unfollow(UserConfig.getInstance().getUserId(), friendId, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    String resultCode = jsonObj.optString("resultCode");
                    String resultMsg = jsonObj.optString("resultMsg");
                    LogUtil.i("APP", "取消关注返回信息" + jsonObj.toString());

                    if (resultCode.equals("10000")) {
                        followState = 0;
                        UpdateAttentionStatusMsg msg = new UpdateAttentionStatusMsg(CityImprintActivity.class
                                .getCanonicalName());
                        msg.setAttentionStatus(followState);
                        msg.setFriendId(friendId);
                        EventBus.getDefault().post(msg);
                        Toast.makeText(getApplicationContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the city to the friend picker as type 5, with mCityId and the narrow_ thumbnail of the
     * city image.
     */
    private void gotoCityImprint(String id, String title, String subTitle) {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setUserId(id);
        shareEntity.setTitle(title);
        shareEntity.setSubtitle("来自：" + subTitle);
        shareEntity.setType(5);
        shareEntity.setId(mCityId);
        shareEntity.setImg("http://res.service.example/tt/img/narrow_" + cityImage);
        TShareData shareData = new TShareData();
        shareData.setItem(shareEntity);
        ShareSelectFriendActivity.actionStart(mContext, shareData);
    }

    /**
     * True from the request's onStart until a failure or success callback. Together with
     * loadState, it gates scroll-triggered paging.
     */
    private boolean isLoadingData;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer is the last row, so this fires when the footer is visible. LOAD_FAIL passes
        // the state check, so scrolling to the end also retries a failed page.
        if (!isLoadingData && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (loadState != STATE_EMPTY && loadState != STATE_LOADING_COMPLETE) {
                loadPageData();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    /**
     * Fades the action bar in as the list scrolls: alpha = 255 × min(1, scrollY / scrollTotal).
     * For example, scrollY 225 of 450 gives percent 0.5 and alpha 127. At or past scrollTotal,
     * dark icons and the title show; below it, white icons and no title.
     */
    @Override
    public void onScroll(boolean scrollStateReady, int scrollY, int maxScrollY) {
        percent = (float) scrollY / scrollTotal;
        percent = Math.min(1.0f, percent);
        if (scrollY >= scrollTotal) {
            back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
            menu.setImageResource(R.drawable.btn_nav_more_black);
            back.setText("");
            titleText.setVisibility(View.VISIBLE);
        } else {
            back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_left_white_back, 0, 0, 0);
            back.setText("");
            menu.setImageResource(R.drawable.whitemore);
            titleText.setVisibility(View.GONE);
        }
        actionBar.setBackgroundColor(Color.argb((int) (255 * percent), 255, 255, 255));
    }


    //  更新动态信息，点赞、评论功能
    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String, String>> event) {
        // Every entry whose travels id or photographic id equals the event id is updated,
        // including all copies split from one record. A greatState of "0" becomes state "2", and
        // any other value becomes "1".
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                ImageData dynamic = data.get(i);
                if (dynamic != null) {
                    List<Image> list = dynamic.getValue();
                    if (list != null) {
                        for (int j = 0; j < list.size(); j++) {
                            Image imgInfo = list.get(j);
                            if (imgInfo != null && (imgInfo.getTravelsId() == event.getId() || imgInfo.getPhotoGraphicId() == event.getId())) {
                                imgInfo.setGreatNumber(Integer.parseInt(event.getData().get("like")));
                                imgInfo.setCommentsNumber(Integer.parseInt(event.getData().get("comment")));
                                imgInfo.setState("0".equals(event.getData().get("greatState")) ? "2" : "1");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches entries on Image id and copies the like count, comment count and like state from the
     * DynamicInfoDB. A great state of 0 becomes "2", and any other value becomes "1".
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("UPDATE_DYNAMIC_TABLE".equals(intent.getAction())) {
                DynamicInfoDB dynamic = (DynamicInfoDB) intent.getSerializableExtra("dynamic");
                if (dynamic != null && data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        ImageData itemS = data.get(i);
                        if (itemS != null) {
                            List<Image> images = itemS.getValue();
                            if (images != null) {
                                for (int j = 0; j < images.size(); j++) {
                                    Image imgInfo = images.get(j);
                                    if (imgInfo != null && imgInfo.getId() == dynamic.getId()) {
                                        imgInfo.setGreatNumber(dynamic.getGreatNumber());
                                        imgInfo.setCommentsNumber(dynamic.getCommentsNumber());
                                        imgInfo.setState(dynamic.getGreatState() == 0 ? "2" : "1");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Undoes the receiver and EventBus registrations made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CITY_IMPRINT_DETAILS
                && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Image> dataList = data.getParcelableArrayListExtra("com.evbevio.cyrivel.activity.mine.myhomepage.EXTRA_DATA_LIST");
            if (dataList != null && dataList.size() > 0) {
                HashMap<Integer, Image> updateData = new HashMap<>();
                for (Image image : dataList) {
                    updateData.put(image.getId(), image);
                }
                updateData(updateData);
            }
        }
    }

    /**
     * Copies the like count, comment count and state from the returned image with the same id into
     * each matching entry, including all copies split from one record.
     */
    private void updateData(HashMap<Integer, Image> updateData) {
        if (this.data != null) {
            for (int i = 0; i < this.data.size(); i++) {
                ImageData dynamic = this.data.get(i);
                if (dynamic != null) {
                    List<Image> list = dynamic.getValue();
                    if (list != null) {
                        for (int j = 0; j < list.size(); j++) {
                            Image imgInfo = list.get(j);
                            if (imgInfo != null && updateData.containsKey(imgInfo.getId())) {
                                Image imageInfo = updateData.get(imgInfo.getId());
                                imgInfo.setGreatNumber(imageInfo.getGreatNumber());
                                imgInfo.setCommentsNumber(imageInfo.getCommentsNumber());
                                imgInfo.setState(imageInfo.getState());
                            }
                        }
                    }
                }
            }
        }
    }
}
