/*
 * Shows a map centred on the device location where the user can check in at a nearby place and
 * browse other users' check-ins around it. Startup runs in this order: location, then a POI
 * search, then a server query for nearby users. The results fill two parallel lists, mData
 * (records) and fragments (ViewPager pages), plus map markers keyed by a latitude-longitude
 * string. Paging the ViewPager enlarges the shown record's marker and shrinks the previous one,
 * and tapping a marker pages to its record. EventBus delete and update events and the check-in
 * upload keep the lists, markers and pages in step.
 */
package com.evbevio.cyrivel.activity.mark;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.base.QuickFragmentStatePageAdapter;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.MarkAroundResp;
import com.evbevio.cyrivel.model.ReleaseMarkInfo;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LocationMarkGeofencedUtil;
import com.evbevio.cyrivel.util.LocationUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MarkActivity extends BaseActivity implements LocationMarkGeofencedUtil.onPoiSearchListerner, LocationUtil.LocationResultListener, AMap.OnMarkerClickListener, View.OnClickListener {
    private static String TAG = "MarkActivity";
    /**
     * Request code matched in onActivityResult; a RESULT_OK reply with it replaces mSignInfo.
     */
    public static final int REQEST_CODE_SEACH_POI = 1001;
    /**
     * Intent extra key under which onActivityResult reads the chosen SignInfo.
     */
    public static String LOCATION_SIGN_INFO = "LOCATION_SIGN_INFO";
    public static String SIGN_MODE= "SIGN_MODE";
    public static String SIGN_REMIND= "SIGN_REMIND";
    /**
     * Passed to LocationMarkGeofencedUtil when locationResult starts the POI search.
     */
    public static String SIGN_BY_HANDE= "SIGN_BY_HANDE";
    /**
     * Asset name of the custom map style; initMap copies it once into the app directory and loads
     * it from there.
     */
    public static final String MAP_STYLE_NAME = "mystyle_sdk_1499323107_0100.data";
    /**
     * Page-0 fragment that receives markStatus through onMarkResult. Only setupViewPageAndMark
     * assigns it, and only when the current user does not head the returned list.
     */
    private MarkFragment markFragment;
    /**
     * Place being checked in at. The POI search result and onActivityResult replace it, and its
     * subType picks the analytics event in uplodaSignLocation.
     */
    private SignInfo mSignInfo = new SignInfo();
    /**
     * ViewPager pages in order. Page i shows the record at mData index i, and onMarkerClick and
     * the page listener rely on that pairing.
     */
    List<Fragment> fragments = new ArrayList<>();
    //标记的当前状态，这个标记控制地图底部的显示内容
    private int markStatus = 2;
    /**
     * Records behind the pages, one SignInfo or MarkAroundResp.PlaceUser per page, kept parallel
     * to fragments.
     */
    LinkedList<Object> mData = new LinkedList<>();
    /**
     * Page selected last time; onPageSelected shrinks its marker before enlarging the new one.
     */
    int currentPosition = 0;
    /**
     * 存放location的marker
     */
    HashMap<String, Marker> markers = new HashMap<>();
    /**
     * MarkAroundFragment pages keyed by String.valueOf of the record id, so a delete event can
     * find the page to drop.
     */
    HashMap<String, Fragment> fragmentMap = new HashMap<>();
    /**
     * People count per marker location, using the same keys as markers. A count above 1 keeps the
     * marker on delete and shows a count badge on its icon.
     */
    HashMap<String, Integer> markerPeople = new HashMap<>();
    /**
     * Recentre button. It is hidden on page 0; pressing it returns to page 0 and animates the
     * camera to that record.
     */
    ImageButton button;
    MapView mMapView;
    AMap mAMap;
    View mContainer;
    /**
     * First non-null fix from locationResult. Later fixes do not replace it, so markers, distances
     * and the camera all use this one.
     */
    AMapLocation currentLocation;
    ViewPager viewPager;
    MyGenericStatusLayout statusLayout;
    /**
     * Key of the current-location marker, built the same way as the markers keys.
     */
    String nowLatLng;
    /**
     * true 表示用户当前已经在这个定位点进行打卡
     */
    boolean isSelfMarked = false;

    /**
     * Order matters here. statusLayout must exist before initUi registers this activity as its
     * layer creator, and initUi finds mMapView before initMap forwards onCreate to it. The status
     * layer is attached over the map before start() may show loading or error. EventBus
     * registration pairs with the unregister in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_postion);
        ButterKnife.bind(this);
        statusLayout = new MyGenericStatusLayout(this);
        initUi();
        initMap(savedInstanceState);
        statusLayout.attachTo(mMapView, new FrameLayout.LayoutParams(-1, -1));
        start();
        EventBus.getDefault().register(this);
    }

    /**
     * Starts location and shows the loading layer only when a network is available; otherwise it
     * shows the error layer, whose retry button calls this again. The outcome arrives in
     * locationResult or locationFilared.
     */
    private void start() {
        if (Utils.getInstance().isActiveNetworkAvailable(mContext)) {
            locationUtil.start(this);
            statusLayout.hideError();
            statusLayout.showLoading();
        } else {
            statusLayout.showError();
        }
    }

    /**
     * Status-layer callbacks: loading shows a locating view, error shows a failure view, and empty
     * shows the view used when this location cannot be marked.
     */
    @Override
    public View createLoadingLayer() {
        return View.inflate(mContext, R.layout.layout_locating, null);
    }

    @Override
    public View createErrorLayer() {
        View errView = View.inflate(mContext, R.layout.layout_locate_fail, null);
        // The retry listener is this activity, so the retry case in onClick restarts location.
        errView.findViewById(R.id.retry).setOnClickListener(this);
        return errView;
    }

    @Override
    public View createEmptyLayer() {
        return View.inflate(mContext, R.layout.marker_unsupport, null);
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#002328");
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * MapView needs its onCreate with the saved state before getMap is used. The style file is
     * copied from assets only when missing, so later runs reuse the copy. If the copy throws, the
     * error is logged and the style path is still set.
     */
    private void initMap(@Nullable Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mAMap.setOnMarkerClickListener(this);

        File mapStyleFile = new File(FileAccessUtils.getAPPPath(), MAP_STYLE_NAME);
        if (!mapStyleFile.exists()) {
//          拷贝保存地图样式到本地
            try {
                FileUtils.assets2Sd(mContext, MAP_STYLE_NAME, mapStyleFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e(this.getClass().getSimpleName(), "拷贝地图样式文件出错");
            }
        }
        mAMap.setCustomMapStylePath(mapStyleFile.getAbsolutePath());
        mAMap.setMapCustomEnable(true);
    }

    private void initUi() {
        mMapView = (MapView) findViewById(R.id.map);
        viewPager = (ViewPager) findView(R.id.viewpager);
        // Gap between pages is 13dp converted to pixels.
        viewPager.setPageMargin(Utils.dip2px(mContext, 13));

        button = (ImageButton) findViewById(R.id.button);
        button.setOnClickListener(this);

        statusLayout.setLayerCreator(this);
        mContainer = findViewById(R.id.container);
    }

    /**
     * A null location goes to locationFilared. Otherwise the first fix is kept, and if the
     * coordinates lie where AMap data is available a POI search starts, whose result returns to
     * onPoiSearchResult. Anywhere else the empty layer is shown.
     */
    @Override
    public void locationResult(AMapLocation amapLocation, String poiAdress) {
        if (amapLocation != null) {
            if (currentLocation == null)
                currentLocation = amapLocation;
            if (CoordinateConverter.isAMapDataAvailable(amapLocation.getLatitude(), amapLocation.getLongitude())) {
                LocationMarkGeofencedUtil mGeofencedUtil = new LocationMarkGeofencedUtil(MarkActivity.SIGN_BY_HANDE);
                mGeofencedUtil.poiSearch(amapLocation.getLatitude(), amapLocation.getLongitude(), mContext);
                mGeofencedUtil.setOnPoiSearchListerner(this);
            } else {
//海外地区无法标记打卡
                statusLayout.showEmpty();
            }
        } else {
            locationFilared();
        }
    }

    @Override
    public void locationFilared() {
        statusLayout.showError();
    }

    /**
     * Maps a tapped marker to its page. A SignInfo tag is page 0, and a PlaceUser tag is looked up
     * by id in mData, whose index equals the page index. Untagged or unmatched markers change
     * nothing. Returning true consumes the click, so the map skips its default marker handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.setToTop();
        try {
            int index = -1;
            Object tag = marker.getObject();
            if (tag instanceof SignInfo) {
                index = 0;
            } else if (tag instanceof MarkAroundResp.PlaceUser) {
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i) instanceof MarkAroundResp.PlaceUser && ((MarkAroundResp.PlaceUser) mData.get(i)).getId() == ((MarkAroundResp.PlaceUser) tag).getId()) {
                        index = i;
                        break;
                    }
                }
            }
            // Paging fires onPageSelected, which swaps the marker sizes; this is skipped when the
            // page is already shown.
            if (index >= 0 && index != viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(index, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Lifecycle calls are forwarded to MapView, which the AMap SDK needs to render, pause and
     * release the map.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles a record removed elsewhere in three steps. It drops matching SignInfo entries from
     * mData, updates the marker at the event's location, then drops the page found by id.
     */
    @Subscribe
    public void onMarkerDeleted(ItemDeletedEvent event) {
        //数据层上将打卡删除，删除marker和fragment
        if (event.getClazz() == SignInfo.class) {
            for (Iterator<Object> iterator = mData.iterator(); iterator.hasNext(); ) {
                Object object = iterator.next();
                if (object instanceof SignInfo && ((SignInfo) object).getId() == event.getId())
                    iterator.remove();
            }
        }

        // When other people share the location, the marker stays and its count drops, e.g. 3
        // becomes 2. Otherwise the marker is destroyed and removed from markers.
        Marker marker = markers.get(event.getLatlng());
        Fragment fragment;
        if (marker != null) {
            Integer count = markerPeople.get(event.getLatlng());
            if (count != null && count > 1) {
                markerPeople.put(event.getLatlng(), count - 1);
                //如果有其他的marker共同占用了这个地理位置，这时候就不能连这个marker删掉了，而是应该判断这个marker是否被用户观看，如果是，需要更新box信息进行替换
                fragment = fragments.get(viewPager.getCurrentItem());
                if (fragment instanceof MarkFragment || fragment instanceof MarkAroundFragment) {
                    Object data = null;
                    if (fragment instanceof MarkFragment) {
                        data = ((MarkFragment) fragment).getData();
                    } else if (fragment instanceof MarkAroundFragment) {
                        data = ((MarkAroundFragment) fragment).getData();
                    } else {
                        return;
                    }
                    // Builds the same lat+lon key used by markers so it can be compared with the
                    // event's location.
                    String dataLatLng = null;
                    if (data instanceof SignInfo) {
                        dataLatLng = String.format(Locale.getDefault(), "%s%s", ((SignInfo) data).lat, ((SignInfo) data).lon);
                    } else if (data instanceof MarkAroundResp.PlaceUser) {
                        dataLatLng = String.format(Locale.getDefault(), "%s%s", ((MarkAroundResp.PlaceUser) data).getLatitude(), ((MarkAroundResp.PlaceUser) data).getLongitude());
                    }
                    if (TextUtils.equals(dataLatLng, event.getLatlng())) {
                        replaceMarkItem(data, event.getLatlng(), true);
                    }
                }
            } else {
                markers.remove(event.getLatlng());
                marker.destroy();
            }
        }

        //需要更新viewpager
        fragment = fragmentMap.get(String.valueOf(event.getId()));
        if (fragment != null) {
            int index = fragments.indexOf(fragment);
            // The index is applied to mData only while both lists have equal length, so they stay
            // parallel.
            if (index >= 0 && mData.size() == fragments.size()) {
                mData.remove(index);
            }
            fragments.remove(fragment);
            viewPager.getAdapter().notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Copies the event's number into the record count of each PlaceUser with that id. The refresh
     * rebuilds all pages because the adapter reports POSITION_NONE.
     */
    @Subscribe
    public void onMarkerUpdated(ItemUpdateEvent<Integer> updateEvent) {
        for (Object object : mData) {
            if (object instanceof MarkAroundResp.PlaceUser && ((MarkAroundResp.PlaceUser) object).getId() == updateEvent.getId()) {
                ((MarkAroundResp.PlaceUser) object).setRecordCount(updateEvent.getData());
                viewPager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * 将当前Status传给fragment显示
     */
    private void onMarkResult() {
        // Does nothing until setupViewPageAndMark has created a MarkFragment.
        if (markFragment == null) return;
        markFragment.showStatus(markStatus);
    }

    /**
     * show签到成功，并且获取经验后的对话框
     *
     * @param experience
     */
    private void showExperienceDialog(String experience) {
        // The dialog closes on back, on an outside touch, on a tap on its root view, or by itself
        // after 2 seconds.
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_sign_success_experience);
        dialog.findViewById(R.id.rl_experience_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvExperience = (TextView) dialog.findViewById(R.id.text_experience);
        dialog.findViewById(R.id.image_banner).setVisibility(View.INVISIBLE);
        View halo = dialog.findViewById(R.id.image_halo);
        // Rotates the halo 36000 degrees over 800000 ms, which is 45 degrees per second or one
        // turn every 8 seconds. It repeats forever, so the halo seems to spin steadily.
        RotateAnimation anim = new RotateAnimation(0f, 36000f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(800000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        halo.setAnimation(anim);
        String str = "经验+ " + experience;
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        // Index 3 is the space after the plus sign, so the space and the number are enlarged to
        // 30dp. For experience "20" the text has 6 characters and the span covers " 20".
        ssb.setSpan(new AbsoluteSizeSpan(Utils.dip2px(mContext, 30)), 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvExperience.setText(ssb);
        dialog.show();
        // The isShowing check avoids dismissing a dialog the user already closed.
        halo.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 2000);
    }

    /**
     * 打卡，并设置按钮的状态
     */
    public void uplodaSignLocation(final SignInfo location) {
        // The analytics event name follows mSignInfo's subType. Values 1 and 3 have their own
        // names, and every other value uses the third name.
        String eventStr = null;
        if (mSignInfo.getSubType() == 1) {
            eventStr = "scenicspotsmark";
        } else if (mSignInfo.getSubType() == 3) {
            eventStr = "hotelmark";
        } else {
            eventStr = "stationmark";
        }
        mSignInfo.setCountryCode(ApplicationLike.getInstance().getCountryCode());
        MobclickAgent.onEvent(mContext, eventStr);
        //如果投稿内容为空，默认添加此内容进去
        if (TextUtils.isEmpty(location.getContent())) location.setContent("不辜负旅途时光");

        // Posts the record. onStart, onSuccess and onFailure each update markStatus and push it to
        // page 0 through onMarkResult.
        String url = "https://api.service.example/cyrivel/app/v2/sign/sign";
        APIClient.post(url, location, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                // 0 while the request is in flight.
                markStatus = 0;
                onMarkResult();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String SUCCESS) {
                // The result maps names to integers; the experience and id entries are read below.
                HttpResp<Map<String, Integer>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Integer>>>() {
                });
                if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
//更新"我的打卡"
                    EventBus.getDefault().post(new ReleaseMarkInfo());
                    try {
                        // Unboxing a missing experience entry throws, and the catch below absorbs
                        // it, skipping the rest of the refresh. A value of 0 skips only the
                        // dialog.
                        if (resp.getResult().get("experience") != 0) {
                            showExperienceDialog(String.valueOf(resp.getResult().get("experience")));
                        }
                        //刷新marker
                        String content = null;
                        // Content was already defaulted before the post, so this normally takes
                        // the else branch.
                        if (TextUtils.isEmpty(location.getContent())) {
                            content = "不辜负旅途时光";
                        } else {
                            content = location.getContent();
                        }
                        // Builds the new record for the map and pager from the user profile and
                        // the server's id. It passes the line distance in metres between
                        // currentLocation and the posted coordinates, and currentLocation's
                        // coordinates as strings.
                        MarkAroundResp.PlaceUser user = new MarkAroundResp.PlaceUser(UserConfig.getInstance().getCelebrityMedal(),
                                resp.getResult().get("id"), Integer.parseInt(UserConfig.getInstance().getLev()), 0,
                                location.getSubType(), Integer.parseInt(UserConfig.getInstance().getUserId()),
                                content,
                                AMapUtils.calculateLineDistance(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), new LatLng(Double.parseDouble(location.getLatitude()),
                                        Double.parseDouble(location.getLongitude()))),
                                UserConfig.getInstance().getUserPhotoUrl(),
                                "", System.currentTimeMillis(), 0, String.valueOf(currentLocation.getLatitude()),
                                String.valueOf(currentLocation.getLongitude()), UserConfig.getInstance().getNickName(), UserConfig.getInstance().getSex(), location.getToPlace(), location.getCity());
//                      自己签到
                        Marker marker = markers.get(String.format(Locale.getDefault(), "%s%s", String.valueOf(currentLocation.getLatitude()), String.valueOf(currentLocation.getLongitude())));
                        // The current-location marker now carries the new record, so tapping it
                        // resolves through the id search to page 0.
                        if (marker != null) {
                            marker.setObject(user);
                        }
                        // Page 0 is replaced rather than inserted, so mData and fragments stay
                        // parallel; fragments.set needs a page 0 to exist. Registering the page by
                        // id lets a later delete event find it.
                        if (mData.isEmpty()) {
                            mData.add(user);
                        } else {
                            mData.set(0, user);
                        }
                        MarkAroundFragment markAroundFragment = MarkAroundFragment.newInstance(user);
                        fragments.set(0, markAroundFragment);
                        fragmentMap.put(String.valueOf(user.getId()), markAroundFragment);
                        viewPager.getAdapter().notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Result code 70000 gets status 5 with no toast. Other failures show a toast,
                    // log the server message and use status 4.
                    if (resp.getResultCode() == 70000) {
                        markStatus = 5;
                    } else {
                        Toast.makeText(mContext, R.string.error_sign, Toast.LENGTH_SHORT).show();
                        markStatus = 4;
                        LogUtil.i(getClass().getName(), resp.getResultMsg());
                    }
                }
                // On success, markStatus is still the 0 set in onStart.
                onMarkResult();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                markStatus = 4;
                onMarkResult();
            }
        });
    }

    /**
     * One handler serves the annotated views and the recentre and retry buttons registered in
     * initUi and createErrorLayer.
     */
    @Override
    @OnClick({R.id.button, R.id.back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // Paging to 0 also swaps marker sizes through onPageSelected. The camera then
                // flies to page 0's coordinates at the zoom used when the map was set up.
                // Coordinates that fail to parse are caught, and the camera stays where it is.
                viewPager.setCurrentItem(0);
                Object tag = null;
//              翻页到第一页
                LatLng latLng = null;
                if (mData.size() > 0) {
                    tag = mData.get(0);
                    try {
                        if (tag instanceof SignInfo) {
                            latLng = new LatLng(Double.parseDouble(((SignInfo) tag).getLatitude()), Double.parseDouble(((SignInfo) tag).getLongitude()));
                        } else if (tag instanceof MarkAroundResp.PlaceUser) {
                            latLng = new LatLng(Double.parseDouble(((MarkAroundResp.PlaceUser) tag).getLatitude()), Double.parseDouble(((MarkAroundResp.PlaceUser) tag).getLongitude()));
                        }
                        if (latLng != null) {
                            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.2062845f));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.back://返回键
                onBackPressed();
                break;
            case R.id.image_close://关闭键
                this.finish();
                break;
            // Opens the mark list for the current user, passing their id and nickname.
            case R.id.history://我的足迹点击事件
                Intent intent = new Intent(mContext, UserMarkListActivity.class);
                intent.putExtra("userId", UserConfig.getInstance().getUserId());
                intent.putExtra("userName", UserConfig.getInstance().getNickName());
                startActivity(intent);
                break;
            // Retry and reload both restart location from scratch.
            case R.id.retry:
                start();
                break;
            case R.id.reload:
                start();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the POI search request replaces mSignInfo. Other replies are
        // left to the base class.
        if (requestCode == REQEST_CODE_SEACH_POI && resultCode == RESULT_OK) {
            mSignInfo = (SignInfo) data.getSerializableExtra(LOCATION_SIGN_INFO);

        }
    }

    /**
     * 配置viewpager，监听viepager滑动
     */
    private void setViewPagerAdapter() {
        // Listeners are cleared first because this runs after every setup; stacked listeners would
        // each swap marker icons again.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Re-sends markStatus whenever page 0 is a MarkFragment, so the shown page
                // reflects the latest upload state.
                if (position == 0 && fragments.get(0) instanceof MarkFragment) {
                    ((MarkFragment) fragments.get(0)).showStatus(markStatus);
                }
                // After a deletion, the old index can point past the end of the list. Falling back
                // to the new position avoids an out-of-range get.
                if (currentPosition >= fragments.size()) {
                    currentPosition = position;
                }
                // The previous page's marker shrinks first and the new one grows after. If both
                // pages share a location, the big icon wins because it is drawn last.
                Fragment fragment = fragments.get(currentPosition);
                if (fragment instanceof MarkFragment || fragment instanceof MarkAroundFragment) {
                    //大的marker-》小的marker
                    smallMark2Small(position, fragment);
                    //小的marker-》大的marker
                    smallMark2Big(position);
                }
            }

            /**
             * 将当前标记的marker由小图标改成大图标以表示选中状态
             * @param position
             */
            private void smallMark2Big(int position) {
                Object data = null;
                // Storing the new position here lets the next selection shrink this marker.
                currentPosition = position;
                String latLng = "";
                Fragment fragment = fragments.get(currentPosition);
                if (fragment instanceof MarkFragment) {
                    data = ((MarkFragment) fragment).getData();
                } else if (fragment instanceof MarkAroundFragment) {
                    data = ((MarkAroundFragment) fragment).getData();
                }
                if (data instanceof SignInfo) {
                    latLng = String.format(Locale.getDefault(), "%s%s", ((SignInfo) data).lat, ((SignInfo) data).lon);
                } else if (data instanceof MarkAroundResp.PlaceUser) {
                    latLng = String.format(Locale.getDefault(), "%s%s", ((MarkAroundResp.PlaceUser) data).getLatitude(), ((MarkAroundResp.PlaceUser) data).getLongitude());
                }
                replaceMarkItem(data, latLng, true);
            }

            /**
             * 将上一次标记的marker由大图标换回小图标
             * @param position
             * @param fragment
             */
            private void smallMark2Small(int position, Fragment fragment) {
                //将上一次的marker由大图标换回小图标
                Object data = null;
                if (fragment instanceof MarkFragment) {
                    data = ((MarkFragment) fragment).getData();
                } else if (fragment instanceof MarkAroundFragment) {
                    data = ((MarkAroundFragment) fragment).getData();
                }
                // The recentre button only matters away from page 0.
                button.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                String latLng = "";
                if (data instanceof SignInfo) {
                    latLng = String.format(Locale.getDefault(), "%s%s", ((SignInfo) data).lat, ((SignInfo) data).lon);
                } else if (data instanceof MarkAroundResp.PlaceUser) {
                    latLng = String.format(Locale.getDefault(), "%s%s", ((MarkAroundResp.PlaceUser) data).getLatitude(), ((MarkAroundResp.PlaceUser) data).getLongitude());
                }
                replaceMarkItem(data, latLng, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // POSITION_NONE makes the adapter treat every page as changed on notifyDataSetChanged, so
        // replaced or removed fragments are redrawn. Each page takes the full width.
        viewPager.setAdapter(new QuickFragmentStatePageAdapter<Fragment>(getSupportFragmentManager(), fragments) {
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public float getPageWidth(int position) {
                return 1;
            }
        });
        if (isSelfMarked) {
            //显示第二个viewpager
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Swaps a marker's icon by destroying it and adding a new one at the same position with the
     * same tag, stored under the same key. Nothing happens when no marker exists for the key, or
     * when the data is neither a SignInfo nor a PlaceUser. setToTop keeps the redrawn marker above
     * its neighbours.
     */
    private void replaceMarkItem(Object data, String latLng, boolean isMax) {
        Marker marker = markers.get(latLng);
        if (marker != null && (data instanceof SignInfo || data instanceof MarkAroundResp.PlaceUser)) {
            MarkerOptions options = new MarkerOptions().icon(getBitmapDescriptor(data, isMax, true)).position(marker.getPosition()).anchor(0.5f, 0.5f);
            marker.destroy();
            Marker marker1 = mAMap.addMarker(options);
            marker1.setObject(data);
            marker1.setToTop();
            markers.put(latLng, marker1);
        }
    }

    @Override
    public void onPoiSearchResult(final SignInfo info, int errorCode) {
        // errorCode 0 queries the users who marked around the place. 1 means nothing can be marked
        // here and shows the empty-mark screen, and any other code shows the error layer. A
        // request failure also shows the error layer, while a non-success result code only toasts
        // the server's message.
        if (errorCode == 0) {
            APIClient.queryAroundSignUser(UserConfig.getInstance().getUserId(), currentLocation.getLatitude(), currentLocation.getLongitude(), info.getPlaceUniqueKey(), new RequestCallBackChild() {
                @Override
                public void onFailure(HttpException e, String s) {
                    super.onFailure(e, s);
                    locationFilared();
                }

                @Override
                public void onSuccess(ResponseInfo<String> resp, String RESULT) {
                    HttpResp<MarkAroundResp> response = null;
                    response = JSON.parseObject(resp.result, new TypeReference<HttpResp<MarkAroundResp>>() {

                    });
                    if (response.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
//                      成功
                        setupViewPageAndMark(response, info);
                    } else {
                        Toast.makeText(mContext, response.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (errorCode == 1) {
            updateUiForEmptyMark();
        } else {
            statusLayout.showError();
        }
    }

    /**
     * 显示无法标记的UI界面
     */
    private void updateUiForEmptyMark() {
        // Resets the map to a single marker at the current location and one MarkFragment without
        // data, leaving one entry in each of mData and fragments.
        LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        mAMap.clear();
        markers.clear();

        // Adds the range image as a ground overlay 3000 by 3000 metres, centred on the location.
        mAMap.addGroundOverlay(new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromResource(R.drawable.range))
                .position(latLng, 3000f, 3000f)
                .anchor(0.5f, 0.5f));
        statusLayout.hideLoading();
        mData.clear();
        SignInfo signInfo = new SignInfo();
        // The icon is rendered before lat and lon are set. For a SignInfo the icon uses only the
        // user's own avatar, so this order does not change it.
        BitmapDescriptor bitmapDescriptor1 = getBitmapDescriptor(signInfo, true, true);
        mData.add(signInfo);
        signInfo.lat = latLng.latitude;
        signInfo.lon = latLng.longitude;
        // 添加当前位置的marker
        Marker addMarker = mAMap.addMarker(new MarkerOptions().position(latLng).icon(bitmapDescriptor1).anchor(0.5f, 0.5f));
        nowLatLng = String.valueOf(latLng.latitude) + String.valueOf(latLng.longitude);
        markers.put(nowLatLng, addMarker);

        fragments.clear();
        fragments.add(MarkFragment.newInstance(null));
        // Camera at zoom 14.2062845, tilted 45 degrees, with bearing 0 so north is up.
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(latLng.latitude, latLng.longitude), 14.2062845f, 45, 0));
        mAMap.moveCamera(cu);
        addMarker.setToTop();
        setViewPagerAdapter();
    }

    /**
     * 设置mapview
     *
     * @param response
     * @param info
     */
    private void setupViewPageAndMark(HttpResp<MarkAroundResp> response, SignInfo info) {
        // Rebuilds the map and pager from the nearby-users response. Markers and both lists are
        // cleared first, so this can run again after a retry.
        mSignInfo = info;
        Marker addMarker = null;
        LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        mAMap.clear();
        markers.clear();

        mAMap.addGroundOverlay(new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromResource(R.drawable.range))
                .position(latLng, 3000f, 3000f)
                .anchor(0.5f, 0.5f));
        statusLayout.hideLoading();
        // The response count is stored as the place's arrival number.
        info.setArriveNum(response.getResult().getCount());
        List<MarkAroundResp.PlaceUser> item = response.getResult().getItem();
        mData.clear();
        fragments.clear();
//              用户不在当前标记内
        if ((item != null && item.size() == 0) || (item != null && item.size() > 0 && !TextUtils.equals(String.valueOf(item.get(0).getUserId()), UserConfig.getInstance().getUserId()))) {
            fragments.add(markFragment = MarkFragment.newInstance(info));
            BitmapDescriptor bitmapDescriptor1 = getBitmapDescriptor(info, true, true);
            mData.add(info);
            info.lat = latLng.latitude;
            info.lon = latLng.longitude;
            // 添加当前位置的marker
            addMarker = mAMap.addMarker(new MarkerOptions().position(latLng).icon(bitmapDescriptor1).anchor(0.5f, 0.5f));
            nowLatLng = String.valueOf(latLng.latitude) + String.valueOf(latLng.longitude);
            markers.put(nowLatLng, addMarker);
        }
//          用户在当前标记内，设置viewpger.setCurrent()
        if (item != null && item.size() > 0 && TextUtils.equals(String.valueOf(item.get(0).getUserId()), UserConfig.getInstance().getUserId())) {
            isSelfMarked = true;
        }

        //添加显示人气多的头像
        for (MarkAroundResp.PlaceUser data : response.getResult().getUpItem()) {
            markerPeople.put(String.format(Locale.getDefault(), "%s%s", data.getLatitude(), data.getLongitude()), data.getPeopleCount());
            BitmapDescriptor bitmapDescriptor = getBitmapDescriptor(data, false, true);
            MarkerOptions markerOption = new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(data.getLatitude()),
                            Double.parseDouble(data.getLongitude())))
                    .icon(bitmapDescriptor)
                    .anchor(0.5f, 0.5f);
            Marker marker = mAMap.addMarker(markerOption);
            marker.setObject(data);
            markers.put(String.format(Locale.getDefault(), "%s%s", data.getLatitude(), data.getLongitude()), marker);
        }
//          显示相关人气达人
        if (item != null) {
            // Each listed user gets a page after the optional page 0, in server order, and is
            // registered by id so a delete event can find it.
            for (MarkAroundResp.PlaceUser user : item) {
                mData.add(user);
                MarkAroundFragment markAroundFragment = MarkAroundFragment.newInstance(user);
                fragments.add(markAroundFragment);
                fragmentMap.put(String.valueOf(user.getId()), markAroundFragment);
            }
        }
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(latLng.latitude, latLng.longitude), 14.2062845f, 45, 0));
        mAMap.moveCamera(cu);
        // Keeps the current-location marker above the popular markers added after it.
        if (addMarker != null)
            addMarker.setToTop();
        setViewPagerAdapter();
    }

    /**
     * 根据data的类型获取marker的图标
     *
     * @param data
     * @param isMax   是否为大图标显示
     * @param isForce 是否在头像加载完成后重新设置marker图标
     * @return
     */
    private BitmapDescriptor getBitmapDescriptor(final Object data, boolean isMax, boolean isForce) {
        // Renders the big or small marker layout into a bitmap when called. Later changes to the
        // view, such as an avatar that finishes loading, do not reach the marker by themselves.
        final View view = View.inflate(mContext, isMax ? R.layout.marker_map_item_big : R.layout.marker_map_item, null);
        ImageView icon = (ImageView) view.findViewById(R.id.image);
        TextView countView = (TextView) view.findViewById(R.id.count);
        if (data instanceof SignInfo) {
            countView.setVisibility(View.GONE);
            ImgLoader.displayAvatarWithSex(icon, UserConfig.getInstance().getUserPhotoUrl(), UserConfig.getInstance().getSex());
        } else if (data instanceof MarkAroundResp.PlaceUser) {
            final String latlng = String.format(Locale.getDefault(), "%s%s", ((MarkAroundResp.PlaceUser) data).getLatitude(), ((MarkAroundResp.PlaceUser) data).getLongitude());
            Integer integer = markerPeople.get(latlng);
            // The badge shows only for two or more people; a count of 3 shows "3人". A missing,
            // zero or one count hides it.
            countView.setVisibility((integer == null || integer == 0 || integer == 1) ? View.GONE : View.VISIBLE);
            countView.setText(String.format(Locale.getDefault(), "%d人", integer));
            // With isForce, the avatar-loaded callback rebuilds the icon with isForce false, so
            // the rebuild registers no further callback. The rebuilt icon is big only when the
            // current page's record is at this location.
            ImgLoader.displayAvatar(icon, true, ((MarkAroundResp.PlaceUser) data).getHeadIcon(), !isForce ? null : new ImgLoader.SimpleImageLoadLisener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    Marker marker = markers.get(latlng);
                    if (marker != null) {
                        int position = viewPager.getCurrentItem();
                        // Key of the shown page's record, built like the markers keys; comparing
                        // it with this marker's key decides the icon size.
                        Object o = mData.get(position);
                        String l = null;
                        if (o instanceof SignInfo) {
                            l = ((SignInfo) o).lat + String.valueOf(((SignInfo) o).lon);
                        } else if (o instanceof MarkAroundResp.PlaceUser) {
                            l = ((MarkAroundResp.PlaceUser) o).getLatitude() + ((MarkAroundResp.PlaceUser) o).getLongitude();
                        }
                        marker.setIcon(getBitmapDescriptor(data, TextUtils.equals(l, latlng), false));
                    }
                }
            });
        }
        return BitmapDescriptorFactory.fromView(view);
    }
}
