/*
 * Shows a map around the device's first location fix, with markers for the current user and for
 * nearby sign-ins, linked to a swipeable card pager, and posts a new sign-in. start() checks the
 * network and begins locating, locationResult runs a POI search, and onPoiSearchResult either
 * queries nearby sign-ins and builds markers and pages (setupViewPageAndMark) or builds one blank
 * page (updateUiForEmptyMark). mData and fragments are parallel lists indexed by pager position,
 * while markers and markerPeople share a key made by joining a latitude string and a longitude
 * string. Page changes, marker clicks and EventBus delete or update events redraw markers large or
 * small through replaceMarkItem and getBitmapDescriptor.
 */
package com.evbevio.cyrivel.activity.page3.mark;

import android.app.Dialog;
import android.content.Intent;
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
import android.view.ViewGroup;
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
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.base.QuickFragmentStatePageAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.MarkAroundResp;
import com.evbevio.cyrivel.model.MarkAroundResp.PlaceUser;
import com.evbevio.cyrivel.model.ReleaseMarkInfo;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.StatusBarStyle;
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

public class MarkActivity extends BaseActivity implements LocationMarkGeofencedUtil.onPoiSearchListerner,
        LocationUtil.LocationResultListener, AMap.OnMarkerClickListener, View.OnClickListener{
    private static String TAG = MarkActivity.class.getSimpleName();


    /**
     * Overlay drawn on top of the map view; it switches between the locating, locate-fail and
     * unsupported-area layers this activity creates.
     */
    MyGenericStatusLayout statusLayout;

    MapView mMapView;
    AMap mAMap;
    ViewPager viewPager;

    /**
     * Public keys and a request code for other screens; inside this class only SIGN_BY_HANDE,
     * LOCATION_SIGN_INFO and REQEST_CODE_SEACH_POI are read.
     */
    public static String SIGN_REMIND = "SIGN_REMIND";
    public static String SIGN_BY_HANDE = "SIGN_BY_HANDE";
    public static String SIGN_MODE = "SIGN_MODE";
    public static String LOCATION_SIGN_INFO = "LOCATION_SIGN_INFO";
    public static final int REQEST_CODE_SEACH_POI = 1001;
    /**
     * 签到数据
     */
    private SignInfo mSignInfo = new SignInfo();


    /**
     * Pager pages in display order; each index must match the same index in mData, because
     * onMarkerClick, onMarkerDeleted and the avatar callback turn one list's index into the
     * other's.
     */
    List<Fragment> fragments = new ArrayList<>();

    /**
     * Sign-in card set by setupViewPageAndMark when the user has no sign-in here yet; onMarkResult
     * pushes markStatus to it, and it stays null after updateUiForEmptyMark.
     */
    private MarkFragment markFragment;

    /**
     * Last sign-in state, shown again on the first page whenever page 0 is selected.
     */
    private int markStatus = MarkFragment.STATE_CONTENT;

    /**
     * Data behind each page: a SignInfo for the user's own pending sign-in (only ever at index 0)
     * or a PlaceUser for an existing sign-in.
     */
    LinkedList<Object> mData = new LinkedList<>();

    /**
     * Page selected last, so its marker can be shrunk when another page is selected.
     */
    int currentPosition = 0;

    /**
     * One map marker per coordinate key, for example latitude 31.2 and longitude 121.5 give the
     * key "31.2121.5"; replaceMarkItem swaps the marker under the same key.
     */
    HashMap<String, Marker> markers = new HashMap<>();

    /**
     * Pages keyed by the string form of the item id, so a delete event can find the page to
     * remove.
     */
    HashMap<String, Fragment> fragmentMap = new HashMap<>();

    /**
     * Number of people signed in at each coordinate key, taken from the server's up-item list;
     * getBitmapDescriptor shows it when it is 2 or more.
     */
    HashMap<String, Integer> markerPeople = new HashMap<>();

    /**
     * Set when the first nearby sign-in belongs to the current user, so the pager opens on page 1
     * instead of the sign-in card.
     */
    boolean isSelfMarked = false;

    /**
     * Only the first fix is stored; later fixes start a new POI search but never move this
     * location, the map centre or the marker keys.
     */
    AMapLocation currentLocation;

    View mContainer;

    @Override
    protected boolean hasActionBar() {
        return false;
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // statusLayout is created before initUi because initUi registers this activity as its
        // layer creator, and initUi must run before initMap and attachTo because both use
        // mMapView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_postion);
        ButterKnife.bind(this);
        statusLayout = new MyGenericStatusLayout(this);
        initUi();
        initMap(savedInstanceState);
        statusLayout.attachTo(mMapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        start();
        // Registered for the whole activity lifetime and released in onDestroy, so delete and
        // update events from other screens also reach this one while it is in the background.
        EventBus.getDefault().register(this);
    }

    /**
     * Locating only starts when a network is available; otherwise the fail layer is shown, and its
     * retry button calls this method again.
     */
    private void start() {
        if (Utils.getInstance().isActiveNetworkAvailable(mContext)) {
            locationUtil.start(this);
            statusLayout.hideError();
            statusLayout.showLoading();
        }else {
            statusLayout.showError();
        }
    }

    @Override
    public View createLoadingLayer() {
        return View.inflate(mContext, R.layout.layout_locating, null);
    }

    @Override
    public View createErrorLayer() {
        View errorView = View.inflate(mContext, R.layout.layout_locate_fail, null);
        errorView.findViewById(R.id.retry).setOnClickListener(this);
        return errorView;
    }

    @Override
    public View createEmptyLayer() {
        return View.inflate(mContext, R.layout.marker_unsupport, null);
    }

    public static final String MAP_STYLE_NAME = "mystyle_sdk_1499323107_0100.data";
    private void initMap(@Nullable Bundle savedInstanceState) {
        // The map library requires the MapView's onCreate before getMap returns a usable map; the
        // lifecycle methods below forward the other states.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mAMap.setOnMarkerClickListener(this);

        File styleFile = new File(FileAccessUtils.getAPPPath(), MAP_STYLE_NAME);
        // The style file is copied from assets only on the first run; if the copy fails the path
        // is still applied, and the map is drawn with whatever that path holds.
        if (!styleFile.exists()) {
            try {
                FileUtils.assets2Sd(mContext, MAP_STYLE_NAME, styleFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e(getClass().getSimpleName(), "拷贝地图样式文件出错");
            }
        }
        mAMap.setCustomMapStylePath(styleFile.getAbsolutePath());
        mAMap.setMapCustomEnable(true);

    }

    private void initUi() {
        mMapView = (MapView) findViewById(R.id.map);
        viewPager = findView(R.id.viewpager);
        viewPager.setPageMargin(Utils.dip2px(mContext, 13));
        button = (ImageButton) findViewById(R.id.button);
        button.setOnClickListener(this);
        statusLayout.setLayerCreator(this);
        mContainer = findViewById(R.id.container);
    }

    @Override
    public void locationResult(AMapLocation amapLocation, String errorMessage) {
        // A null location counts as a failure and shows the error layer.
        if (amapLocation != null) {
            if (currentLocation == null) {
                currentLocation = amapLocation;
            }

            // Outside the area the map library reports data for, the unsupported layer is shown
            // and no POI search is made.
            if (CoordinateConverter.isAMapDataAvailable(amapLocation.getLatitude(), amapLocation.getLongitude())) {
                // Each fix creates a new search helper; its result comes back through
                // onPoiSearchResult.
                LocationMarkGeofencedUtil util = new LocationMarkGeofencedUtil(SIGN_BY_HANDE);
                util.poiSearch(amapLocation.getLatitude(), amapLocation.getLongitude(), mContext);
                util.setOnPoiSearchListerner(this);
            }else {
                statusLayout.showEmpty();
            }

        }else {
            locationFilared();
        }
    }

    @Override
    public void locationFilared() {
        statusLayout.showError();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Raises the tapped marker above overlapping ones before the page switch redraws it.
        marker.setToTop();
        try {
            Object data = marker.getObject();
            int position = -1;
            // The user's own pending sign-in always sits at page 0; a PlaceUser is located by id
            // in mData, which gives the matching page index.
            if (data instanceof SignInfo) {
                position = 0;
            }else if (data instanceof PlaceUser) {
                for (int i = 0;i < mData.size(); i++) {
                    if (mData.get(i) instanceof PlaceUser && ((PlaceUser) mData.get(i)).getId() == ((PlaceUser) data).getId()) {
                        position = i;
                        break;
                    }
                }
            }else {
                // Markers without attached data, such as those from the range overlay setup, are
                // consumed without changing the page.
                return true;
            }

            // Jumping without animation fires onPageSelected, which shrinks the old marker and
            // enlarges the new one; selecting the current page again would not fire it, so that
            // case is skipped.
            if (position >= 0 && position != viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(position, false);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true tells the map this listener handled the click.
        return true;
    }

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

    @Subscribe
    public void onMarkerDeleted(ItemDeletedEvent e) {
        // Only a deleted SignInfo is removed here by id; PlaceUser entries are removed further
        // down together with their page.
        if (e.getClazz() == SignInfo.class) {
            for (Iterator<Object> iterator = mData.iterator(); iterator.hasNext(); ) {
                Object ob = iterator.next();
                if (ob instanceof SignInfo && ((SignInfo) ob).getId() == e.getId()) {
                    iterator.remove();
                }
            }
        }

        Marker marker = markers.get(e.getLatlng());
        if (marker != null) {
            // When several people share the coordinate, the count is reduced by one and the marker
            // stays; for example a count of 3 becomes 2 and the label redraws as "2人".
            Integer integer = markerPeople.get(e.getLatlng());
            if (integer != null && integer > 1) {
                integer--;
                markerPeople.put(e.getLatlng(), integer);

                // The marker is only redrawn if the selected page shows this same coordinate, and
                // it is drawn large because that page is selected; otherwise the new count appears
                // at the next redraw.
                Fragment fragment = fragments.get(viewPager.getCurrentItem());
                if (fragment instanceof MarkFragment || fragment instanceof MarkAroundFragment) {
                    Object data = null;
                    if (fragment instanceof MarkFragment) {
                        data = ((MarkFragment) fragment).getData();
                    }else if (fragment instanceof MarkAroundFragment){
                        data = ((MarkAroundFragment) fragment).getData();
                    }else {
                        return;
                    }
                    String sr = null;
                    if (data instanceof SignInfo) {
                        sr = String.format(Locale.getDefault(), "%s%s", ((SignInfo) data).lat, ((SignInfo) data).lon);
                    }else if(data instanceof PlaceUser) {
                        sr = String.format(Locale.getDefault(), "%s%s", ((PlaceUser) data).getLatitude(), ((PlaceUser) data).getLongitude());
                    }
                    if (TextUtils.equals(sr, e.getLatlng())) {
                        replaceMarkItem(data, e.getLatlng(), true);
                    }
                }
            }else {
                // The last person at this coordinate was deleted, so the marker goes from both the
                // map and the key map.
                markers.remove(e.getLatlng());
                marker.destroy();
            }


        }

        // The page and its mData entry are removed only when both lists are still the same length,
        // which keeps them aligned; the pager then returns to the first page.
        Fragment fragment = fragmentMap.get(String.valueOf(e.getId()));
        if (fragment != null) {
            int index = fragments.indexOf(fragment);
            if (index >= 0 && mData.size() == fragments.size()) {
                mData.remove(index);
            }
            fragments.remove(fragment);
            viewPager.getAdapter().notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        }
    }

    @Subscribe
    public void onMarkerUpdated(ItemUpdateEvent<Integer> event) {
        // Every PlaceUser with the event's id gets the new record count; the adapter returns
        // POSITION_NONE, so notifying rebuilds all pages with the updated data.
        for (Object object : mData) {
            if (object instanceof PlaceUser && ((PlaceUser)  object).getId() == event.getId()) {
                ((PlaceUser) object).setRecordCount(event.getData());
                viewPager.getAdapter().notifyDataSetChanged();
            }
        }
    }




    /**
     * No-op until markFragment has been set, so a status change before that is only kept in
     * markStatus.
     */
    private void onMarkResult() {
        if (markFragment != null) {
            markFragment.showStatus(markStatus);
        }
    }

    private void showExperienceDialog(String curExperience) {
        final Dialog exDialog = new Dialog(mContext, R.style.Dialog);
        exDialog.setCancelable(true);
        exDialog.setCanceledOnTouchOutside(true);
        exDialog.setContentView(R.layout.dialog_sign_success_experience);
        exDialog.findViewById(R.id.rl_experience_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exDialog.dismiss();
            }
        });

        TextView tvExperience = (TextView) exDialog.findViewById(R.id.text_experience);
        View imageBanner = exDialog.findViewById(R.id.image_banner);
        imageBanner.setVisibility(View.INVISIBLE);
        //文字动图
        View textView = exDialog.findViewById(R.id.image_halo);
        // 36000 degrees over 800000 ms is 100 turns at a linear 8 seconds per turn, repeated
        // without end, around the view's centre.
        RotateAnimation rotate = new RotateAnimation(0, 36000, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800000L);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(-1);
        textView.setAnimation(rotate);

        final String experienceMsg = "经验+ " + curExperience;
        SpannableStringBuilder builder = new SpannableStringBuilder(experienceMsg);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(Utils.dip2px(mContext, 30));
        // The span starts at index 3, after the three-character prefix, so the space and the
        // experience value are drawn at 30dp converted to pixels while the prefix keeps the layout
        // size.
        builder.setSpan(sizeSpan, 3, experienceMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvExperience.setText(builder);


        exDialog.show();

        // Closes the dialog after 2 seconds unless the user already closed it by tapping.
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (exDialog.isShowing()) {
                    exDialog.dismiss();
                }
            }
        },2000);
    }

    public void uplodaSignLocation(final SignInfo signInfo) {
        String eventName = "stationmark";
        // The analytics event name depends on the stored sign-in's sub type: 1 and 3 get their own
        // names, and any other value counts as a station sign-in.
        if (mSignInfo.getSubType() == 1) {
            eventName = "scenicspotsmark";
        } else if(mSignInfo.getSubType() == 3){
            eventName = "hotelmark";
        }

        String url = "https://api.travelmark.example/app/v2/sign/sign";
        mSignInfo.setCountryCode(ApplicationLike.getInstance().getCountryCode());
        MobclickAgent.onEvent(mContext, eventName);

        // An empty message is replaced with a fixed default text before posting, and the same
        // default is used again when the local card is built.
        if (TextUtils.isEmpty(signInfo.getContent())) {
            signInfo.setContent("不辜负旅途时光");
        }

        APIClient.post(url, signInfo, new RequestCallBackChild() {

            @Override
            public void onStart() {
                super.onStart();
                // The card shows the in-progress state while the request runs.
                markStatus = MarkFragment.STATE_MARKING;
                onMarkResult();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<Map<String, Integer>> res = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Integer>>>() {
                });
                // On success the user's own card is replaced in place: the new PlaceUser gets the
                // id returned by the server, distance in meters from currentLocation to the
                // signed-in place, and currentLocation as its coordinates.
                if (res.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    EventBus.getDefault().post(new ReleaseMarkInfo());
                    try {
                        Map<String, Integer> result = res.getResult();
                        // A missing "experience" or "id" key, or coordinates that do not parse,
                        // throw inside this block; the exception is only printed and the rest of
                        // the update is skipped.
                        if (result.get("experience") != 0){
                            showExperienceDialog(String.valueOf(result.get("experience")));
                        }

                        String content = TextUtils.isEmpty(signInfo.getContent()) ? "不辜负旅途时光" : signInfo.getContent();
                        PlaceUser placeUser = new PlaceUser(UserConfig.getInstance().getCelebrityMedal(),
                                res.getResult().get("id"), Integer.parseInt(UserConfig.getInstance().getLev()), 0,
                                signInfo.getSubType(), Integer.parseInt(UserConfig.getInstance().getUserId()), content,
                                AMapUtils.calculateLineDistance(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                                        new LatLng(Double.parseDouble(signInfo.getLatitude()), Double.parseDouble(signInfo.getLongitude()))),
                                UserConfig.getInstance().getUserPhotoUrl(),"",System.currentTimeMillis(),0,
                                String.valueOf(currentLocation.getLatitude()), String.valueOf(currentLocation.getLongitude()),
                                UserConfig.getInstance().getNickName(), UserConfig.getInstance().getSex(),signInfo.getToPlace(),signInfo.getCity());

                        // The user's own marker was stored under the currentLocation key, so
                        // attaching the PlaceUser here lets marker clicks find it by id
                        // afterwards.
                        Marker marker = markers.get(String.format(Locale.getDefault(), "%s%s",
                                String.valueOf(currentLocation.getLatitude()), String.valueOf(currentLocation.getLongitude())));
                        if (marker != null) {
                            marker.setObject(placeUser);
                        }


                        // Index 0 is the own sign-in slot in both mData and fragments;
                        // fragments.set requires that slot to exist, and registering the new page
                        // in fragmentMap lets it be deleted later.
                        if (mData.isEmpty()) {
                            mData.add(placeUser);
                        }else {
                            mData.set(0, placeUser);
                        }
                        MarkAroundFragment fragment = MarkAroundFragment.newInstance(placeUser);
                        fragments.set(0, fragment);
                        fragmentMap.put(String.valueOf(placeUser.getId()), fragment);
                        viewPager.getAdapter().notifyDataSetChanged();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }


                }else if (res.getResultCode() == 70000){
                    markStatus = MarkFragment.STATE_MARKED;
                } else {
                    Toast.makeText(mContext, R.string.error_sign, Toast.LENGTH_SHORT).show();
                    markStatus = MarkFragment.STATE_MARK_FAIL;
                    LogUtil.i(getClass().getName(), res.getResultMsg());
                }
                onMarkResult();

            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                markStatus = MarkFragment.STATE_MARK_FAIL;
                onMarkResult();
            }
        });
    }


    @OnClick({R.id.history, R.id.button})
    @Override
    public void onClick(View v) {
        // Only the cases for the history and action buttons are bound in this method's annotation;
        // the retry button is wired in createErrorLayer, and the other ids only act if a listener
        // is set on them elsewhere.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.button:
                // Goes back to the first page and moves the camera to its coordinates at the same
                // zoom used when the map was set up; a coordinate that does not parse is printed
                // and the camera stays.
                viewPager.setCurrentItem(0);
                LatLng latLng = null;
                if (mData.size() > 0) {
                    Object data = mData.get(0);
                    try {
                        if (data instanceof SignInfo) {
                            latLng =  new LatLng(Double.parseDouble(((SignInfo) data).getLatitude()),
                                    Double.parseDouble(((SignInfo) data).getLongitude()));
                        }else if (data instanceof PlaceUser){
                            latLng = new LatLng(Double.parseDouble(((PlaceUser) data).getLatitude()),
                                    Double.parseDouble(((PlaceUser) data).getLongitude()));
                        }
                        if (latLng != null) {
                            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.2062845f));
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                break;
            case R.id.history:
                Intent intent = new Intent(mContext, UserMarkListActivity.class);
                intent.putExtra("userId", UserConfig.getInstance().getUserId());
                intent.putExtra("userName", UserConfig.getInstance().getNickName());
                startActivity(intent);
                break;
            case R.id.image_close:
                finish();
                break;
            case R.id.reload:
            case R.id.retry:
                start();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful POI pick replaces the stored sign-in, which uplodaSignLocation reads for
        // its analytics event name and country code.
        if (requestCode == REQEST_CODE_SEACH_POI && resultCode == RESULT_OK) {
            mSignInfo = (SignInfo) data.getSerializableExtra(LOCATION_SIGN_INFO);
        }
    }

    private void setViewPagerAdapter() {
        // Old listeners are removed first because this method runs again after each POI search,
        // and extra listeners would each redraw the markers.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each time the first page is selected it shows the sign-in state again, as its
                // view may have been rebuilt since the last status change.
                if (position == 0) {
                    Fragment fragment = fragments.get(0);
                    if (fragment instanceof MarkFragment) {
                        ((MarkFragment) fragment).showStatus(markStatus);
                    }
                }
                // currentPosition can point past the end after pages were removed; in that case
                // the new position stands in for the old one.
                if (currentPosition >= fragments.size()) {
                    currentPosition = position;
                }
                Fragment fragment = fragments.get(currentPosition);
                if (fragment instanceof MarkFragment || fragment instanceof MarkAroundFragment) {
                    // The previous page's marker is drawn small first and the new page's marker
                    // large second, so that when both pages share a coordinate the large one wins.
                    smallMark2Small(position, fragment);
                    smallMark2Big(position);
                }
            }

            // Also records the new page as currentPosition for the next change.
            private void smallMark2Big(int position) {
                currentPosition = position;

                Fragment f = fragments.get(currentPosition);
                Object data = null;
                if (f instanceof MarkFragment) {
                    data = ((MarkFragment) f).getData();
                }
                else if (f instanceof MarkAroundFragment) {
                    data = ((MarkAroundFragment) f).getData();
                }
                String sr = "";
                if (data instanceof SignInfo) {
                    sr = String.format(Locale.getDefault(), "%s%s", ((SignInfo) data).lat, ((SignInfo) data).lon);
                }else if(data instanceof PlaceUser) {
                    sr = String.format(Locale.getDefault(), "%s%s", ((PlaceUser) data).getLatitude(), ((PlaceUser) data).getLongitude());
                }
                // Data that is neither type leaves the key empty, so no marker matches and nothing
                // is redrawn.
                replaceMarkItem(data, sr, true);
            }

            private void smallMark2Small(int position, Fragment fragment) {
                Object data = null;
                if (fragment instanceof MarkFragment) {
                    data = ((MarkFragment) fragment).getData();
                }
                else if (fragment instanceof MarkAroundFragment) {
                    data = ((MarkAroundFragment) fragment).getData();
                }

                // The locate button is hidden on the first page, where the card already shows the
                // user's own location.
                button.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

                String sr = "";
                if (data instanceof SignInfo) {
                    sr = String.format(Locale.getDefault(), "%s%s", ((SignInfo) data).lat, ((SignInfo) data).lon);
                }else if(data instanceof PlaceUser) {
                    sr = String.format(Locale.getDefault(), "%s%s", ((PlaceUser) data).getLatitude(), ((PlaceUser) data).getLongitude());
                }
                replaceMarkItem(data, sr, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(new QuickFragmentStatePageAdapter<Fragment>(getSupportFragmentManager(), fragments) {


            @Override
            public float getPageWidth(int position) {
                return 1f;
            }

            // Returning POSITION_NONE makes the adapter recreate every page on
            // notifyDataSetChanged, which the in-place list changes elsewhere rely on.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });

        // When the user has already signed in here, page 0 is their own sign-in, so the pager
        // opens on the next page.
        if (isSelfMarked) {
            viewPager.setCurrentItem(1);
        }

    }

    /**
     * Markers are redrawn by destroying and re-adding them at the same position with a big or
     * small icon, and the new marker replaces the old one under the same key; data of other types,
     * or a key with no marker, changes nothing.
     */
    private void replaceMarkItem(Object data, String sr, boolean checked) {
        Marker itemMarker = markers.get(sr);

        if (itemMarker != null && (data instanceof SignInfo || data instanceof PlaceUser)) {
            MarkerOptions options = new MarkerOptions()
                    .icon(getBitmapDescriptor(data, checked, true))
                    .position(itemMarker.getPosition())
                    .anchor(0.5f, 0.5f);
            itemMarker.destroy();
            Marker marker = mAMap.addMarker(options);
            marker.setObject(data);
            marker.setToTop();
            markers.put(sr, marker);
        }

    }

    ImageButton button;

    @Override
    public void onPoiSearchResult(final SignInfo signInfo,final int resultCode) {
        // Code 0 means a place was found and nearby sign-ins are fetched for it, code 1 leads to a
        // single blank sign-in page, and any other code shows the error layer.
        if (resultCode == 0) {
            APIClient.queryAroundSignUser(UserConfig.getInstance().getUserId(), currentLocation.getLatitude(), currentLocation.getLongitude(),
                    signInfo.getPlaceUniqueKey(), new RequestCallBackChild() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                            locationFilared();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> info, String t) {
                            HttpResp<MarkAroundResp> res = JSON.parseObject(info.result, new TypeReference<HttpResp<MarkAroundResp>>() {
                            });
                            if (res.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                                setupViewPageAndMark(res, signInfo);
                            } else {
                                Toast.makeText(mContext, res.getResultMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }else if (resultCode == 1){
            updateUiForEmptyMark();
        } else{
            statusLayout.showError();
        }

    }

    /**
     * Builds the map and pager for a place with no search result: one blank SignInfo at the
     * current coordinates, one MarkFragment with no data, and the user's own large marker.
     */
    private void updateUiForEmptyMark() {
        LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        mAMap.clear();
        markers.clear();
        // The range image is placed as a 3000 by 3000 meter overlay centred on the user.
        GroundOverlayOptions r = new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromResource(R.drawable.range))
                .position(latLng, 3000, 3000)
                .anchor(0.5f, 0.5f);
        mAMap.addGroundOverlay(r);
        statusLayout.hideLoading();
        mData.clear();

        SignInfo info = new SignInfo();
        BitmapDescriptor descriptor = getBitmapDescriptor(info, true, true);
        mData.add(info);
        info.lat = latLng.latitude;
        info.lon = latLng.longitude;
        Marker marker = mAMap.addMarker( new MarkerOptions()
                .position(latLng)
                .icon(descriptor)
                .anchor(0.5f, 0.5f));
        nowLatLng = "" + latLng.latitude + latLng.longitude;
        markers.put(nowLatLng, marker );

        fragments.clear();
        fragments.add(MarkFragment.newInstance(null));

        // Zoom 14.2062845, tilt 45 degrees, bearing 0, the same camera used by
        // setupViewPageAndMark.
        CameraPosition position = new CameraPosition(new LatLng(latLng.latitude, latLng.longitude),
                14.2062845f, 45, 0);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(position);
        mAMap.moveCamera(cameraUpdate);
        marker.setToTop();
        setViewPagerAdapter();
    }

    /**
     * Key of the user's own marker, built the same way as the keys in markers.
     */
    String nowLatLng;

    private void setupViewPageAndMark(HttpResp<MarkAroundResp> res, SignInfo signInfo) {
        mSignInfo = signInfo;
        LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        mAMap.clear();
        markers.clear();
        GroundOverlayOptions r = new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromResource(R.drawable.range))
                .position(latLng, 3000, 3000)
                .anchor(0.5f, 0.5f);
        mAMap.addGroundOverlay(r);
        statusLayout.hideLoading();
        signInfo.setArriveNum(res.getResult().getCount());

        List<PlaceUser> users = res.getResult().getItem();
        mData.clear();
        fragments.clear();

        Marker marker = null;

        // The sign-in card comes first unless the first nearby sign-in belongs to the current
        // user; when the user list is null neither branch runs and no own marker is added.
        if (users != null && users.size() == 0 || ((users != null && users.size() > 0)
                && !TextUtils.equals(String.valueOf(users.get(0).getUserId()), UserConfig.getInstance().getUserId()))) {
            fragments.add(markFragment = MarkFragment.newInstance(signInfo));
            BitmapDescriptor descriptor = getBitmapDescriptor(mSignInfo, true, true);
            mData.add(mSignInfo);
            mSignInfo.lat = latLng.latitude;
            mSignInfo.lon = latLng.longitude;
            marker = mAMap.addMarker( new MarkerOptions()
                    .position(latLng)
                    .icon(descriptor)
                    .anchor(0.5f, 0.5f));
            // Joining the two doubles gives the same key as the "%s%s" format used elsewhere,
            // since both use the number's plain string form.
            nowLatLng = "" + latLng.latitude + latLng.longitude;
            markers.put(nowLatLng, marker );
        }

        if (users != null && users.size() > 0
                && TextUtils.equals(String.valueOf(users.get(0).getUserId()), UserConfig.getInstance().getUserId())) {
            isSelfMarked = true;
        }

        List<PlaceUser> markUsers = res.getResult().getUpItem();

        // Up-item users only supply markers and people counts; pages are made only from the item
        // list below.
        for(PlaceUser markUser : markUsers) {
            markerPeople.put(String.format(Locale.getDefault(),"%s%s", markUser.getLatitude(), markUser.getLongitude()), markUser.getPeopleCount());
            BitmapDescriptor descriptor = getBitmapDescriptor(markUser, false, true);
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(markUser.getLatitude()), Double.parseDouble(markUser.getLongitude())))
                    .icon(descriptor)
                    .anchor(0.5f, 0.5f);
            Marker marker1 = mAMap.addMarker(options);
            marker1.setObject(markUser);
            markers.put(String.format(Locale.getDefault(),"%s%s", markUser.getLatitude(), markUser.getLongitude()), marker1);
        }


        // Each nearby sign-in adds one mData entry and one page at the same index, keeping the two
        // lists parallel.
        if (users != null) {
            for (final PlaceUser markUser : users) {
                mData.add(markUser);
                MarkAroundFragment aroundFragment = MarkAroundFragment.newInstance(markUser);
                fragments.add(aroundFragment);
                fragmentMap.put(String.valueOf(markUser.getId()), aroundFragment);
            }
        }

        CameraPosition position = new CameraPosition(new LatLng(latLng.latitude, latLng.longitude),
                14.2062845f, 45, 0);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(position);
        mAMap.moveCamera(cameraUpdate);
        // The own marker is raised last so it stays above markers at the same spot.
        if (marker != null) {
            marker.setToTop();
        }



        setViewPagerAdapter();
    }

    private BitmapDescriptor getBitmapDescriptor(final Object result, boolean checked, boolean loadFace) {
        // The checked flag picks the large layout; the view is turned into a bitmap at the end of
        // this call, so an avatar that loads later is only seen once the completion callback
        // builds a new icon.
        View root = View.inflate(mContext, checked ? R.layout.marker_map_item_big : R.layout.marker_map_item, null);
        ImageView imageView = (ImageView) root.findViewById(R.id.image);
        TextView textView = (TextView) root.findViewById(R.id.count);
        if (result instanceof SignInfo) {
            textView.setVisibility(View.GONE);
            ImgLoader.displayAvatarWithSex(mContext, imageView, UserConfig.getInstance().getUserPhotoUrl(), UserConfig.getInstance().getSex());
        }else if (result instanceof PlaceUser) {

            // The PlaceUser key is built from its latitude and longitude strings, matching the
            // keys in markerPeople and markers.
            final String latlng = ((PlaceUser) result).getLatitude() + ((PlaceUser) result).getLongitude();
            Integer no = markerPeople.get(latlng);
            // The count label is shown only for 2 or more people; null, 0 and 1 hide it.
            boolean hasNo = no != null && no != 0 && no != 1;
            textView.setVisibility(hasNo ? View.VISIBLE : View.GONE);
            textView.setText(String.format(Locale.getDefault(), "%d人", no));
            // Passing loadFace as false to the callback's own redraw keeps it from registering
            // another callback, so each icon is rebuilt at most once after its avatar loads.
            ImgLoader.displayAvatar(this, imageView, true, ((PlaceUser) result).getHeadIcon(), !loadFace ? null : new ImgLoader.ImgLoaderLoadingListener() {
                @Override
                public void onComplete() {
                    Marker marker = markers.get(latlng);
                    if (marker != null) {
                        // The redrawn icon is large only if the selected page shows the same
                        // coordinate; this looks up mData by pager index, so it relies on mData
                        // and the pages staying aligned.
                        int currentItem = viewPager.getCurrentItem();
                        Object data = mData.get(currentItem);
                        String a = null;
                        if (data instanceof SignInfo) {
                            a = ((SignInfo) data).lat + String.valueOf(((SignInfo) data).lon) ;
                        }else if (data instanceof PlaceUser) {
                            a = ((PlaceUser) data).getLatitude() + ((PlaceUser) data).getLongitude();
                        }
                        marker.setIcon(getBitmapDescriptor(result, TextUtils.equals(a, latlng), false));
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
        return BitmapDescriptorFactory.fromView(root);
    }
}
