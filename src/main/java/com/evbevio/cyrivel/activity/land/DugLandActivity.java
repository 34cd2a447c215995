/*
 * Shows a map where the user pans the map under a fixed centre pin and digs a trap at that point
 * with a signed HTTP POST. onCreate places the camera from intent coordinates or a city name,
 * draws the user's existing territories, and starts device location. Each camera stop stores the
 * target in center and, once a device location exists, reverse-geocodes it. onRegeocodeSearched
 * fills the info window and enables the dig button only for a point outside the device's own city.
 * A dig tap posts center with the geocoded address, then opens a result screen, a land detail
 * screen or a dialog depending on the result code.
 */
package com.evbevio.cyrivel.activity.land;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ResponseList;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.UserTerritory;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.GameStyleDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * The activity itself receives district-search, camera, info-window, click and geocode callbacks;
 * onCreate and moveToCity register `this` with the map and the search objects.
 */
public class DugLandActivity extends BaseActivity implements DistrictSearch.OnDistrictSearchListener, AMap.OnCameraChangeListener
        , View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener
        , GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Used both to read the starting city from the launch intent and to pass currentyCity to, and
     * read it back from, SearchBuildingActivity.
     */
    public static final String INTENT_CITY = "city";
    /**
     * Request codes let onActivityResult tell the building-search flow from the city-picker flow.
     */
    private static final int REQUEST_BUILDING = 0;
    private static final int REQUEST_CITY = 10;
    MapView mMapView;
    AMap aMap;
    /**
     * Latest camera target, set in onCameraChangeFinish; it is both the point reverse-geocoded and
     * the point sent by dugLand, and stays null until the first camera stop.
     */
    private LatLng center = null;
    private DistrictSearch search = null;
    /**
     * Overwritten in onCreate by the intent and preference lookup, then updated by moveToCity and
     * by a successful reverse geocode; a successful dig saves it as lastDugCity.
     */
    private String currentyCity = "北京市";
    /**
     * Copy of the info window text taken in onStop, so a later render shows it instead of the
     * placeholder.
     */
    private String address = "";

    private Marker centerMarker;
    /**
     * These three point into the info window view most recently passed to render and stay null
     * until render runs.
     */
    private TextView content;
    private TextView dug;
    private ProgressBar progress;
    /**
     * Inflated once and reused, so text updates go through content, dug and progress rather than
     * re-rendering.
     */
    private View windowView = null;
    /**
     * Null until a location fix arrives; while null, camera stops and dig taps restart locating
     * instead of geocoding.
     */
    private AMapLocation currentLocation;
    private RegeocodeAddress regeocodeAddress;
    private TextView selectedCity;
    private GeocodeSearch geocodeSearch;

    /**
     * Lets locationResult start a geocode only for the first fix; later geocodes come from camera
     * stops.
     */
    private boolean isFirstGetAddress = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dug_land_map);
        setTitle("挖陷阱");
        // MapView needs onCreate with the saved state before getMap is used; the other lifecycle
        // calls are forwarded in the matching overrides below.
        mMapView = (MapView) findView(R.id.map);
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        selectedCity = (TextView) findViewById(R.id.selected_city);

        Intent data = getIntent();
        String lat = data.getStringExtra("last_lat");
        String lon = data.getStringExtra("last_lon");
        // Both extras must be present; Double.valueOf throws NumberFormatException on non-numeric
        // text.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
            AMapOptions initCamera = new AMapOptions();
            initCamera.camera(CameraPosition.fromLatLngZoom(latLng, 13.516367f));
            // The centre and zoom are applied as two camera moves; 13.516367f is the zoom used for
            // every camera jump in this class.
            mMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            mMapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(13.516367f));
        }

        //初始化
        search = new DistrictSearch(this);
        // City lookup order: the "result" extra, then the saved lastDugCity, then INTENT_CITY; if
        // all are empty, no district search runs and the camera stays where it was set above.
        currentyCity = data.getStringExtra("result");
        if (TextUtils.isEmpty(currentyCity)) {
            SharedPreferences pref = getSharedPreferences("dug_land_position", MODE_PRIVATE);
            currentyCity = pref.getString("lastDugCity", "");
        }
        if (TextUtils.isEmpty(currentyCity)) {
            currentyCity = data.getStringExtra(INTENT_CITY);
        }
        if (!TextUtils.isEmpty(currentyCity)) {
            moveToCity(currentyCity);
        }

        aMap.setInfoWindowAdapter(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setOnCameraChangeListener(this);

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // locationUtil reports back through locationResult or locationFilared.
        locationUtil.start(this);

        // The centre marker must exist before onResume calls showInfoWindow on it.
        addDugWindow();
        getMyAllLand();
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRIP;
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 获取我的全部领地并在地图上标出
     */
    private void getMyAllLand() {
        // Sends only userId; territories are drawn only on result code 10000, and any other code
        // or a failure is ignored without feedback.
        final HttpUtilsSign http = new HttpUtilsSign();
        final RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());

        http.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/landgrabordigtrap/myLordList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                HttpResp<ResponseList<UserTerritory>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<ResponseList<UserTerritory>>>(){});
                if (result.getResultCode() == 10000) {
                    handlerAddLandCircle(result.getResult().getData());
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
            }
        });
    }

    /**
     * Entries whose latitude or longitude fails to parse are skipped one by one, so a single bad
     * entry does not stop the rest from drawing.
     */
    private void handlerAddLandCircle(List<UserTerritory> result) {
        for (UserTerritory territory : result) {
            try {
                LatLng point = new LatLng(Double.valueOf(territory.getLatitude()),
                                Double.valueOf(territory.getLongitude()));
                addCircle(point, territory.getType());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type 1 gets the domain icon and a blue fill, and any other type gets the trap icon and a
     * black fill; dugLand passes 2 for a new trap. Both fills carry alpha 0x4c (76 of 255, about
     * 30% opaque) on a 1000 m circle with no outline.
     */
    private void addCircle(LatLng point, int type) {
        final MarkerOptions mo = new MarkerOptions();
        mo.icon(BitmapDescriptorFactory.fromResource(type == 1 ? R.drawable.trap_my_domain : R.drawable.trap_map_trap));
        mo.position(point);
        aMap.addMarker(mo);

        CircleOptions option = new CircleOptions();
        option.center(point);
        option.radius(1000d);
        option.strokeWidth(0);
        option.fillColor(type == 1 ? Color.parseColor("#4c1e88e5") : Color.parseColor("#4c000000"));
        mMapView.getMap().addCircle(option);
    }


    //搜索
    private void moveToCity(String city) {
        // The label changes at once, while the camera moves only when onDistrictSearched later
        // delivers the result.
        currentyCity = city;
        selectedCity.setText(currentyCity);

        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(city);//传入关键字
        // The boundary data is read only by drawCityRegion.
        query.setShowBoundary(true);//是否返回边界值

        search.setQuery(query);
        // The same DistrictSearch object is reused, and the listener is set again for each query.
        search.setOnDistrictSearchListener(this);

        search.searchDistrictAsyn();//开始搜索
    }

    @Override
    public void onDistrictSearched(DistrictResult dr) {
        // One match is used directly; with several, the first at level "city" wins, or else the
        // first item; a null or empty list shows the empty-search toast.
        List<DistrictItem> dis = dr.getDistrict();
        if (dis != null) {
            if (dis.size() == 1) {
                moveMapToCityCenter(dis.get(0));
            } else if (dis.size() > 1) {
                DistrictItem city = null;
                for (DistrictItem item : dis) {
                    if (item != null && "city".equals(item.getLevel())) {
                        city = item;
                        break;
                    }
                }
                if (city == null) {
                    city = dis.get(0);
                }
                if (city != null) {
                    moveMapToCityCenter(city);
                }
            } else {
                Utils.getInstance().showTextToast(R.string.search_city_empty_tip);
            }
        } else {
            Utils.getInstance().showTextToast(R.string.search_city_empty_tip);
        }
    }

    /**
     * Animates to the district's centre point at the shared zoom level; the boundary is not drawn
     * here.
     */
    private void moveMapToCityCenter(DistrictItem item) {
        final LatLonPoint center = item.getCenter();
        final LatLng point = new LatLng(center.getLatitude(), center.getLongitude());

        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 13.516367f));
    }

    @Deprecated
    private void drawCityRegion(DistrictItem item) {
        // Only the first boundary ring is drawn. Points are split on ";" and each point is
        // "lon,lat", so "116.4,39.9" becomes LatLng(39.9, 116.4).
        String[] boundary = item.districtBoundary();
        if (boundary != null && boundary.length > 0) {
            String[] pointStr = boundary[0].split(";");
            PolygonOptions options = new PolygonOptions();
            for (String aPointStr : pointStr) {
                String[] point = aPointStr.split(",");
                options.add(new LatLng(Double.parseDouble(point[1]), Double.parseDouble(point[0])));
            }
            options.fillColor(0xFF00FFFF).strokeColor(0xFFFF0000).strokeWidth(5);
            aMap.addPolygon(options);
        }
    }

    @Override
    public void onClick(View v) {
        // The selected_city view opens the destination picker with destination 2; any other view
        // id opens building search, scoped to currentyCity.
        switch (v.getId()) {
            case R.id.selected_city:
                Intent intent = new Intent(this, NewsDestinationActivity.class);
                intent.putExtra("destination", 2);
                startActivityForResult(intent, REQUEST_CITY);
                break;
            default:
                intent = new Intent(this, SearchBuildingActivity.class);
                intent.putExtra(INTENT_CITY, currentyCity);
                DugLandActivity.this.startActivityForResult(intent, REQUEST_BUILDING);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches read extras from data, which they expect to be non-null whenever the
        // result is RESULT_OK.
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK) {
            String cityName = data.getStringExtra("result");
            // A trailing 市 is stripped for the label only; moveToCity then receives the full name.
            selectedCity.setText(cityName.replaceAll("市$", ""));
            moveToCity(cityName);
        } else if (requestCode == REQUEST_BUILDING && resultCode == RESULT_OK) {
            // A returned LatLng takes priority over the returned city name; with neither, nothing
            // moves.
            LatLng point = data.getParcelableExtra("result");
            String city = data.getStringExtra(INTENT_CITY);
            if (point != null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 13.516367f));
            } else if (!TextUtils.isEmpty(city)) {
                moveToCity(city);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Re-shows the window after the map resumes; centerMarker is set in onCreate through
        // addDugWindow.
        centerMarker.showInfoWindow();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (content != null) {
            // Keeps the displayed address so a later render shows it instead of the placeholder.
            address = content.getText().toString();
        }
    }

    //添加中心点marker
    private void addDugWindow() {
        // The anchor (0.5, 1) puts the icon's bottom centre on the point, and setPositionByPixels
        // pins the marker to mid-screen, so it stays over the camera target while the map pans.
        final MarkerOptions mo = new MarkerOptions().title("").snippet("");
        mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.trap_icon_location_point));
        mo.anchor(0.5f, 1);
        centerMarker = aMap.addMarker(mo);
        centerMarker.setPositionByPixels(Utils.getInstance().getScreenWidth(this) / 2
                , Utils.getInstance().getScreenHeight(this) / 2);
        centerMarker.showInfoWindow();
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Inflates and renders a new view on each call, unlike getInfoWindow, which keeps one
        // view.
        final View view = View.inflate(this, R.layout.window_dug_land, null);
        render(view, marker);
        return view;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Render runs only on first use; later text and state changes come from the geocode
        // callbacks writing to the stored widgets.
        if (windowView == null) {
            windowView = View.inflate(this, R.layout.window_dug_land, null);
            render(windowView, marker);
        }
        return windowView;
    }

    /**
     * 自定义infowindow窗口
     */
    private void render(View view, Marker marker) {
        final TextView title = (TextView) view.findViewById(R.id.title);
        // Stores the widgets in fields so camera and geocode callbacks can update this window
        // later.
        content = (TextView) view.findViewById(R.id.content);
        title.setText("在此挖陷阱");
        content.setText(TextUtils.isEmpty(address) ? "定位中..." : address);
        dug = (TextView) view.findViewById(R.id.dug);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        // With no location fix the tap restarts locating; with a fix but no geocode result the tap
        // does nothing; otherwise it digs.
        dug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentLocation == null) {
                    locationUtil.start(DugLandActivity.this);
                } else if (regeocodeAddress != null) {
                    dugLand(regeocodeAddress);
                }
            }
        });
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /**
     * 在地图中心点挖陷阱
     *
     * @param loc
     */
    private void dugLand(RegeocodeAddress loc) {
        // The trap point is center, the camera target, not the geocoded address's coordinates; the
        // city parameter falls back to the province when the geocoded city is empty.
        if (CommonUtils.isNetworkUnavailable(getApplicationContext())) {
            Toast.makeText(this, R.string.error_network, Toast.LENGTH_SHORT).show();
        } else {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            // Captured in finals so the success callback saves and draws the point that was sent,
            // even if the camera moves meanwhile.
            final LatLng dugPoint = center;
            final String lat = "" + dugPoint.latitude;
            final String lon = "" + dugPoint.longitude;
            params.addBodyParameter("latitude", lat);
            params.addBodyParameter("longitude", lon);
            params.addBodyParameter("postCode", loc.getCityCode());
            params.addBodyParameter("address", loc.getFormatAddress());
            params.addBodyParameter("city", TextUtils.isEmpty(loc.getCity()) ? loc.getProvince() : loc.getCity());
            params.addBodyParameter("area", loc.getDistrict());
            params.addBodyParameter("province", loc.getProvince());
            final String userId = UserConfig.getInstance().getUserId();
            params.addBodyParameter("userId", userId);
            // The invitation id is sent only when the launching intent carried one.
            String inviteUserId = getIntent().getStringExtra("EXTR_INVITE_USER_ID");
            if (!TextUtils.isEmpty(inviteUserId)) {
                params.addBodyParameter("invitationUserId", inviteUserId);
            }

            // The loading HUD is not cancelable and is dismissed in both callbacks.
            SimpleHUD.showLoadingMessage(this, getString(R.string.loading), false);
            http.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/landgrabordigtrap/digTrap", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> resp) {
                    HttpResp<UserTerritory> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<UserTerritory>>(){});

                    int code = result.getResultCode();
                    final UserTerritory terri = result.getResult();
                    SimpleHUD.dismiss();
                    // Codes 10000, 9997 and 9995 all open the result screen with the code; only
                    // 10000 saves the point and city to the dug_land_position preferences, whose
                    // lastDugCity onCreate reads back, and draws the new circle.
                    if (code == 10000 || code == 9997 || code == 9995) {
                        if (code == 10000) {
                            SharedPreferences sp = getSharedPreferences("dug_land_position", MODE_PRIVATE);
                            sp.edit().putString("last_lat", lat).putString("last_lon", lon)
                                    .putString("lastDugCity", currentyCity).apply();
                            addCircle(dugPoint, 2);
                        }
                        updatedigTrapCount();
                        Intent intent = new Intent(DugLandActivity.this, LandGameResultActivity.class);
                        intent.putExtra("game_type", "dug");
                        intent.putExtra("game_result", code);
                        intent.putExtra("UserTerritory", terri);
                        intent.putExtra("message", result.getResultMsg());
                        startActivity(intent);
                    } else if (code == 9996) {//进入领地详情
                        updatedigTrapCount();
                        Intent intent = new Intent(DugLandActivity.this, LandInfoActivity.class);
                        intent.putExtra("landId", terri.getId() + "");
                        intent.putExtra("type", terri.getType() == 1 ? "land" : "trip");
                        intent.putExtra("dialog", true);
                        intent.putExtra("message", result.getResultMsg());
                        startActivity(intent);
                    } else if (code == 9994) {
                        final GameStyleDialog.Builder builder = new GameStyleDialog.Builder(DugLandActivity.this);
                        builder.setTitle("哎呀");
                        builder.setTitleBg(R.drawable.grabland_title_blue);
                        builder.setMessage("你的金币不足10个,每挖一个陷阱需要消耗10个金币");
                        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            };
                        });
                        builder.create().show();
                    } else if (9999 == code) {
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                    } else {
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    }
                }

                // Lowers the stored dig count by one only when it is positive, so 3 becomes 2
                // while 0 or a missing key (default -1) stays as is; it runs for codes 10000,
                // 9997, 9995 and 9996.
                private void updatedigTrapCount() {
                    int digTrapCount = getSharedPreferences("cyrivel", MODE_PRIVATE).getInt("SP_KEY_MY_DIGTRAPCOUNT", -1);
                    if(digTrapCount > 0){
                        SharedPreferences.Editor edit = getSharedPreferences("cyrivel", MODE_PRIVATE).edit();
                        digTrapCount--;
                        edit.putInt("SP_KEY_MY_DIGTRAPCOUNT", digTrapCount).apply();
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    SimpleHUD.dismiss();
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                }
            });
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Without a fix this restarts locating and shows the placeholder; with one it geocodes the
        // new target and clears the first-fix flag, so locationResult will not geocode again.
        this.center = position.target;
        if (currentLocation == null) {
            locationUtil.start(this);
            if (this.content != null) {
                this.content.setText("定位中....");
            }
        } else {
            gecoderAddress();
            isFirstGetAddress = false;
        }
    }

    private void gecoderAddress() {
        if (center != null) {
            LatLonPoint point = new LatLonPoint(center.latitude, center.longitude);
            // A radius of 0 and AMap coordinates are used; the answer arrives in
            // onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(point, 0.0f, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
            // Disabling dig while the request is in flight keeps a tap from digging with the
            // previous point's address.
            if (dug != null) {
                dug.setEnabled(false);
            }
            if (progress != null) {
                // content and progress come from the same render call, so checking progress covers
                // content too.
                content.setText("位置解析中....");
                progress.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void locationResult(AMapLocation amapLocation, String postCode) {
        // Only the first fix triggers a geocode; if center is still null then, gecoderAddress does
        // nothing and the next camera stop geocodes instead.
        currentLocation = amapLocation;
        if (isFirstGetAddress) {
            gecoderAddress();
            isFirstGetAddress = false;
        }
    }

    @Override
    public void locationFilared() {
        // A failed fix restarts locating at once.
        locationUtil.start(this);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int resultID) {

    }

    @Override
    public void onRegeocodeSearched(final RegeocodeResult result, int resultID) {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        this.regeocodeAddress = result.getRegeocodeAddress();
        dug.setEnabled(false);
        if (1000 == resultID || resultID == 0) {
            if (regeocodeAddress == null) {
                content.setText("位置解析失败,请稍后重试...");
            } else {
                String cityFromRegeo = regeocodeAddress.getCity();//从逆地理编码中获取城市名
                // An empty city falls back to the province, then to an empty string, so the
                // replaceAll below never sees null.
                if (TextUtils.isEmpty(cityFromRegeo)) {
                    cityFromRegeo = regeocodeAddress.getProvince();
                } else {
                    cityFromRegeo = regeocodeAddress.getCity();
                }
                if (TextUtils.isEmpty(cityFromRegeo)) {
                    cityFromRegeo = "";
                }
                String shortCity = cityFromRegeo.replaceAll("市$", "");
                selectedCity.setText(shortCity);

                String address = regeocodeAddress.getFormatAddress();
                String city;
                if (TextUtils.isEmpty(address)) {//当服务器端返回的数据为空的时候，可能是当前地址是一个在数据模型转换表里不存在的地址。
                    // With no formatted address, CoordinateConverter.isAMapDataAvailable picks the
                    // message: false shows the cannot-dig text, and true shows the retry text.
                    CoordinateConverter converter = new CoordinateConverter(getApplication());
                    boolean isMapLocation = converter.isAMapDataAvailable(center.latitude, center.longitude);
                    if (!isMapLocation) {
                        content.setText("不能在当前所在城市挖陷阱");
                    } else {
                        content.setText("位置解析失败,请稍后重试...");
                    }
                } else {
                    city = currentLocation.getCity();
                    if (!TextUtils.isEmpty(city)) {
                        if(city.replaceAll("市$", "").equals(shortCity)) {
                            content.setText("不能在当前所在城市挖陷阱");
                        } else {
                            // An empty short city keeps the previous currentyCity.
                            if (TextUtils.isEmpty(shortCity)) {
                                shortCity = currentyCity;
                            }

                            currentyCity = shortCity;

                            dug.setEnabled(true);
                            content.setText(address);
                        }
                    } else {
                        dug.setEnabled(false);
                        content.setText("不能在当前所在城市挖陷阱");
                    }
                }
            }
        } else {
            dug.setEnabled(false);
            content.setText("位置解析失败,请稍后重试...");
        }
    }
}
