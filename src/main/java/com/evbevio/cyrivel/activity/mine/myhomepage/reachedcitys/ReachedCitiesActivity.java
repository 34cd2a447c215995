/*
 * Shows the cities a user has reached as markers on a custom-styled map and as a list that can be
 * toggled over the map. onCreate binds the views, sets up the map, reads the user id from the
 * intent, builds the list adapter and then requests the user's places. The success callback fills
 * the shared reachedCitiesList, refreshes the adapter, draws a marker for each place with
 * parseable coordinates and animates the camera to the first place. Tapping a marker slides in an
 * info panel for that place, and tapping the map slides the panel out. Tapping the panel or a list
 * row opens CityImprintActivity with the place id.
 */
package com.evbevio.cyrivel.activity.mine.myhomepage.reachedcitys;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.CityImprintActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.Place;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundConerImageView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * des:途经城市||已到达的城市||足迹
 */
public class ReachedCitiesActivity extends BaseActivity implements AMap.OnMarkerClickListener, AdapterView.OnItemClickListener, AMap.OnMapClickListener {

    /**
     * Used both as the bundled asset name and as the name of the copy under the app directory.
     * initMap copies the asset only when that copy is absent, so an existing copy is never
     * overwritten.
     */
    private static final String MAP_STYLE_NAME = "amap_ custom_foot_mark.data";
    /**
     * Intent key whose string value becomes userid and is sent as the userId request parameter.
     */
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    /**
     * Null when the launching intent lacks EXTRA_USER_ID, and it is then put into the request map
     * as is.
     */
    String userid;
    /**
     * Assigned on the first marker tap and null until then, which is why onMapClick checks it.
     */
    View cityContentView;
    private MapView mMapView = null;
    /**
     * Shared by the adapter, drawMarker and the click handlers. Row positions match indexes here
     * because the adapter is built over this same list.
     */
    private ArrayList<Place> reachedCitiesList = new ArrayList<Place>();
    private CommonAdapter<Place> adpReachedCities;
    private ListView listViewReachedCities = null;
    private AMap aMap;
    /**
     * A single footprint icon, decoded once in initView and reused for every marker.
     */
    private BitmapDescriptor bitmapDescriptor = null;
    /**
     * Toggle button whose selected state flips on each tap, in step with the list's visibility.
     */
    private ImageView iv_change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_reached_cities);
        // Must run before initMap, because initMap uses mMapView and initView is what assigns it.
        initView();
        initMap(savedInstanceState);
        // Read before getReachedPlace runs at the end of onCreate, which sends it.
        userid = getIntent().getStringExtra(EXTRA_USER_ID);
        iv_change.setImageResource(R.drawable.selector_icon_map_list);
        iv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the list over the map when it is hidden and hides it otherwise. The
                // selector drawable then follows the flipped selected flag.
                if (listViewReachedCities.getVisibility() == View.GONE) {
                    listViewReachedCities.setVisibility(View.VISIBLE);
                } else {
                    listViewReachedCities.setVisibility(View.GONE);
                }
                iv_change.setSelected(!iv_change.isSelected());
            }
        });
        iv_change.setVisibility(View.VISIBLE);
        setTitleText("足迹");
        titleText.setTextColor(Color.parseColor("#3badd9"));
        titleBack.setTextColor(Color.WHITE);
        setTitleBackDrawble(R.drawable.back_white);
        setTitleBarLayoutColor(Color.parseColor("#262932"));
        // Row binder for the list, showing the same image, name and counts as the marker info
        // panel.
        adpReachedCities = new CommonAdapter<Place>(this, reachedCitiesList, R.layout.item_mine_reachedcities) {
            // The 4 dp corner radius is converted to pixels once per adapter, not once per row.
            int radius = Utils.dip2px(mContext, 4);

            @Override
            public void convert(ViewHolder helper, final Place item, int position) {
                TextView cityName = (TextView) helper.getView(R.id.city_name);
                TextView cityPy = (TextView) helper.getView(R.id.city_pinyin);
                TextView imgCount = (TextView) helper.getView(R.id.imgCount);
                TextView videoCount = (TextView) helper.getView(R.id.videoCount);
                TextView diaryCount = (TextView) helper.getView(R.id.diaryCount);
                RoundConerImageView image = (RoundConerImageView) helper.getView(R.id.image);

                image.setRadius(radius);
                ImgLoader.display(image, item.getImg());

                cityName.setText(item.getCity());
                cityPy.setText(item.getCityPy());
                imgCount.setText(item.getDynamicCount());
                videoCount.setText(item.getVideoCount());
                diaryCount.setText(item.getTravelsCount());
            }
        };
        listViewReachedCities.setAdapter(adpReachedCities);
        listViewReachedCities.setOnItemClickListener(this);
        // Called last so that the adapter and the list exist by the time the response arrives.
        getReachedPlace();
    }


    private void initMap(Bundle savedInstanceState) {
        // The saved state must reach the MapView before the AMap is fetched and configured below.
        mMapView.onCreate(savedInstanceState);
        // 初始化地图
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // 设置最大缩放等级
        aMap.setMaxZoomLevel(11.6593075f);
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        // The style is applied from a file path, so the asset is first copied out to the app
        // directory when that file is missing.
        File mapStyleFile = new File(FileAccessUtils.getAPPPath(), MAP_STYLE_NAME);
        if (!mapStyleFile.exists()) {
            try {
                FileUtils.assets2Sd(mContext, MAP_STYLE_NAME, mapStyleFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy is only logged, and map setup continues with the same path.
                LogUtil.e(getClass().getSimpleName(), "拷贝地图样式文件出错");
            }
        }
        aMap.setCustomMapStylePath(mapStyleFile.getAbsolutePath());
        // 激活自定义地图
        aMap.setMapCustomEnable(true);
        // 设置地图中心为西安
        aMap.moveCamera(CameraUpdateFactory
                .newLatLngZoom(
                        new LatLng(34.270836, 108.896484), 3f));
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#262932");
    }

    /**
     * 初始化视图和标记图标
     */
    private void initView() {
        iv_change = (ImageView) findViewById(R.id.tv_sure);
        listViewReachedCities = (ListView) findViewById(R.id.listview_mine_reached_cities);
        bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.footmark1));
        mMapView = (MapView) findViewById(R.id.mymap);
    }


    /**
     * Fills the bottom panel with one place. It slides the panel in only when the panel is GONE,
     * so tapping another marker while it is open just swaps the content.
     */
    private void showCityData(final Place place) {
        cityContentView = findViewById(R.id.city_info);
        if (cityContentView.getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_bottom_open_enter);
            cityContentView.setAnimation(animation);
            cityContentView.startAnimation(animation);
            cityContentView.setVisibility(View.VISIBLE);
        }

        ImageView image = (ImageView) cityContentView.findViewById(R.id.image);
        TextView title = (TextView) cityContentView.findViewById(R.id.city_name);
        TextView content = (TextView) cityContentView.findViewById(R.id.content);
        TextView txtImage = (TextView) cityContentView.findViewById(R.id.text_image);
        TextView txtVideo = (TextView) cityContentView.findViewById(R.id.text_video);
        TextView txtDiary = (TextView) cityContentView.findViewById(R.id.text_diary);

        ImgLoader.display(image, place.getImg());
        title.setText(place.getCity());
        content.setText(place.getTimeDesc());

        txtImage.setText(String.format(Locale.getDefault(), "图片 · %s", place.getDynamicCount()));
        txtVideo.setText(String.format(Locale.getDefault(), "小视频 · %s", place.getVideoCount()));
        txtDiary.setText(String.format(Locale.getDefault(), "途记 · %s", place.getTravelsCount()));

        // The listener is replaced on each call, so tapping the panel opens the place it shows
        // last.
        cityContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReachedCitiesActivity.this, CityImprintActivity.class);
                // The id is sent as a string under the same key that onItemClick uses.
                intent.putExtra("EXTRA_CITY_ID", String.valueOf(place.getId()));
                startActivity(intent);
            }
        });
    }

    /**
     * 在地图上绘制标记点
     */
    private void drawMarker(final ArrayList<Place> points) {
        // Coordinate parsing and marker creation run on the shared thread pool rather than on the
        // caller's thread.
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // One MarkerOptions object is reused, and its position, icon and draggable flag
                // are set again on every pass before addMarker.
                MarkerOptions option = new MarkerOptions();
                for (int i = 0; i < points.size(); i++) {
                    double lat;
                    double lng;
                    try {
                        // Coordinates arrive as strings. A place whose latitude or longitude does
                        // not parse as a double is logged and gets no marker, while the list still
                        // shows it.
                        lat = Double.parseDouble(points.get(i).getLatitude());
                        lng = Double.parseDouble(points.get(i).getLongitude());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        LogUtil.e(getClass().getSimpleName(), "经纬度数据格式错误");
                        continue;
                    }
                    option.position(new LatLng(lat, lng));
                    option.icon(bitmapDescriptor);
                    // 设置不可拖动
                    option.draggable(false);
                    Marker marker = aMap.addMarker(option);
                    // The Place is attached to the marker so that onMarkerClick can recover it
                    // without a lookup.
                    marker.setObject(points.get(i));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState
        // (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    /**
     * Requests the user's places and shows a loading HUD. Both the failure and success callbacks
     * dismiss the HUD before doing anything else.
     */
    private void getReachedPlace() { // 获取已到达地点
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userid);
        SimpleHUD.showLoadingMessage(this, true);
        APIClient.get("https://api.footprints.example/footprints/app//v2/userPlace/userPlaceList", map,
                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        super.onFailure(e, s);
                        SimpleHUD.dismiss();
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        SimpleHUD.dismiss();
                        // Parses the body into a wrapper whose result is the list of places. A
                        // null parse shows the generic server-failure toast.
                        HttpResp<List<Place>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<Place>>>() {
                        });
                        if (resp != null) {
                            // Only result code 10000 fills the list and the map. Any other code
                            // shows the server's own message.
                            if (resp.getResultCode() == 10000) {
                                // Appends to whatever the list holds. onCreate requests only once,
                                // so the list starts empty here.
                                reachedCitiesList.addAll(resp.getResult());
                                adpReachedCities.notifyDataSetChanged();
                                drawMarker(reachedCitiesList);

                                // The camera moves only when at least one place came back. The
                                // first place's coordinates are parsed again here, and a parse
                                // failure leaves the camera at its initial view.
                                if (!reachedCitiesList.isEmpty()) {
                                    //移动到添加的第一个marker
                                    Place place = reachedCitiesList.get(0);
                                    try {
                                        LatLng latLng = new LatLng(Double.parseDouble(place.getLatitude()), Double.parseDouble(place.getLongitude()));
                                        // Animates in to a closer zoom than the initial level of
                                        // 3, centred on that first place.
                                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 6.040965f));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                            } else {
                                Utils.getInstance().showTextToast(resp.getResultMsg());
                            }
                        } else {
                            Utils.getInstance().showTextToast(R.string.tip_server_fail);

                        }
                    }
                });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The cast holds because drawMarker attaches a Place to each marker it adds. Returning
        // true marks the click as consumed.
        showCityData((Place) marker.getObject());
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ReachedCitiesActivity.this, CityImprintActivity.class);
        // Uses the same extra key and string id as the panel click, so both paths open the city
        // page the same way.
        intent.putExtra("EXTRA_CITY_ID", String.valueOf(reachedCitiesList.get(position).getId()));
        startActivity(intent);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // There is nothing to hide before the first marker tap or once the panel is already GONE.
        if (cityContentView != null && cityContentView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_bottom_open_exit);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility becomes GONE only after the exit animation ends, so the panel
                    // stays drawn while it slides out. showCityData tests for GONE to decide
                    // whether to animate the panel in again.
                    cityContentView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            cityContentView.setAnimation(animation);
            cityContentView.startAnimation(animation);
        }
    }
}
