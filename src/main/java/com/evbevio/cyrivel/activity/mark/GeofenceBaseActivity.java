/*
 * Base activity for map screens. It passes resume, pause and destroy on to mMapView when a
 * subclass has set one, and it offers POI search helpers. The shorter poiSearch overloads fill
 * omitted arguments with empty strings and call the full overload, which hands the search to
 * PoiUtil with this activity as the listener. The result callbacks here only log the code or do
 * nothing.
 */
package com.evbevio.cyrivel.activity.mark;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PoiUtil;

public class GeofenceBaseActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    /**
     * Public and null-checked in each lifecycle method, so a subclass may leave it unset; when
     * set, the map view must receive these host lifecycle calls.
     */
    public MapView mMapView;
    public AMap mAMap;
	
    /**
     * A "|" separated list of six-digit POI type codes, joined across several string literals.
     */
    public static final String POI_FILTER_INPORTANT = "060101|080106|080115|080116|080201|080401|080602|100101|100102|100103" +
    		"|100104|100105|100201|" +
			"110000|110102|110103|110104|110105|110200|110201|110202|110203|110204|110205|110206|110207|110208|110209" +
			"|120100|120301|" +
			"140100|140400|140600|140700|" +
			"150104|150106|150200|150300|150301|150302|150304|" +
			"151200|151300|170100|190200|190201|190202|190203|190204|190205|190500|190600";
	
    @Override
    protected void onResume() {
        super.onResume();
        if(null != mMapView) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(null != mMapView) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != mMapView) {
            mMapView.onDestroy();
        }
    }
	
	/**
	 * 根据关键字搜索poi点
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param pageSize 每页条数
	 * @param pageNum 页码
	 * @param keyWord 关键字
	 * @param seachType 地点类型
	 * @param cityCode 城市码
	 * @param bound 搜索范围
	 */
	protected void poiSearch(final double latitude, final double longitude, int pageSize,
                             int pageNum, String keyWord,
                             String seachType, String cityCode, int bound) {

        // Passing this as the listener routes results to onPoiSearched and onPoiItemSearched
        // below.
        PoiUtil.poiSearch(mContext,latitude,longitude,pageSize,pageNum,keyWord,
                seachType,cityCode,bound,this);
		
	}
	/**
	 * 根据关键字搜索poi点
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param pageSize 每页条数
	 * @param pageNum 页码
	 * @param keyWord 关键字
	 * @param seachType 地点类型
	 * @param bound 搜索范围
	 */
    protected void poiSearch(final double latitude, final double longitude, int pageSize,
                             int pageNum, String keyWord, String seachType,
                             int bound) {
		// An empty string stands in for the omitted city code.
		poiSearch(latitude,longitude,pageSize,pageNum,keyWord,seachType,"", bound);
	}

    protected void poiSearch(final double latitude, final double longitude, int pageSize,
                             int pageNum, String keyWord, int bound) {
		// Both the place type and the city code are passed as empty strings.
		poiSearch(latitude,longitude,pageSize,pageNum,
				  keyWord,"","", bound);
	}

	@Override
    public void onPoiSearched(PoiResult result, int rcode) {
		// Only the result code is logged; the PoiResult is ignored here.
		LogUtil.i(getClass().getName(), "code=" + rcode);
	}

    @Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
		
	}

}
