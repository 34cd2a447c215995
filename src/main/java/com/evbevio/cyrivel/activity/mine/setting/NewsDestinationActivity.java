/*
 * Presents a city picker: a list header holds a search entry, an optional nationwide entry and a
 * grid of hot destinations fetched from the server, above a full city list sorted by pinyin with a
 * letter side bar for jumping. The full list is built on a worker thread from two asset files
 * (city spellings, then cities) and handed to the main thread through mHandler. The int extra
 * "destination" (kept in destinationType) decides both the header layout and what a tap does: save
 * the user's destination on the server (1), open or return to DugLandActivity (2), refuse the
 * current city (2 and 4), open the city detail screen (6), or return name and post code as the
 * activity result. Post codes passed in by the caller mark cities that show disabled and cannot be
 * picked again. onCreate runs initView, initData, initEvent and loadData in that order: later
 * steps use the views and adapters that earlier steps create.
 */
package com.evbevio.cyrivel.activity.mine.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.github.promeg.pinyinhelper.Pinyin;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.friendsCircle.AttentionCityDetailActivity;
import com.evbevio.cyrivel.activity.land.DugLandActivity;
import com.evbevio.cyrivel.adapter.DestinationSortAdapter;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.event.CloseCityPageEvent;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CitySpell;
import com.evbevio.cyrivel.model.HotDestination;
import com.evbevio.cyrivel.model.HotDestinationModel;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.MaxHeightGridView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.sortlistview.PinyinComparator;
import com.evbevio.cyrivel.view.sortlistview.SideBar;
import com.evbevio.cyrivel.view.sortlistview.SortModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class NewsDestinationActivity extends BaseActivity {
	private TextView tv_toast;
	private TextView tv_city;
	private TextView mNationwideTV;
	private LinearLayout ll_seach;
    private MaxHeightGridView gridview;
    private TextView hotcity;
    /**
     * Grid adapter over data; an entry's text is disabled when its post code is already in
     * mSelectedPostCodes.
     */
    private CommonAdapter<HotDestination> hotAdapter;
    private String myId;
    /**
     * Hot destinations appended by getDestinationName; the grid click handler indexes into this
     * list by grid position, so it must stay in step with hotAdapter.
     */
    private List<HotDestination> data = new ArrayList<HotDestination>();
    /**
     * The launching intent, reused as the result intent, so result extras are returned together
     * with any extras the caller put on it.
     */
    private Intent intent;
    
    private SideBar sidebar;
    private ListView sortListView;
    private TextView hotText;
    private TextView locationText;
    /**
     * 按拼音排序的比较器
     */
    private PinyinComparator pinyinComparator;
    
    private DestinationSortAdapter sortAdapter;
    /**
     * Full sorted city list, replaced only on the main thread by mHandler; the search screen
     * receives it as a Serializable extra.
     */
    private ArrayList<SortModel> SourceDateList = new ArrayList<SortModel>();
    private final static int MSG_UPDATE_SORT_LIST = 0;
    /**
     * Read from the "destination" extra with a default of 0, which falls to the default layout and
     * the plain return-result click path.
     */
    private int destinationType = 0;
    private int loginType;
    public static final int RESULT_ATTENTION_CITY_SUCCESS = 10000;
    public static final String resultKey = "result";
    /**
     * Maps a city_code to the pinyin spelling from cityspell.txt; it is filled on the worker
     * thread before loadCityData reads it.
     */
    private HashMap<String, String> spellMap;
    public static final String UPDATE_DESTINATION_ATION = "com.evbevio.cyrivel.action.UPDATE_DESTINATION_ATION";
	
	/**
	 * Codes callers pass as the "destination" extra; 1 and 4 are also handled but only as bare
	 * literals.
	 */
	public static final int TYPE_DUG_LAND = 2; // 挖地
	public static final int TYPE_TUYOU_CIRCLE_SELECTOR_CITY = 6; // 兔友圈筛选城市
	public static final int TYPE_TUYOU_PEOPLE_SELECTOR_CITY = 7; // 附近兔友筛选城市
    public static final int TYPE_ALBUM_SELECTOR_CITY = 8; // 相册筛选城市
	public static final int TYPE_TRIP_SELECTOR_CITY = 9; // 旅行筛选城市
    public static final int TYPE_MARK_LIST_FILTER_CITY = 5; // 目击列表筛选城市
    public static final int TYPE_ARTICLE_LIST_SELECT_CITY = 10; // 文章列表筛选城市
    public static final int TYPE_ALBUM_LIST_SELECT_CITY = 11; // 相册列表筛选城市
    public static final int TYPE_NEW_ARTICLER_SELECT_CITY = 12; // 新文章选城市
    public static final int TYPE_INFO_SELECT_CITY = 13; // 资料选城市
    public static final int TYPE_INFO_HOME_TOWN = 14; // 选家乡的城市
    public static final int TYPE_PUBLISH_CITY = 15; // 选发布所在的城市
    public static final String EXTRA_POST_CODE = "com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE";
    public static final String EXTRA_CITY_NAME = "com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME";
    public static final String EXTRA_COUNTRY = "EXTRA_COUNTRY";
    /**
     * Codes are tested with contains(",code,"), so the string needs a comma before and after each
     * code, e.g. ",310000,320000," matches 320000 but not 3200.
     */
    public static String EXTRA_SELECTED_POSTCODE_LIST = "com.evbevio.cyrivel.activity.mine.setting.EXTRA_SELECTED_POSTCODE_LIST";
    /**
     * Request code for CitySeachActivity, matched in onActivityResult.
     */
    private static final int DestinationResponCode = 10001;
    /**
     * Empty by default; since the searched pattern is always at least two commas long, an empty
     * string disables nothing.
     */
    private String mSelectedPostCodes = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsdestination);
        intent = getIntent();
        // Registered here and unregistered in onDestroy, so a CloseCityPageEvent can close this
        // screen while it exists.
        EventBus.getDefault().register(this);
        
        initView();
        initData();
        initEvent();
        loadData();
    }
    
    private void initView() {
    	locationText = (TextView) findViewById(R.id.des_location);
        hotText = (TextView) findViewById(R.id.des_hot);
        sidebar = (SideBar) findViewById(R.id.sidebar);
        sortListView = (ListView) findViewById(R.id.listview);
		// The header scrolls with the list and counts as one header view, which shifts list
		// positions by one in the sidebar and list click handlers.
		View view = View.inflate(this, R.layout.des_listviewhead, null);
		tv_toast = (TextView) view.findViewById(R.id.tv_toast);
		ll_seach = (LinearLayout) view.findViewById(R.id.ll_seach);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		hotcity = (TextView) view.findViewById(R.id.des_hotcity);
        mNationwideTV = (TextView) view.findViewById(R.id.tv_des_nationwide);
		gridview = (MaxHeightGridView) view.findViewById(R.id.des_gridview);
        sortListView.addHeaderView(view);
        // titleBack is set up by BaseActivity; here it shows the close text with its icon removed.
        titleBack.setText(getString(R.string.close));
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

    private void initData() {
        spellMap = new HashMap<>();
        myId = UserConfig.getInstance(mContext).getUserId();
        destinationType = intent.getIntExtra("destination", 0);
        loginType = intent.getIntExtra("logintype", 0);
	    // The default hint and title are set first and then overridden per type in the switch
	    // below.
	    tv_city.setHint(getString(R.string.search_home_and_abroad_hint));
		setTitle(R.string.select_place);
        // Without the extra the value stays empty rather than null, so the contains checks later
        // never hit a null.
        mSelectedPostCodes = getIntent().hasExtra(EXTRA_SELECTED_POSTCODE_LIST) ? getIntent().getStringExtra(EXTRA_SELECTED_POSTCODE_LIST) : "";
		// Types not listed in a case keep the layout's own visibility for the nationwide entry and
		// the hot label.
		switch (destinationType) {
		    case TYPE_DUG_LAND : { // 投放挖地
			    setTitle(R.string.select_city);
		        tv_city.setHint(getString(R.string.search_city_name));
			    tv_toast.setVisibility(View.VISIBLE);
			    break;
            }
		    // 4 is handled only as a literal; its header text matches the dig-land case without
		    // the toast.
		    case 4 : {
			    tv_city.setHint(getString(R.string.search_city_name));
		        setTitle(R.string.select_city);
			    break;
            }
		    case TYPE_MARK_LIST_FILTER_CITY : // 目击列表筛选城市
		    case TYPE_TUYOU_PEOPLE_SELECTOR_CITY : // 附近兔友列表筛选城市
		    case TYPE_ARTICLE_LIST_SELECT_CITY:
		    case TYPE_ALBUM_LIST_SELECT_CITY: {
                mNationwideTV.setVisibility(View.VISIBLE);
                hotText.setVisibility(View.VISIBLE);
                break;
            }
		    case TYPE_TUYOU_CIRCLE_SELECTOR_CITY : { // 兔友圈筛选城市
                mNationwideTV.setVisibility(View.GONE);
                hotText.setVisibility(View.VISIBLE);
			    break;
            }
		    case TYPE_ALBUM_SELECTOR_CITY:
		    case TYPE_TRIP_SELECTOR_CITY:
		    case TYPE_NEW_ARTICLER_SELECT_CITY:
		    case TYPE_INFO_SELECT_CITY:
		    case TYPE_INFO_HOME_TOWN:
		    case TYPE_PUBLISH_CITY: {
                hotText.setVisibility(View.VISIBLE);
                break;
            }
		    default : {
				tv_city.setHint(getString(R.string.search_home_and_abroad_hint));
				setTitle(R.string.select_place);
			    break;
            }
        }
        
		pinyinComparator = new PinyinComparator();
        hotAdapter = new CommonAdapter<HotDestination>(this, data, R.layout.des_gridview_item) {
            @Override
            public void convert(ViewHolder helper, HotDestination item, int position) {
				TextView hotname = (TextView) helper.getView(R.id.des_hotname);
				// Wrapping the code in commas makes e.g. post code 3100 not match inside
				// ",31000,".
				if (mSelectedPostCodes.contains(String.format(Locale.getDefault(), ",%s,", item.getPostCode()))) {
					hotname.setEnabled(false);
				} else {
					hotname.setEnabled(true);
				}
                hotname.setText(item.getTargetArea());
            }
        };
		gridview.setAdapter(hotAdapter);

        // The adapter also gets the selected codes, so it can mark already chosen cities in the
        // full list.
        sortAdapter = new DestinationSortAdapter(mContext, SourceDateList, mSelectedPostCodes);
        sortListView.setAdapter(sortAdapter);
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        // Compares with 2, the TYPE_DUG_LAND value, reading the extra directly rather than
        // destinationType.
        if (getIntent().getIntExtra("destination", 0) == 2) {
           return StatusBarStyle.STATUS_BAR_STYLE_TRIP;
        }
        return  StatusBarStyle.STATUS_BAR_STYLE_NORMAL;
    }

    private void initEvent() {
    	ll_seach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the full list, the type, the login type and the selected codes; the chosen
				// city comes back in onActivityResult under DestinationResponCode.
				Intent intent = new Intent(NewsDestinationActivity.this,CitySeachActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("cities", SourceDateList);
				intent.putExtra("destination", destinationType);
				intent.putExtra("logintype", loginType);
				intent.putExtras(bundle);
                intent.putExtra(EXTRA_SELECTED_POSTCODE_LIST, mSelectedPostCodes);
				startActivityForResult(intent, DestinationResponCode);
			}
		});
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // One flag per listener; once set, later taps in the type 6 branch do nothing, so the
            // detail screen starts only once.
            private boolean isClicked;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                HotDestination hotDestination = data.get(position);
				String destination = hotDestination.getTargetArea();
				// Branches mirror the list click handler below, except type 6 derives the post
				// code from the area name.
				if (destinationType == 1) {
					// 设置目的地
					setDestination(myId, destination);
				} else if(destinationType == 2){
					//目击挖地
					if (destination.equals(ApplicationLike.currentCity)
							|| String.format("%s市", destination).equals(ApplicationLike.currentCity)) {
						Utils.getInstance().showTextToast("除了当前所在城市，其他城市都可挖陷阱哦");
					}else {
						Intent intent = new Intent(NewsDestinationActivity.this, DugLandActivity.class);
		        		intent.putExtra("result", destination);
		        		// With "newActivity" set, a new DugLandActivity is started; otherwise the
		        		// same intent is only used as result data for the caller.
		        		if (getIntent().getBooleanExtra("newActivity", false)) {
        					startActivity(intent);
		        		}else {
							setResult(Activity.RESULT_OK, intent);
		        		}
	            		finish();
			        } 
				} else if(destinationType == 4 && (destination.equals(ApplicationLike.currentCity)
							|| String.format("%s市", destination).equals(ApplicationLike.currentCity))){
					Utils.getInstance().showTextToast("除了当前所在城市，其他城市都可挖陷阱哦");
				} else if(destinationType == 6){
                    if (!isClicked) {
                        isClicked = true;
                        // Passes the value CommonUtils.getPostCodeFromJson derives from the target
                        // area name, not the item's own post code.
                        AttentionCityDetailActivity.actionStart(mContext, CommonUtils.getPostCodeFromJson(hotDestination.getTargetArea()), true);
                        finish();
                    }
				} else {
                    // A tap on an already selected city is ignored and the screen stays open.
                    if (!mSelectedPostCodes.contains(String.format(Locale.getDefault(), ",%s,", hotDestination.getPostCode()))) { // 不包含该城市
                        if (intent != null) {
                            intent.putExtra("result", destination);
                            intent.putExtra(EXTRA_CITY_NAME, hotDestination.getTargetArea());
                            intent.putExtra(EXTRA_POST_CODE, hotDestination.getPostCode());
                            setResult(Activity.RESULT_OK, intent);
                        }
                        finish();
                    }
				}
			}
		});
		
		mNationwideTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nationwide is returned with an empty post code and the localized nationwide name
                // as both result and city name.
                if (intent != null) {
                    intent.putExtra("result", getString(R.string.nationwide));
                    intent.putExtra(EXTRA_POST_CODE, "");
                    intent.putExtra(EXTRA_CITY_NAME, getString(R.string.nationwide));
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        });

        locationText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //滑动到最顶端
                if (sortListView.getAdapter().getCount() > 0)
                    sortListView.setSelection(0);
            }
        });

        hotText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //滑动到最顶端
                if (sortListView.getAdapter().getCount() > 0)
                    sortListView.setSelection(0);
            }
        });

        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (sortAdapter.getCount() > 0) {
                    // getPositionForSection gives an adapter index, or -1 when no city starts with
                    // that letter; adding 1 skips the header, e.g. index 0 becomes list position
                    // 1.
                    int position = sortAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position + 1);
                    }
                }
            }
        });

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include the header, so tapping the header gives -1 here and is
                // ignored.
                int i = position - sortListView.getHeaderViewsCount();
                if (i >= 0) {
                    SortModel sortModel = (SortModel) sortAdapter.getItem(i);
                    String cityName = sortModel.getName();
                    if (destinationType == 1) {
                        // 设置目的地
                        setDestination(myId, cityName);
                    } else if (destinationType == 2) {
                        // 目击挖地
                        if (cityName.equals(ApplicationLike.currentCity)
                                || String.format("%s市", cityName).equals(ApplicationLike.currentCity)) {
                            Utils.getInstance().showTextToast("除了当前所在城市，其他城市都可挖陷阱哦");
                        } else {
                            Intent intent = new Intent(NewsDestinationActivity.this, DugLandActivity.class);
                            intent.putExtra("result", cityName);
                            if (getIntent().getBooleanExtra("newActivity", false)) {
                                startActivity(intent);
                            } else {
                                setResult(Activity.RESULT_OK, intent);
                            }
                            finish();
                        }
                    } else if (destinationType == 4 && (cityName.equals(ApplicationLike.currentCity)
                                || String.format("%s市", cityName).equals(ApplicationLike.currentCity))) {
                        Utils.getInstance().showTextToast("除了当前所在城市，其他城市都可挖陷阱哦");
                    } else if (destinationType == 6) {
                        // Unlike the grid, this branch uses the model's post code directly.
                        AttentionCityDetailActivity.actionStart(mContext, sortModel.getPostCode(), true);
                        finish();
                    } else {
                        if (!mSelectedPostCodes.contains(String.format(Locale.getDefault(), ",%s,", sortModel.getPostCode()))) { // 不包含该城市
                            if (intent != null) {
                                intent.putExtra("result", cityName);
                                intent.putExtra(EXTRA_POST_CODE, sortModel.getPostCode());
                                intent.putExtra(EXTRA_CITY_NAME, sortModel.getName());
                                setResult(Activity.RESULT_OK, intent);
                            }
                            finish();
                        }
                    }
                }
            }
        });
	}
	
	private void loadData() {
		// The loading message is dismissed only by getDestinationName's callbacks; the city list
		// load does not touch it.
		SimpleHUD.showLoadingMessage(mContext, "加载中", true);
        loadSpellData();
		getDestinationName();
	}

    private void loadSpellData() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the thread pool; loadCityData is then called on the same worker, so it
                // sees the fully built spell map.
                String spellJson = CommonUtils.readAssets("cityspell.txt", ApplicationLike.getApplicationContext());
                List<CitySpell> citySpells = JSON.parseArray(spellJson, CitySpell.class);
                for (CitySpell citySpell : citySpells) {
                    // Empty codes are skipped and the first spelling for a code wins over later
                    // duplicates.
                    if (!TextUtils.isEmpty(citySpell.getCity_code()) && !spellMap.containsKey(citySpell.getCity_code())) {
                        spellMap.put(citySpell.getCity_code(), citySpell.getName());
                    }
                }
                loadCityData();
            }
        });
    }

    private void loadCityData() {
        List<SortModel> list = new ArrayList<>();
        JSONArray jsonarray;
        try {
            // citys.txt is a JSON array of groups, each with a "Cities" array whose items carry
            // city, post_code and city_code; optString turns a missing field into an empty string.
            String cityJson = CommonUtils.readAssets("citys.txt", ApplicationLike.getApplicationContext());
            jsonarray = new JSONArray(cityJson);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject json1 = jsonarray.getJSONObject(i);
                JSONArray array1 = json1.getJSONArray("Cities");
                for (int j = 0; j < array1.length(); j++) {
                    JSONObject json2 = array1.getJSONObject(j);
                    String city = json2.optString("city", "");
                    String post_code = json2.optString("post_code", "");
                    String city_code = json2.optString("city_code", "");

                    SortModel sortModel = new SortModel();
                    sortModel.setName(city);
                    sortModel.setCityCode(city_code);
                    sortModel.setPostCode(post_code);

                    // The asset spelling is preferred; Pinyin.toPinyin with an empty separator is
                    // the fallback for codes not in the map.
                    String pinyin = spellMap.get(city_code);
                    if (TextUtils.isEmpty(pinyin)) {
                        pinyin = Pinyin.toPinyin(city, "");
                    }

                    // An empty pinyin makes substring throw, which is caught, leaving "#".
                    String sortString = "#";
                    try {
                        sortString = pinyin.substring(0, 1);
                    } catch (Exception e) {
                        /* no-op */
                    }
                    // The stored sort letters are the whole uppercased pinyin, not just its first
                    // letter, e.g. "hangzhou" becomes "HANGZHOU"; a non-Latin first character
                    // gives "#".
                    if (sortString.matches("[a-zA-Z]")) {
                        sortModel.setSortLetters(pinyin.toUpperCase(Locale.getDefault()));
                    } else {
                        sortModel.setSortLetters("#");
                    }
                    list.add(sortModel);
                }
            }
            // The comparator's order must match the sort letters the adapter uses for
            // getPositionForSection.
            Collections.sort(list, pinyinComparator);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posting to mHandler moves the list to the main thread before SourceDateList, which backs
        // the adapter, is changed.
        mHandler.obtainMessage(MSG_UPDATE_SORT_LIST, list).sendToTarget();
    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled on the
     * main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_SORT_LIST: {
                    // The list is replaced rather than appended, so the adapter shows exactly one
                    // copy of each city.
                    if (msg.obj != null && msg.obj instanceof List<?>) {
                        SourceDateList.clear();
                        SourceDateList.addAll((List<SortModel>) msg.obj);
                        sortAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    
	@Subscribe
	public void onEventMainThread(CloseCityPageEvent event){
    	this.finish();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering keeps the bus from holding and calling a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * 加载热门目的地
	 */
	private void getDestinationName(){
		// Sends an empty signed POST; the response is parsed into HotDestinationModel.
		String url = "https://api.travel.example/cyrivel/app/targetArea/queryAllTargetArea";
        final RequestParams params = new RequestParams();
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
        	@Override
        	public void onFailure(HttpException exception, String msg) {
				SimpleHUD.dismiss();
        		Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
        	}

        	@Override
        	public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
				SimpleHUD.dismiss();
        		try {
        			// A parse failure or a null result lands in the catch below and leaves the
        			// grid unchanged.
        			HotDestinationModel info = JSON.parseObject(responseInfo.result, HotDestinationModel.class);
        	        String resultCode = info.getResultCode();
                    LogUtil.i("cyrivel", "查询最热目的地：" + (String) responseInfo.result);
                    // "10000" is treated as success; results are appended to data, and the label
                    // and grid show only when data has at least one entry.
                    if ("10000".equals(resultCode)) {
                        List<HotDestination> fansdata = info.getResult().getData();
                        if (fansdata.size() > 0) {
                            data.addAll(fansdata);
                            hotAdapter.notifyDataSetChanged();
                        }

                        if (data.size() > 0) {
                            hotcity.setVisibility(View.VISIBLE);
                            gridview.setVisibility(View.VISIBLE);
                        } else {
                            hotcity.setVisibility(View.GONE);
                            gridview.setVisibility(View.GONE);
                        }
					} else if ("9998".equals(resultCode)) {
						Utils.getInstance().showTextToast("参数错误！");
					} else if ("9999".equals(resultCode)) {
						Utils.getInstance().showTextToast("服务器异常!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
            case DestinationResponCode: {
                // A result without data, such as backing out of the search screen, keeps this
                // screen open.
                if (data != null) {
                    // The search screen returns the chosen SortModel under "result"; its name and
                    // post code are copied onto the result intent.
                    SortModel result = (SortModel) data.getSerializableExtra("result");
                    if (this.intent != null) {
                        this.intent.putExtra("result", result.getName());
                        this.intent.putExtra(EXTRA_CITY_NAME, result.getName());
                        this.intent.putExtra(EXTRA_POST_CODE, result.getPostCode());
                        // Only when the search result is flagged as foreign is the whole model
                        // also returned under EXTRA_COUNTRY.
                        if (data.getBooleanExtra("IS_FORGRIN_COUNTY", false)) {
                            this.intent.putExtra(EXTRA_COUNTRY, result);
                        }
                        setResult(Activity.RESULT_OK, this.intent);
                    }
                    finish();
                }
                break;
            }
            default:
                break;
        }
	}

    private void setDestination(String id, final String destination) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Posts the user id and the chosen name as form fields to update the user's destination.
        params.addBodyParameter("userId", id);
        params.addBodyParameter("destination", destination);
        String url = "https://api.travel.example/cyrivel/app/areabase/updateUserDestination?";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                try {
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(responseInfo.result);
                    String flag = jsonObject.getString("resultCode");
                    LogUtil.i("cyrivel", "设置目的地:" + (String) responseInfo.result);
                    // On "10000" the destination is also stored in UserConfig and saved before the
                    // screen closes; on "9999" a retry toast shows and the screen stays open.
                    if ("10000".equals(flag)) {
                        Toast.makeText(mContext, "设置目的地成功！", Toast.LENGTH_SHORT).show();
                        UserConfig.getInstance(mContext).setTargetArea(destination);
                        UserConfig.getInstance(mContext).save(mContext);
                        finish();
                    } else if ("9999".equals(flag)) {
                        Toast.makeText(mContext, "设置目的地失败，请重试!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The context is cast to Activity to start for a result, so it must be an Activity; no
     * selected codes are passed.
     */
    public static void actionActivity(Context context, int type, int requsetCode) {
        Intent intent = new Intent(context, NewsDestinationActivity.class);
        intent.putExtra("destination", type);
        ((Activity) context).startActivityForResult(intent, requsetCode);
    }

    /**
     * Same as above, plus the comma-wrapped post code list of cities to show as disabled.
     */
    public static void actionActivity(Context context, int type, int requsetCode, String postCodeList) {
        Intent intent = new Intent(context, NewsDestinationActivity.class);
        intent.putExtra("destination", type);
        intent.putExtra(EXTRA_SELECTED_POSTCODE_LIST, postCodeList);
        ((Activity) context).startActivityForResult(intent, requsetCode);
    }
}
