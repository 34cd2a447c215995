/*
 * Shows the cities a user has reached in three linked views: markers on a custom-styled AMap, a
 * list that can be toggled over the map, and a pager of city cards. onCreate wires the views and
 * the map, then getReachedPlace loads the places once; on success drawMarker adds one marker per
 * entry with parseable coordinates, and setViewPagerData builds one card fragment per entry.
 * reachedCitiesList, fragments and the pager share one order, so a list row, a pager page and a
 * list index all name the same place. Selecting a page or tapping a marker runs updateMarker,
 * which rebuilds the previously enlarged marker small and the chosen one large, keyed through the
 * markers map.
 */
package com.evbevio.cyrivel.activity.page5.mine.myhomepage.reachedcitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.CityImprintActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.base.QuickFragmentStatePageAdapter;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.Place;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundCornerImageView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReachedCitiesActivity extends BaseActivity implements AMap.OnMarkerClickListener, AdapterView.OnItemClickListener {
    /**
     * Intent extra read into userid and sent as the userId request parameter.
     */
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    private static final String MAP_STYLE_NAME = "amap_custom_foot_mark1.data";
    /**
     * Backing list of the adapter, filled by addAll on a successful load; it is only appended to,
     * and getReachedPlace is called only from onCreate.
     */
    private ArrayList<Place> reachedCitiesList = new ArrayList<Place>();
    private ListView listViewReachedCities = null;
    /**
     * Small marker icon built once in initView and shared by every marker drawMarker adds.
     */
    private BitmapDescriptor bitmapDescriptor = null;
    private CommonAdapter<Place> adpReachedCities;
    private MapView mMapView;
    private AMap aMap;
    private ImageView iv_change;
    String userid;
    private ViewPager viewPager;
    /**
     * One ReachedCityFragment per place, in the same order as reachedCitiesList.
     */
    List<Fragment> fragments = new ArrayList<>();
    int currentPosition = 0;
    /**
     * Keyed by the latitude text followed directly by the longitude text, e.g. "34.27" and
     * "108.89" give "34.27108.89". Two places with the same coordinate text share a key, so the
     * later marker replaces the earlier one here while both stay on the map.
     */
    HashMap<String, Marker> markers = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_reached_cities);
        // initView must run before initMap, which uses mMapView.
        initView();
        initMap(savedInstanceState);
        // Read before getReachedPlace at the end of onCreate, which sends it.
        userid = getIntent().getStringExtra(EXTRA_USER_ID);
        iv_change.setImageResource(R.drawable.selector_icon_map_list);
        iv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the list over the map and flips the selected state so the selector
                // drawable shows the other icon.
                if (listViewReachedCities.getVisibility() == View.GONE) {
                    listViewReachedCities.setVisibility(View.VISIBLE);
                } else {
                    listViewReachedCities.setVisibility(View.GONE);
                }
                iv_change.setSelected(!iv_change.isSelected());
                APIClient.reportClick("6.6.1");
            }
        });
        iv_change.setVisibility(View.VISIBLE);
        setTitleText("去过的城市");
        titleText.setTextColor(getResources().getColor(R.color.color_333333));
        titleBack.setTextColor(getResources().getColor(R.color.color_5a5a5d));
        setTitleBackDrawble(R.drawable.btn_new_back);
        adpReachedCities = new CommonAdapter<Place>(
                this, reachedCitiesList, R.layout.item_mine_reachedcities) {
            // Computed once per adapter: 4 dp converted to pixels for every row image.
            int radius = Utils.dip2px(mContext, 4);

            @Override
            public void convert(ViewHolder holder, Place item, int position) {
                TextView name = holder.getView(R.id.city_name);
                TextView imagecount = holder.getView(R.id.imgCount);
                TextView videoCount = holder.getView(R.id.videoCount);
                TextView photocount = holder.getView(R.id.photo_album_count);
                RoundCornerImageView imageView = (RoundCornerImageView) holder.getView(R.id.image);
                imageView.setRadius(radius);
                ImgLoader.display(mContext, item.getImg(), imageView);
                name.setText(item.getCity());
                imagecount.setText(item.getDynamicCount());
                videoCount.setText(item.getVideoCount());
                photocount.setText(item.getPhotoCount());

            }
        };
        listViewReachedCities.setAdapter(adpReachedCities);
        // A row tap opens the city's detail screen, see onItemClick.
        listViewReachedCities.setOnItemClickListener(this);
        // Runs after the adapter is set, so notifyDataSetChanged in the callback refreshes the
        // list.
        getReachedPlace();
    }

    private void initMap(Bundle savedInstanceState) {
        // MapView needs the saved state before getMap; the lifecycle overrides below forward the
        // other calls.
        mMapView.onCreate(savedInstanceState);
        if (null == aMap) {
            aMap = mMapView.getMap();
        }
        aMap.setMaxZoomLevel(11.6593075f);
        aMap.setOnMarkerClickListener(this);
        // The style file is copied from assets only when it is missing, so later launches reuse
        // the existing copy.
        File styleFile = new File(FileAccessUtils.getAPPPath(), MAP_STYLE_NAME);
        if (!styleFile.exists()) {
            try {
                FileUtils.assets2Sd(mContext, MAP_STYLE_NAME, styleFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e(this.getClass().getSimpleName(), "拷贝地图样式文件出错");
            }
        }

        aMap.setCustomMapStylePath(styleFile.getAbsolutePath());
        aMap.setMapCustomEnable(true);
        UiSettings mapSetting = aMap.getUiSettings();
        if (null != mapSetting) {
            mapSetting.setZoomControlsEnabled(false);
        }
        // Initial view at zoom 3 until getReachedPlace centers on the first place.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(34.270836, 108.896484), 3));

    }

    private void getReachedPlace() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);

        // The loading HUD is dismissed in both the failure and the success callback.
        SimpleHUD.showLoadingMessage(this, true);
        APIClient.get("https://api.citytrip.example/citytrip/app//v2/userPlace/userPlaceList", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException t, String strMsg) {
                super.onFailure(t, strMsg);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                // A null parse result shows a server-failure toast; a result code of 10000 is
                // handled as success, and any other code shows the server's message.
                HttpResp<List<Place>> listHttpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<Place>>>() {
                });
                if (null == listHttpResp) {
                    Utils.getInstance().showTextToast(R.string.tip_server_fail);
                } else if (listHttpResp.getResultCode() == 10000) {
                    reachedCitiesList.addAll(listHttpResp.getResult());
                    adpReachedCities.notifyDataSetChanged();
                    // 判断数据是否正确
                    if (reachedCitiesList != null && reachedCitiesList.size() >= 1) {
                        Place place = reachedCitiesList.get(0);
                        // Unparsable coordinates leave the camera where it is, as drawMarker
                        // skips such entries.
                        try {
                            LatLng latlngFrist = new LatLng(Double.valueOf(place.getLatitude()), Double.valueOf(place.getLongitude()));
                            // Centers on the first place at the same zoom 3 as the initial view.
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlngFrist, 3));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // Also runs for an empty result; the pager then gets no pages and
                    // setViewPagerAdapter returns before touching markers.
                    drawMarker(reachedCitiesList);
                } else {
                    Utils.getInstance().showTextToast(listHttpResp.getResultMsg());
                }
            }
        });
    }

    private void initView() {
        // The toggle icon is bound to the view with id tv_sure.
        iv_change = (ImageView) findViewById(R.id.tv_sure);

        viewPager = ((ViewPager) findViewById(R.id.viewpager));
        viewPager.setPageMargin(Utils.dip2px(mContext, 5));
        listViewReachedCities = ((ListView) findViewById(R.id.listview_mine_reached_cities));

        bitmapDescriptor = getBitmapDescriptor(false);

        mMapView = ((MapView) findViewById(R.id.mymap));
    }

    /**
     * Each call inflates the big or small layout and returns a fresh descriptor drawn from that
     * view.
     */
    private BitmapDescriptor getBitmapDescriptor(boolean bigSize) {
        View full_text_view = View.inflate(mContext, bigSize ? R.layout.foot_imprint_map_item_big : R.layout.foot_imprint_map_item_small, null);
        return BitmapDescriptorFactory.fromView(full_text_view);

    }

    /**
     * Returns a fresh descriptor for the requested size. When a marker is already stored under
     * key, it first also resets that marker's icon, judged from the place on the current pager
     * page.
     */
    private BitmapDescriptor getBitmapMarker(String key, boolean bigSize) {
        View full_text_view = View.inflate(mContext, bigSize ? R.layout.foot_imprint_map_item_big : R.layout.foot_imprint_map_item_small, null);
        Marker marker = markers.get(key);
        if (null != marker) {
            int currentItem = viewPager.getCurrentItem();
            Place data = reachedCitiesList.get(currentItem);
            boolean b = TextUtils.equals(data.getLatitude(), key);
            marker.setIcon(getBitmapDescriptor(b));
        }
        return BitmapDescriptorFactory.fromView(full_text_view);

    }

    /**
     * Runs on the UI thread. One MarkerOptions instance is reused, and each addMarker takes the
     * values set just before it. Entries whose coordinates don't parse get no marker, but they
     * still get a pager page.
     */
    private void drawMarker(final ArrayList<Place> points) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MarkerOptions options = new MarkerOptions();

                for (int i = 0; i < points.size(); i++) {
                    double latitude, longitude;
                    try {
                        // A malformed value throws NumberFormatException, which skips only this
                        // entry.
                        latitude = Double.parseDouble(points.get(i).getLatitude());
                        longitude = Double.parseDouble(points.get(i).getLongitude());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        LogUtil.e(this.getClass().getSimpleName(), "经纬度数据格式错误");
                        continue;
                    }
                    options.position(new LatLng(latitude, longitude));
                    options.icon(bitmapDescriptor);
                    options.draggable(false);
                    Marker mark = aMap.addMarker(options);
                    if (null == mark) {
                        continue;
                    }
                    // The place is attached so onMarkerClick and bigMark2Small can read it back
                    // from the marker.
                    mark.setObject(points.get(i));
                    markers.put(String.format(Locale.getDefault(), "%s%s", points.get(i).getLatitude(), points.get(i).getLongitude()), mark);
                }

                setViewPagerData(points);
            }
        });
    }

    /**
     * Fragments are built on the calling thread; the adapter is set on the UI thread.
     */
    private void setViewPagerData(ArrayList<Place> points) {
        // Each fragment carries its place in its arguments; the order follows points.
        for (Place data : points) {
            ReachedCityFragment reachedCityFragment = ReachedCityFragment.newInstance(data);
            fragments.add(reachedCityFragment);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setViewPagerAdapter();
            }
        });

    }

    private void setViewPagerAdapter() {
        // The listener is added before the adapter is set. Each page change marks its place
        // selected, swaps the large marker and pans the camera to that place.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                Place data = ((ReachedCityFragment) fragments.get(currentPosition)).getData();
                data.setSelected(true);
                updateMarker(data);
                moveToCity(data);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(new QuickFragmentStatePageAdapter<Fragment>(getSupportFragmentManager(), fragments) {
            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the adapter rebuild every page on a data change instead of
                // keeping old ones.
                return PagerAdapter.POSITION_NONE;
            }

            @Override
            public float getPageWidth(int position) {
                // Each page fills the full pager width; the 5 dp margin from initView separates
                // them.
                return 1f;
            }

        });
        viewPager.setCurrentItem(0);
        // With no places, there is no first marker to enlarge.
        if (fragments.isEmpty()) {
            return;
        }
        ReachedCityFragment fragment = (ReachedCityFragment) fragments.get(0);
        Place data = fragment.getData();
        // Enlarges the first place's marker to match the first page; the camera was already
        // centered on it in getReachedPlace.
        updateMarker(data);
    }

    /*
    将小标签替换为大标签，并显示到地图上
     */
    private void smallMark2Big(Place data) {
        // Rebuilds the marker under the place's key with the big icon and flags the place
        // selected.
        replaceCityInfoItem(data, String.format(Locale.getDefault(), "%s%s", data.getLatitude(), data.getLongitude()), true);
    }

    /**
     * Finds the first other marker whose place is flagged selected and rebuilds it small, which
     * clears the flag. HashMap order is unspecified, and the break stops after one match. Example:
     * moving from page 0 to page 1, place 0's marker is selected and is not the marker under place
     * 1's key, so it is shrunk.
     */
    private void bigMark2Small(Place data) {
        String key = String.format(Locale.getDefault(), "%s%s", data.getLatitude(), data.getLongitude());
        Marker marker = markers.get(key);
        for (Map.Entry<String, Marker> entry : markers.entrySet()) {
            Marker value = entry.getValue();
            Place object = (Place) value.getObject();
            if (value != marker && object.isSelected()) {
                // 匹配到
                replaceCityInfoItem(object, String.format(Locale.getDefault(), "%s%s", object.getLatitude(), object.getLongitude()), false);
                break;
            }
        }


    }

    /**
     * A place with no stored marker gets no large marker, but the previously selected one is still
     * shrunk.
     */
    private void updateMarker(Place data) {
        bigMark2Small(data);
        smallMark2Big(data);
    }

    /**
     * 移动到指定地点
     *
     * @param data
     */
    private void moveToCity(Place data) {
        // Unparsable coordinates leave the camera where it is.
        try {
            // newLatLng pans without changing the zoom.
            LatLng latlngF = new LatLng(Double.valueOf(data.getLatitude()), Double.valueOf(data.getLongitude()));
            aMap.animateCamera(CameraUpdateFactory.newLatLng(latlngF));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The marker stored under key is destroyed and re-added with the new icon. If no marker is
     * stored under key, nothing happens.
     */
    private void replaceCityInfoItem(Place data, String key, boolean bigSize) {
        Marker marker = markers.get(key);
        if (null == marker) {
            return;
        }
        // Anchor (0.5, 1) puts the bottom center of the icon on the position.
        MarkerOptions markerOptions = new MarkerOptions().icon(getBitmapMarker(key, bigSize)).position(marker.getPosition()).anchor(0.5f, 1);
        // The old marker is removed before the replacement is added, so only one is drawn for the
        // key.
        marker.destroy();
        Marker markerNew = aMap.addMarker(markerOptions);
        // The selected flag on the place is what bigMark2Small checks to find the marker to
        // shrink.
        data.setSelected(bigSize);
        markerNew.setObject(data);
        // Draws the replacement above overlapping markers.
        markerNew.setToTop();
        markers.put(key, markerNew);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle override forwards the matching call to the MapView after the activity's
        // own.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.setToTop();
        try {
            Place data = (Place) marker.getObject();
            int index = -1;
            for (int i = 0; i < reachedCitiesList.size(); i++) {
                if (reachedCitiesList.get(i).getId() == data.getId()) {
                    index = i;
                    break;
                }
            }
            updateMarker(data);
            if (index >= 0) {
                if (index != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(index, true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, CityImprintActivity.class);
        // The list position is used directly as the index into reachedCitiesList, and the id is
        // sent as a string under the same extra key the card fragment uses.
        intent.putExtra("EXTRA_CITY_ID", String.valueOf(reachedCitiesList.get(position).getId()));
        startActivity(intent);
        APIClient.reportClick("6.6.2");

    }
}
