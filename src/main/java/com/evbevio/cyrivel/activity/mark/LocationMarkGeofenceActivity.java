/*
 * Lists points of interest near the device's current location so the user can pick one as a mark
 * position, while the map, with gestures off, is centred on the latitude and longitude passed in
 * the intent. Searching runs in two phases kept apart by mRadius: first hotel, scenic and traffic
 * types at the hotel radius, paging until a page comes back short, then scenic and traffic only at
 * the wider radius. Results from every page accumulate in data, which GeofenceAdapter reads
 * directly, and the footer view reports loading, failure, more or done through loadState. Tapping
 * a row turns it into a SignInfo, returns it as the activity result and finishes.
 */
package com.evbevio.cyrivel.activity.mark;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.LocationMarkGeofencedUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.view.CustomFootView;

import java.util.ArrayList;

/**
 * 选择标记位置界面
 */
public class LocationMarkGeofenceActivity extends GeofenceBaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	
	/**
	 * 唯一ID 如酒店ID，景点ID等
	 */
	public static final String UNIQUEKEY = "UNIQUEKEY";
	
	/**
	 * Mark position from the intent. Both stay 0 if either extra is missing or not a number, and
	 * they only set where the map camera points.
	 */
	private double mLongitude;	   	
	private double mLatitude;	

	private CustomFootView mFootView;
	protected ListView mListview;		
	/**
	 * Last state passed to loadState. The scroll and item-click handlers read it to decide whether
	 * another search may start.
	 */
	private int mLoadState;
	private int mPageSize;
	/**
	 * Page requested by the next search. It is reset to DEFAULT_PAGE_INDEX when the second phase
	 * starts.
	 */
	private int mCurrentPage = LocationMarkGeofencedUtil.DEFAULT_PAGE_INDEX;
	
	protected GeofenceAdapter mAdapter;
	/**
	 * Shared by both parse methods and the adapter. Items are only appended, never removed.
	 */
	protected ArrayList<PoiItem> data = new ArrayList<PoiItem>();

	/**
	 * Place key whose POI row is drawn highlighted; getView compares it with each item's POI id.
	 */
	protected String mUniqueKey;	

	/**
	 * 酒店
	 */
	private final int RADIUS_HOTEL = 150;
	/**
	 * 其他类型的
	 */
	private final int RADIUS_SCENIC_TRAFFIC = 500;
	/**
	 * Also marks the phase: RADIUS_HOTEL while the first phase runs, RADIUS_SCENIC_TRAFFIC once
	 * onPoiSearched should hand results to the scenic/traffic parser.
	 */
	private int mRadius;//当前搜索半径
	
	private String mPoiSearchType;
	/**
	 * Device location used as the search centre. It falls back to 0,0 when the stored values can't
	 * be parsed.
	 */
	private LatLng mLocalLatLng;
	
	/**
	 * Starts empty and is replaced by the tapped item before setResult runs, so the returned value
	 * always comes from a picked row.
	 */
	private SignInfo mSignInfo=new SignInfo();
	
	public static final String EXTRA_FROM = "EXTRA_FROM";
	
	/**
	 * Order matters: initData sets the coordinates initMap needs, initUI creates the footer that
	 * loadState writes to and sets mLocalLatLng, and only then can loadData run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_sign_geofene);
		initData();
		initUI(savedInstanceState);
		initEvent();
		loadData();
		((ImageView) findViewById(R.id.image_filter)).setImageResource(R.drawable.location_sign_map_filter);
	}


	private void initData() {
		// Double.parseDouble throws on a null or malformed extra, so one bad coordinate resets
		// both to 0.
		try {
			Intent intent=getIntent();
			mUniqueKey = intent.getStringExtra(UNIQUEKEY);
			mLatitude = Double.parseDouble(intent.getStringExtra("latitude"));
			mLongitude = Double.parseDouble(intent.getStringExtra("longitude"));
		} catch (Exception e) {
			LogUtil.i(getClass().getName(), e.getMessage());
			mLatitude = 0;
			mLongitude = 0;
		}
		mRadius = RADIUS_HOTEL;
		
		mPageSize = 10;
		// The first phase asks for all three type groups joined with "|".
		mPoiSearchType = LocationMarkGeofencedUtil.TYPE_HOTEL + "|" + LocationMarkGeofencedUtil.TYPE_SCENIC + "|" + LocationMarkGeofencedUtil.TYPE_TRAFIC;
	}
	
	
	protected void initUI(Bundle savedInstanceState) {
		titleBack.setTextColor(Color.parseColor("#00c3a7"));
		titleText.setText(R.string.select_sign_location);
		mListview = (ListView) findViewById(R.id.listview_geofence);
		mAdapter = new GeofenceAdapter();
		mListview.setAdapter(mAdapter);
		setFootView();
		initMap(savedInstanceState);
		ImgLoader.displayAvatarWithSex((ImageView) findViewById(R.id.image_head_icon), UserConfig.getInstance()
				.getUserPhotoUrl(), UserConfig.getInstance().getSex());
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
	
	
	protected void initMap(Bundle savedInstanceState) {
		mMapView = (MapView) findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);
		if (mAMap == null) {
			mAMap = mMapView.getMap();
		}
		// Gestures and zoom controls are off, so the map only shows the camera position set below.
		UiSettings uiSetting = mAMap.getUiSettings();
		if (uiSetting != null) {
			uiSetting.setAllGesturesEnabled(false);
			uiSetting.setZoomControlsEnabled(false);
		}
		LatLng latLng = new LatLng(mLatitude, mLongitude);
		try {
			double lat = Double.parseDouble(ApplicationLike.getCurrentLatitude(mContext));
			double lon = Double.parseDouble(ApplicationLike.getCurrentLongitude(mContext));
			mLocalLatLng = new LatLng(lat, lon);
		} catch (Exception e) {
			mLocalLatLng = new LatLng(0, 0);
		}
		// Zoom 15.8, tilt 30 and bearing 0 around the intent point, not around the device location
		// used for searching.
		mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,15.8f,30,0)));
	}
	
	
	/**
	 * 设置加载更多的footview
	 */
	private void setFootView() {
		mFootView = new CustomFootView(mContext);
		// loadState dereferences mFootView, so the footer must exist before this call; it starts
		// in the loading state.
		loadState(0);// 正在加载
		mListview.addFooterView(mFootView);
	}

	
	private void initEvent() {
		mListview.setOnScrollListener(this);
		mListview.setOnItemClickListener(this);
	}


	private void loadData() {
		loadState(0);// 正在加载
		// Each search is centred on the device location and uses the current page, type list and
		// radius.
		poiSearch(mLocalLatLng.latitude, mLocalLatLng.longitude, mPageSize, mCurrentPage, "", mPoiSearchType, "", mRadius);
	}
	
	
	/**
	 * 搜索附近酒店/景点部分代码
	 * @param poiResult
	 * @param rCode
	 */
	@Override
	public void onPoiSearched(PoiResult poiResult, int rCode) {
		// rCode 1000 is taken as success. Any other code shows the failure footer, so a tap on it
		// can retry. A successful but null result keeps the list and hides the footer, or shows
		// the done text when nothing was ever found.
		super.onPoiSearched(poiResult, rCode);
		if (rCode == 1000) {
			if (null != poiResult) {
				ArrayList<PoiItem> poiInfos = poiResult.getPois();
				if (mRadius == RADIUS_HOTEL) {//正在搜索酒店
					parsePoiDataForHotel(poiInfos);
				}else{
					parsePoiDataForScenicTraffic(poiInfos);
				}
			}else{
				loadState(data.size() > 0 ? 1 : 4);
			}
		} else {
			loadState(2);// 加载失败
		}
	}
	
	
	/**
	 * Scenic and traffic items already added during the first phase. The second phase uses this
	 * count to skip them.
	 */
	private int mScenicTrafficCount;//景点/交通的数量
	/**
	 * Handles a hotel-phase page. A full page (size at least mPageSize) means more may follow, so
	 * the page is advanced and the footer waits for the user to scroll. An empty or short page
	 * leaves isHotel true, which moves straight to the second phase and searches again at once.
	 */
	private void parsePoiDataForHotel(ArrayList<PoiItem> poiInfos) {
		boolean isHotel = true;
		if (poiInfos != null && poiInfos.size() > 0) {
			updateScenicTrafficCount(poiInfos);
			data.addAll(poiInfos);
			mAdapter.notifyDataSetChanged();
			if (poiInfos.size() >= mPageSize) {//可能还有更多的酒店
				isHotel = false;
				mCurrentPage ++;
				loadState(5);// 加载更多
			}
		}
		if(isHotel){
			mCurrentPage = LocationMarkGeofencedUtil.DEFAULT_PAGE_INDEX;
			mRadius = RADIUS_SCENIC_TRAFFIC;//搜索景点/交通
			mPoiSearchType = LocationMarkGeofencedUtil.TYPE_SCENIC + "|" + LocationMarkGeofencedUtil.TYPE_TRAFIC;
			// Turns the count of already-shown scenic/traffic items into a start page and an
			// in-page skip. With 23 such items and pages of 10, the search jumps 2 pages past
			// DEFAULT_PAGE_INDEX and skips the first 3 items of that page.
			if (mScenicTrafficCount >= mPageSize) {
				mCurrentPage = mScenicTrafficCount / mPageSize + LocationMarkGeofencedUtil.DEFAULT_PAGE_INDEX;
				mScenicTrafficCount %= mPageSize;
			}
			loadData();
		}
	}
	
	
	/**
	 * Handles a second-phase page. Only items past mScenicTrafficCount are appended, then the skip
	 * is cleared so later pages are taken whole. A page shorter than mPageSize ends the search. A
	 * null page, or one no longer than the skip count, adds nothing and also ends it.
	 */
	private void parsePoiDataForScenicTraffic(ArrayList<PoiItem> poiInfos) {
		//加载没有搜索过的部分
		if (poiInfos != null && poiInfos.size() > mScenicTrafficCount) {
			if (mScenicTrafficCount > 0) {
				for (int i = mScenicTrafficCount; i < poiInfos.size(); i++) {
					data.add(poiInfos.get(i));
				}
			}else{
				data.addAll(poiInfos);
			}
			mAdapter.notifyDataSetChanged();
			mCurrentPage ++;
			mScenicTrafficCount = 0;
			if(poiInfos.size() < mPageSize){//没有更多的景点/交通
				loadState(data.size() > 0 ? 1 : 4);
			}else{
				loadState(5);// 加载更多
			}
		} else {//数据加载完毕
			loadState(data.size() > 0 ? 1 : 4);
		}
	}
	
	
	/**
	 * 更新景点和交通类数量
	 * @param poiInfos
	 */
	private void updateScenicTrafficCount(ArrayList<PoiItem> poiInfos) {
		// Counts items whose type code is not found inside TYPE_HOTEL, leaving out null items and
		// empty codes. The check is a substring test on TYPE_HOTEL, not an exact match.
		for(PoiItem item : poiInfos){
			if (item == null) {
				continue;
			}
			String typeCode = item.getTypeCode();
			if (TextUtils.isEmpty(typeCode)) {
				continue;
			}
			//不包含则累加
			if (!LocationMarkGeofencedUtil.TYPE_HOTEL.contains(typeCode)) {
				mScenicTrafficCount ++;
			}
		}
	}
	
	
	/**
	 * 更新footview状态
	 * @param state
	 */
	private void loadState(int state) {
		// States: 0 is loading, 1 hides the footer, 2 is failed and 5 means more are available.
		// State 4, and any other value, shows the load-complete text.
		if (state == 2) {// 加载失败		
			mFootView.setLoadStateLoadFail();
		} else if (state == 0) {// 正在加载
			mFootView.setLoadStateLoading();
		} else if (state == 1){// 隐藏
			mFootView.setVisibility(View.GONE);
		} else if (state == 5){// 加载更多
			mFootView.setLoadStateLoadSuccece(R.string.load_more);
		} else {// 加载完全部数据 
			mFootView.setLoadStateLoadEmpty(R.string.load_complete);
		}
		mLoadState = state;
	}

	
	/**
	 * Runs when scrolling stops with the footer, the last list position, in view. A search in
	 * progress or a hidden footer returns early without a new request.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (mLoadState == 0 || mLoadState == 1) {// 正在加载或已隐藏
					return;
				}
				loadState(0);// 正在加载				
				loadData();
			}
		}
	}

	
	/**
	 * Required by the listener interface; nothing happens on each scroll frame.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	
	/**
	 * Stores mSignInfo under MarkActivity.LOCATION_SIGN_INFO, the key that
	 * MarkFragment.onActivityResult reads, then closes the screen.
	 */
	private void setResult() {
		Intent intent = new Intent();
		intent.putExtra(MarkActivity.LOCATION_SIGN_INFO, mSignInfo);
		setResult(RESULT_OK,intent);
		finish();
	}
	
	
	/**
	 * Positions below the adapter count are POI rows. The footer sits at position data.size(), and
	 * a tap there retries only after a failure.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < mAdapter.getCount()) {
			PoiItem model = data.get(position);
			mSignInfo = LocationMarkGeofencedUtil.getSignInfo(model); 
			mUniqueKey = mSignInfo.getPlaceUniqueKey();
			mAdapter.notifyDataSetChanged();
			setResult();
		}else{
			if (mLoadState == 2) {// 加载失败	
				  loadData();
			 }
		}	
	}
	
	
	/**
	 * Rows come straight from data, with position doubling as the item id.
	 */
	class GeofenceAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;  
            if (convertView == null) { 
                holder = new ViewHolder(); 
                convertView = View.inflate(mContext, R.layout.item_choose_location_sign_poi,null);  
                holder.imageIcon = (ImageView) convertView.findViewById(R.id.image_icon);  
                holder.imageSelect = (ImageView) convertView.findViewById(R.id.image_select);
                holder.tvTittle = (TextView) convertView.findViewById(R.id.text_poi_title);  
                holder.divider = convertView.findViewById(R.id.bottom_divider);
                holder.divider.setBackgroundColor(Color.parseColor("#664B6063"));
                convertView.setTag(holder);  
            } else { 
                holder = (ViewHolder) convertView.getTag();  
            }
            PoiItem model = data.get(position);
            holder.tvTittle.setText(model.getTitle());
            // The highlight colour marks the row whose POI id equals mUniqueKey.
            holder.tvTittle.setTextColor(TextUtils.equals(model.getPoiId(), mUniqueKey) ? Color.parseColor("#17d1cb") : Color.WHITE);
			holder.imageSelect.setVisibility(View.GONE);
			// The icon falls back to transportation. A null or empty type code becomes "", which
			// String.contains always finds, so such rows get the hotel icon.
			String typeCode = TextUtils.isEmpty(model.getTypeCode()) ? "" : model.getTypeCode();
            int imageRes = R.drawable.mark_choose_transportation;
            if (LocationMarkGeofencedUtil.TYPE_HOTEL.contains(typeCode)) {//HOTEL	
            	imageRes = R.drawable.mark_choose_hotel;
			} else if (LocationMarkGeofencedUtil.TYPE_SCENIC.contains(typeCode)) { // SCENIC
				imageRes = R.drawable.mark_choose_view;
			} 
			holder.imageIcon.setImageResource(imageRes);
			return convertView;
		}
	}

	/**
	 * Keeps a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	protected class ViewHolder {  
		ImageView imageIcon;
		TextView tvTittle;  
		ImageView imageSelect; 
		View divider;
	} 

}
