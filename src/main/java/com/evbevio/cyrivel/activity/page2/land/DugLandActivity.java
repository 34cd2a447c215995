/*
 * Lets the user pick a spot on a map and dig a trap there: a marker pinned to the screen centre
 * marks the chosen point, and its info window shows the address and a dig button. Each time the
 * camera stops, onCameraChangeFinish records the target in center and, once a device location is
 * known, starts a reverse geocode. onRegeocodeSearched then enables the button only when the point
 * resolves to a city other than the device's own city. Pressing the button posts the point and its
 * address to the server and, depending on the result code, opens a result screen, a land detail
 * screen or a dialog. On start the camera is placed from intent extras or the last saved city, and
 * the user's existing lands and traps are fetched and drawn as markers with shaded circles.
 */
package com.evbevio.cyrivel.activity.page2.land;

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
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ResponseList;
import com.evbevio.cyrivel.model.StatusBarStyle;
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
 * Acts as its own listener for district search, camera moves, info window rendering and clicks,
 * and geocoding, so all map callbacks arrive in the methods below and share the fields declared
 * here.
 */
public class DugLandActivity extends BaseActivity implements
    DistrictSearch.OnDistrictSearchListener,AMap.OnCameraChangeListener, View.OnClickListener,
    AMap.InfoWindowAdapter,AMap.OnInfoWindowClickListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Request codes that onActivityResult uses to tell a building search result from a city picker
     * result.
     */
    private static final int REQUEST_BUILDING = 0;
    private static final int REQUEST_CITY = 10;

    /**
     * Camera target recorded when the camera stops moving; null until the first
     * onCameraChangeFinish. Reverse geocoding and the dig request both use this point.
     */
    private LatLng center = null;

    AMap aMap;
    MapView mMapView;


    private DistrictSearch search = null;

    public static final String INTENT_CITY = "city";

    private TextView selectedCity;
    /**
     * City the screen works in; onCreate replaces the default, the building search receives it,
     * and a successful dig saves it.
     */
    private String currentyCity = "北京市";
    /**
     * Last text shown in the info window, saved in onStop so that a re-rendered window shows it
     * instead of the locating placeholder.
     */
    private String address = "";
    /**
     * Info window view inflated once and reused by getInfoWindow, so the content, dug and progress
     * fields keep pointing at the view on screen.
     */
    private View windowView = null;
    private TextView content,dug;
    private ProgressBar progress;
    private GeocodeSearch geocodeSearch;

    /**
     * Result of the latest reverse geocode; the dig button sends a request only when this is
     * non-null.
     */
    private RegeocodeAddress regeocodeAddress;
    /**
     * Latest device fix from locationResult; while it is null, camera stops and dig presses
     * restart location instead of geocoding.
     */
    private AMapLocation currentLocation;

    private Marker centerMarker;
    /**
     * Lets the first location fix geocode the current camera target; it is cleared after the first
     * geocode attempt from either callback.
     */
    private boolean isFirstGetAddress = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dug_land_map);

        setTitle("挖陷阱");
        mMapView = (MapView) findView(R.id.map);//获取地图控件引用
        // The MapView must receive onCreate with the saved state before getMap is used; the
        // lifecycle overrides below forward the other events the same way.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }


        selectedCity = (TextView) findViewById(R.id.selected_city);



        Intent intent = getIntent();
        String lat = intent.getStringExtra("last_lat");
        String lon = intent.getStringExtra("last_lon");
        // Both extras must be present and parse as decimal numbers; the camera then jumps, without
        // animation, to that point at the zoom used throughout this screen.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)){
            LatLng target = new LatLng(Double.valueOf(lat),Double.valueOf(lon));
            new AMapOptions().camera(CameraPosition.fromLatLngZoom(target, 13.516367f));

            mMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(target));
            mMapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(13.516367f));
        }

        search = new DistrictSearch(this);
        currentyCity = intent.getStringExtra("result");
        // The city comes from the result extra, else from the city saved after the last successful
        // dig, else from the city extra. For example, with no result extra and a saved lastDugCity
        // of 上海市, the map searches for 上海市.
        currentyCity = TextUtils.isEmpty(currentyCity)? getSharedPreferences("dug_land_position",MODE_PRIVATE).getString("lastDugCity","") :currentyCity;

        if (TextUtils.isEmpty(currentyCity)){
            currentyCity = intent.getStringExtra(INTENT_CITY);
        }

        // A district search starts only for a non-empty name; otherwise the camera stays where the
        // extras or the map default put it.
        if (!TextUtils.isEmpty(currentyCity)) {
            moveToCity(currentyCity);
        }

        aMap.setInfoWindowAdapter(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setOnCameraChangeListener(this);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        // Location, the fixed centre marker and the land fetch all start here; locationResult and
        // onCameraChangeFinish later combine the location fix and the camera target to begin
        // geocoding.
        locationUtil.start(this);
        addDugWindow();
        getMyAllLand();
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRIP;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mMapView.onSaveInstanceState(bundle);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Posts the user id and, on result code 10000, draws each returned territory; any other code
     * or a network failure leaves the map without them.
     */
    private void getMyAllLand(){
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userId",UserConfig.getInstance().getUserId());
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/landgrabordigtrap/myLordList", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResp<ResponseList<UserTerritory>> respResponse = JSON.parseObject(responseInfo.result,new TypeReference<HttpResp<ResponseList<UserTerritory>>>(){});
                if (respResponse.getResultCode()==10000){
                    handlerAddLandCircle(respResponse.getResult().getData());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Coordinates arrive as strings; an entry whose latitude or longitude does not parse is logged
     * and skipped, and the rest are still drawn.
     */
    private void handlerAddLandCircle(List<UserTerritory> userTerritories){
        double lat,lon;
        for (UserTerritory userTerritory:userTerritories){
            try {
                lat = Double.valueOf(userTerritory.getLatitude());
                lon = Double.valueOf(userTerritory.getLongitude());
                LatLng position = new LatLng(lat,lon);
                addCircle(position,userTerritory.getType());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type 1 gets the own-domain icon and a blue fill, and any other type gets the trap icon and a
     * black fill. Both fills have alpha 0x4c, about 30 percent opacity, so the map shows through.
     * Each circle has a 1000 metre radius and no outline.
     */
    private void addCircle(LatLng position,int type){

        //在地图上添加marker
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(type==1?R.drawable.trap_my_domain:R.drawable.trap_map_trap));
        options.position(position);
        aMap.addMarker(options);


        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(position);
        circleOptions.radius(1000);
        circleOptions.strokeWidth(0);
        circleOptions.fillColor(Color.parseColor(type==1?"#4c1e88e5":"#4c000000"));
        mMapView.getMap().addCircle(circleOptions);
    }

    /**
     * Updates the field and label first, then runs an asynchronous district search by name; the
     * camera moves later, in onDistrictSearched.
     */
    private void moveToCity(String cityName) {

        currentyCity = cityName;
        selectedCity.setText(currentyCity);

        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(cityName);
        // Boundary data is requested so that result items carry districtBoundary, which
        // drawCityRegion reads.
        query.setShowBoundary(true);
        search.setQuery(query);
        search.setOnDistrictSearchListener(this);
        search.searchDistrictAsyn();
    }

    @Override
    public void onDistrictSearched(DistrictResult result) {
        List<DistrictItem> items = result.getDistrict();
        DistrictItem item = null;
        if (items != null) {
            if (items.size() == 1) {
                item = items.get(0);
                moveMapToCityCenter(item);
            } else if (items.size() > 1) {
                for (DistrictItem o : items) {

                    if (o != null && "city".equals(o.getLevel())) {

                        item = o;
                        break;
                    }
                }

                if (item == null) {

                    item = items.get(0);
                }

                if (item != null) {

                    moveMapToCityCenter(item);
                }

            } else {

                Utils.getInstance().showTextToast(R.string.search_city_empty_tip);
            }
        } else {
            Utils.getInstance().showTextToast(R.string.search_city_empty_tip);
        }
    }

    /**
     * Animates to the district centre at the same zoom as the start-up and building moves.
     */
    private void moveMapToCityCenter(DistrictItem item){

        LatLonPoint point = item.getCenter();
        LatLng centerPisition = new LatLng(point.getLatitude(), point.getLongitude());
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerPisition, 13.516367f));
    }

    @Deprecated
    private void drawCityRegion(DistrictItem item) {

        String[] region = item.districtBoundary();
        if (region != null && region.length > 0) {

            String[] lnglats = region[0].split(";");

            PolygonOptions pl = new PolygonOptions();

            for (String lnglat : lnglats) {

                String[] ll = lnglat.split(",");

                pl.add(new LatLng(Double.parseDouble(ll[1]),
                    Double.parseDouble(ll[0])));
            }

            pl.fillColor(Color.CYAN).strokeColor(Color.RED).strokeWidth(5);
            aMap.addPolygon(pl);

        }
    }

    @Override
    public void onClick(View v) {

        // The city label opens the destination picker; any other view using this listener opens
        // the building search for the current city.
        int id = v.getId();
        if (id == R.id.selected_city) {

            Intent intent = new Intent(DugLandActivity.this, NewsDestinationActivity.class);
            intent.putExtra("destination", 2);
            startActivityForResult(intent, REQUEST_CITY);
        } else {

            Intent intent = new Intent(DugLandActivity.this, SearchBuildingActivity.class);
            intent.putExtra(INTENT_CITY, currentyCity);
            startActivityForResult(intent, REQUEST_BUILDING);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches require RESULT_OK; a cancelled picker leaves the map unchanged.
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK) {

            String result = data.getStringExtra("result");
            selectedCity.setText(result.replaceAll("市$", ""));
            moveToCity(result);
        } else if (requestCode == REQUEST_BUILDING && resultCode == RESULT_OK) {

            LatLng latLng = data.getParcelableExtra("result");
            String city = data.getStringExtra("city");

            // A picked building moves the camera straight to its point. Without one, the returned
            // city name is searched instead; with neither, nothing happens.
            if (latLng != null) {

                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.516367f));
            } else if (!TextUtils.isEmpty(city)) {
                moveToCity(city);
            }
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // The centre marker is created in onCreate, so it exists here, and its info window is
        // reopened whenever the screen returns to the foreground.
        centerMarker.showInfoWindow();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // content stays null until the info window has been rendered once.
        if (content != null) {

            address = content.getText().toString();
        }
    }

    /**
     * The anchor puts the icon's bottom centre on the marker point, and setPositionByPixels fixes
     * it at the screen centre so it stays over the camera target while the map pans. The info
     * window is opened straight away so that getInfoWindow renders the dig controls.
     */
    private void addDugWindow() {
        MarkerOptions options = new MarkerOptions().title("").snippet("");
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.trap_icon_location_point));
        options.anchor(0.5f, 1);
        centerMarker = aMap.addMarker(options);
        centerMarker.setPositionByPixels(Utils.getInstance().getScreenWidth(this) / 2, Utils.getInstance().getScreenHeight(this) / 2);
        centerMarker.showInfoWindow();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public View getInfoContents(Marker marker) {

        View infoContent = null;
        infoContent = View.inflate(this, R.layout.window_dug_land, null);
        render(infoContent, marker);
        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {

        if (windowView == null) {
            windowView = View.inflate(this, R.layout.window_dug_land, null);
            render(windowView, marker);
        }
        return windowView;
    }

    /**
     * Keeps references to the content text, the dig button and the progress bar so the geocode
     * callbacks can update the window later.
     */
    private void render(View view, Marker marker) {

        TextView title = (TextView) view.findViewById(R.id.title);

        content = (TextView) view.findViewById(R.id.content);
        title.setText("在此挖陷阱");

        content.setText(TextUtils.isEmpty(address) ? "定位中..." : address);
        dug = (TextView) view.findViewById(R.id.dug);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        dug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a device fix, a press only restarts location; with a fix but no geocode
                // result yet, a press does nothing.
                if (currentLocation == null){
                    locationUtil.start(DugLandActivity.this);
                    return;
                }
                if (regeocodeAddress!=null){
                    dugLand(regeocodeAddress);
                }
            }
        });
    }

    /**
     * center is non-null here, because a geocode result exists only after gecoderAddress ran with
     * a non-null center. The point sent is the current camera target, while the address fields
     * come from the last reverse geocode.
     */
    private void dugLand(RegeocodeAddress address){

        if (CommonUtils.isNetworkUnavailable(getApplicationContext())) {
            Toast.makeText(DugLandActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            return;
        }

        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        final LatLng dugPoint = center;
        String centerLatutude = dugPoint.latitude + "";
        String centerLongitude = dugPoint.longitude + "";
        params.addBodyParameter("latitude", centerLatutude);
        params.addBodyParameter("longitude", centerLongitude);
        params.addBodyParameter("postCode", address.getCityCode());
        params.addBodyParameter("address",address.getFormatAddress());
        // Falls back to the province when the geocoded city is empty.
        String cityName = TextUtils.isEmpty(address.getCity())? address.getProvince():address.getCity();
        params.addBodyParameter("city",cityName);
        params.addBodyParameter("area", address.getDistrict());
        params.addBodyParameter("province",address.getProvince());
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());

        // The inviting user's id is sent only when the screen was opened with one.
        String inviteUserId = getIntent().getStringExtra("EXTR_INVITE_USER_ID");
        if (!TextUtils.isEmpty(inviteUserId)) {
            params.addBodyParameter("invitationUserId", inviteUserId);
        }
        SimpleHUD.showLoadingMessage(DugLandActivity.this, getString(R.string.loading), false);


        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/landgrabordigtrap/digTrap", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResp<UserTerritory> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<UserTerritory>>() {
                });
                int resultCode = resp.getResultCode();
                UserTerritory userTerritory = resp.getResult();
                SimpleHUD.dismiss();

                // Codes 10000, 9997 and 9995 all open the result screen with the code and message;
                // only 10000 also saves the point and city and draws the new trap as a type 2
                // circle.
                if (resultCode == 10000 || resultCode == 9997 || resultCode == 9995 ){
                    if (resultCode == 10000){
                        // The lastDugCity saved here is what onCreate falls back to on a later
                        // visit when no result extra is given.
                        SharedPreferences sharedPreferences = getSharedPreferences("dug_land_position", MODE_PRIVATE);
                        sharedPreferences.edit()
                            .putString("last_lat", centerLatutude)
                            .putString("last_lon", centerLongitude)
                            .putString("lastDugCity", currentyCity)
                            .apply();
                        addCircle(dugPoint,2);
                    }
                    updatedigTrapCount();
                    Intent intent = new Intent(DugLandActivity.this, LandGameResultActivity.class);
                    intent.putExtra("game_type","dug");
                    intent.putExtra("game_result",resultCode);
                    intent.putExtra("UserTerritory",userTerritory);
                    intent.putExtra("message",resp.getResultMsg());
                    startActivity(intent);
                }else if (resultCode == 9996 ) {
                    updatedigTrapCount();
                    Intent intent = new Intent(DugLandActivity.this, LandInfoActivity.class);
                    intent.putExtra("landId",userTerritory.getId()+"");
                    intent.putExtra("type",userTerritory.getType()==1?"land":"trip");
                    intent.putExtra("dialog",true);
                    intent.putExtra("message",resp.getResultMsg());
                    startActivity(intent);
                } else if (resultCode == 9994 ){
                    GameStyleDialog.Builder builder = new GameStyleDialog.Builder(DugLandActivity.this);
                    builder.setTitle("哎呀");
                    builder.setTitleBg(R.drawable.grabland_title_blue);
                    builder.setMessage("你的金币不足10个,每挖一个陷阱需要消耗10个金币");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    // Code 9999 shows a fixed server failure tip; any other code shows the
                    // server's own message.
                    if (9999 == resultCode) {
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                    } else {
                        Utils.getInstance().showTextToast(resp.getResultMsg());
                    }
                }
            }

            // Decrements the stored count only when it is positive: the default -1 means no stored
            // value and is left as is, and 0 stays 0. It runs for codes 10000, 9997, 9995 and
            // 9996.
            private void updatedigTrapCount(){
                //更新本地挖陷阱数量
                int count = getSharedPreferences("cyrivel", MODE_PRIVATE).getInt("SP_KEY_MY_DIGTRAPCOUNT", -1);
                if (count>0){
                    getSharedPreferences("cyrivel", MODE_PRIVATE).edit().putInt("SP_KEY_MY_DIGTRAPCOUNT",count-1).apply();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        center = cameraPosition.target;

        if (currentLocation == null){
            locationUtil.start(this);
            if (content!=null){
                content.setText("定位中....");
            }
        }else {
            gecoderAddress();
            isFirstGetAddress = false;
        }
    }

    /**
     * Does nothing while center is null. The query uses radius 0 and AMap coordinates, and the
     * button stays disabled, with the progress bar shown, until onRegeocodeSearched runs.
     */
    private void gecoderAddress(){
        if (center!=null){
            LatLonPoint latLonPoint = new LatLonPoint(center.latitude,center.longitude);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint,0,GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
            if (dug!=null){
                dug.setEnabled(false);
            }
            if (progress!=null){
                content.setText("位置解析中....");
                progress.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void locationResult(AMapLocation aMapLocation,String type) {
        this.currentLocation = aMapLocation;
        if (isFirstGetAddress){
            gecoderAddress();
            isFirstGetAddress = false;
        }
    }

    @Override
    public void locationFilared() {
        locationUtil.start(this);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeReulst, int rCode) {
        if (progress!=null){
            progress.setVisibility(View.GONE);
        }
        regeocodeAddress = regeocodeReulst.getRegeocodeAddress();
        dug.setEnabled(false);

        if (1000 == rCode || rCode == 0){
            if (regeocodeAddress == null){
                content.setText("位置解析失败,请稍后重试...");
            }else {
                String currentCity = TextUtils.isEmpty(regeocodeAddress.getCity())?regeocodeAddress.getProvince():regeocodeAddress.getCity();
                // A null city and province leaves an empty label rather than failing on
                // replaceAll.
                currentCity = currentCity==null?"":currentCity;
                currentCity = currentCity.replaceAll("市$","");
                selectedCity.setText(currentCity);
                String address = regeocodeAddress.getFormatAddress();
                if (TextUtils.isEmpty(address)){
                    // An empty formatted address inside the area covered by AMap data is treated
                    // as a lookup failure; outside that area it is treated as a place where
                    // digging is not allowed.
                    CoordinateConverter converter = new CoordinateConverter(getApplication());
                    if (CoordinateConverter.isAMapDataAvailable(center.latitude,center.longitude)){
                        content.setText("位置解析失败,请稍后重试...");
                    }else {
                        content.setText("不能在当前所在城市挖陷阱");
                    }
                }else {
                    // currentLocation is already set here, because geocoding starts only after a
                    // fix has been stored.
                    String currentAddress = currentLocation.getCity();
                    if (!TextUtils.isEmpty(currentAddress)){
                        if (currentAddress.replaceAll("市$","").equals(currentCity)){
                            content.setText("不能在当前所在城市挖陷阱");
                        }else {
                            this.currentyCity =TextUtils.isEmpty(currentCity)?currentyCity:currentCity;
                            dug.setEnabled(true);
                            content.setText(address);
                        }
                    }else {
                        // An empty device city also refuses the dig.
                        dug.setEnabled(false);
                        content.setText("不能在当前所在城市挖陷阱");
                    }
                }
            }
        }else {
            dug.setEnabled(false);
            content.setText("位置解析失败,请稍后重试...");
        }


    }
}
