/*
 * Lets the user pick a nearby hotel. When a location fix arrives, it centres the map, marks the
 * position, draws a circle and starts a paged POI search. Each result page is added to a load-more
 * list. Tapping a row returns that PoiItem to the caller as extra "data" with RESULT_OK.
 * GeofenceBaseActivity supplies the location callbacks, the map fields and poiSearch, while this
 * class supplies the hotel search type, the paging and the list.
 */
package com.evbevio.cyrivel.activity.page2.hotel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.mark.GeofenceBaseActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.util.LocationMarkGeofencedUtil;
import com.evbevio.cyrivel.view.LoadMoreListView;

import java.util.ArrayList;

public class ChooseHotelActivity extends GeofenceBaseActivity implements LoadMoreListView.LoadMoreListener,
		AdapterView.OnItemClickListener {
	/**
	 * Keeps every page's results and is never cleared; the adapter reads this list, so addAll
	 * followed by notifyDataSetChanged shows new rows.
	 */
	ArrayList<PoiItem> mData = new ArrayList<>();
	LoadMoreListView listView;
	CommonAdapter adapter;
	/**
	 * Starts at 1 and rises only after a non-empty page, so a failed request asks for the same
	 * page again.
	 */
	int page = 1;
	/**
	 * Set by locationResult; until then loadMore sends no search.
	 */
	AMapLocation location;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_hotel);
		mMapView = (MapView) findView(R.id.map);
		// The MapView receives the saved state before getMap is called.
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		// The list is not set up here; it waits for the first fix in locationResult.
		locationUtil.start(this);
		setTitle("选择入住酒店");
	}

	@Override public void locationResult(AMapLocation aMapLocation, String errorCodeInfo) {
		super.locationResult(aMapLocation, errorCodeInfo);
		// If the map is missing, the fix is dropped and location stays null. Each fix that does
		// get through builds a new adapter, adds another marker and circle, and requests the
		// current page.
		if (mAMap != null) {
			this.location = aMapLocation;
			LatLng center = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
			CameraUpdate newLatLngZoom = CameraUpdateFactory.newLatLngZoom(center, 18);
			mAMap.animateCamera(newLatLngZoom);
			listView = (LoadMoreListView) findViewById(R.id.listview_geofence);
			listView.setLoadMoreAdapter(
					adapter = new CommonAdapter<PoiItem>(mContext, mData, R.layout.item_usal_place_search) {
						@Override public void convert(ViewHolder helper, PoiItem item, int position) {
							helper.setText(R.id.text_place, item.getTitle());
						}
					});
			listView.setLoadCompleteText("只显示附近300m以内的酒店哦");
			listView.setLoadMoreListener(this);
			listView.setOnItemClickListener(this);
			addLocationMmark(center);
			addCircle(center);
			loadMore();
		}
	}

	/**
	 * 添加Maker
	 */
	protected void addLocationMmark(LatLng latLng) {
		MarkerOptions options = new MarkerOptions();
		options.position(latLng);
		// Anchor 0.5, 0.5 centres the icon on the position instead of its corner.
		options.anchor(0.5f, 0.5f);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_location_mark);
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bmp);
		options.icon(bitmapDescriptor);
		options.draggable(true);
		mAMap.addMarker(options);
	}

	protected void addCircle(LatLng latLng) {
		CircleOptions mOptions = new CircleOptions();
		mOptions.center(latLng);
		mOptions.radius(100.0);
		mOptions.fillColor(Color.parseColor("#264d7bff")).strokeWidth(0);
		mMapView.getMap().addCircle(mOptions);
	}

	@Override public void onPoiSearched(PoiResult poiResult, int rCode) {
		super.onPoiSearched(poiResult, rCode);
		// Only result code 1000 counts as success; any other code, or a null result, calls
		// loadMoreFail.
		if (rCode == 1000) {
			if (poiResult != null) {
				ArrayList<PoiItem> pois = poiResult.getPois();
				if (pois != null && pois.size() > 0) {
					mData.addAll(pois);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// A short page ends paging. For example, 7 results are added, the completion
					// text is shown, and page still advances.
					if (pois.size() < 10) {    // reach end
						listView.setLoadCompleteText("只显示附近300m以内的酒店哦");
					} else {
						listView.loadMoreStart();
					}
					page++;
				} else {
					listView.setLoadCompleteText("只显示附近300m以内的酒店哦");
				}
				// A result without a query also shows the completion text, even after
				// loadMoreStart.
				if (poiResult.getQuery() == null) {
					listView.setLoadCompleteText("只显示附近300m以内的酒店哦");
				}
			} else {
				listView.loadMoreFail();
			}
		} else {
			listView.loadMoreFail();
		}
	}

	/**
	 * loadMore passes this value as the search type, so it decides which POIs are requested.
	 */
	public String getSearchType() {
		return LocationMarkGeofencedUtil.TYPE_HOTEL;
	}

	@Override public void loadMore() {
		if (location != null) {
			// The 10 here is the same number onPoiSearched compares a page size against to decide
			// whether paging has ended.
			poiSearch(location.getLatitude(), location.getLongitude(), 10, page, "", getSearchType(),
					200);
		}
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or beyond mData.size() are ignored, so no result is set and the activity
		// stays open.
		if (position < mData.size()) {
			Intent data = new Intent();
			data.putExtra("data", mData.get(position));
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
