/*
 * Lets the user type a city name and pick a match from two lists: cities passed in by the caller,
 * and foreign entries that come from an intent extra or a bundled country asset. onCreate reads
 * the destination type from the intent, binds the views, builds the source lists on worker
 * threads, picks row layouts by type and wires the listeners. Each text change clears the results
 * and runs filterData and outData on a thread pool; filterData posts its matches back to the UI
 * thread, and the task then sends a message that handleMessage uses to show or hide each list and
 * the no-data text. The destination type also decides what a tap does: update the user's
 * destination on the server, open a city detail page, follow a city and return to the main screen,
 * or hand the item back to the caller as the activity result.
 */
package com.evbevio.cyrivel.activity.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.promeg.pinyinhelper.Pinyin;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.MainActivity;
import com.evbevio.cyrivel.activity.friendsCircle.AttentionCityDetailActivity;
import com.evbevio.cyrivel.activity.friendsCircle.CityAttentionUtils;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.event.CloseCityPageEvent;
import com.evbevio.cyrivel.event.UpdateCityEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.StatusBarCompatUtils.StatusBarCompat;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.ListForScrollView;
import com.evbevio.cyrivel.view.sortlistview.SortModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so the handler field routes search-result messages to handleMessage
 * on the main thread.
 */
public class CitySeachActivity extends BaseActivity implements Handler.Callback{
	
	private EditText seach;
	private ImageView del_clean;
	private TextView cancelText;
	private TextView nodate;
	private Intent intent;
	/**
	 * Postcodes the caller has already chosen. They are matched with contains on ",code,", so each
	 * entry must be wrapped in commas, as in ",A,B,". The value is an empty string when the extra
	 * is absent, so no row is disabled.
	 */
	private String mSelectPostCodes;
	private ListForScrollView ListView;
	private ListForScrollView ListView1;
	private CommonAdapter<SortModel> seachAdapter;     //搜索结果适配器
	private CommonAdapter<SortModel> outAdapter;   //搜索结果适配器1
	private List<SortModel> SourceDateList = new ArrayList<>();  //源城市数据
	private List<SortModel> outDateList = new ArrayList<>();     //国外城市数据
	private List<SortModel> filterDateList = new ArrayList<>();  //结果数据
	private List<SortModel> countryDateList = new ArrayList<>();  //结果数据
	private String myId;
	public static final String resultKey = "result";
	public static final String IS_FORGRIN_COUNTY = "IS_FORGRIN_COUNTY";
	/**
	 * Created while the activity is constructed on the main thread, so both handler.post in
	 * filterData and sendMessage from pool threads run their work on the UI thread.
	 */
	private Handler handler = new Handler(this);
	/**
	 * Cities from the "cities" extra; the fill thread in initData turns them into SourceDateList.
	 */
	private List<SortModel> citList = new ArrayList<>();
	/**
	 * Read from the "destination" extra, default 0. The values 1, 2, 512 and 768 change the hint,
	 * row layout, colors or tap handling; any other value returns the tapped item as a result.
	 */
	private int destinationType;
	private View mRlToolBarRoot;
	/**
	 * Set while a search or the initial fill runs. The Enter key ignores presses while it is true,
	 * and handleMessage clears it when results arrive.
	 */
	private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cityseach);
	    // The launching intent is kept and later reused as the result intent, so the picked item
	    // is added to the same extras the caller sent.
	    intent=getIntent();
	    destinationType = intent.getIntExtra("destination",0);
        // initView must run first: initData sets the hint and adapters on the views it finds, and
        // initEvent attaches listeners to those views and to the adapters initData builds.
        initView();
		initData();
        initEvent();
     }

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain, so the trip colors are applied again after returning from
		// another screen; other types keep the layout's colors.
		if(hasFocus && destinationType == 2)
		{
			StatusBarCompat.setFitsSystemWindows(getWindow(), false);
			StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.tool_bar_color_trip), false);
			mRlToolBarRoot.setBackgroundColor(getResources().getColor(R.color.tool_bar_color_trip));
			cancelText.setTextColor(Color.WHITE);
		}
	}


	private void initView()
	{
		cancelText = (TextView) findViewById(R.id.des_cancel);
		del_clean = (ImageView) findViewById(R.id.del_clean);
		seach = (EditText) findViewById(R.id.des_seach);
		nodate = (TextView) findViewById(R.id.des_nodate);
		ListView = (ListForScrollView) findViewById(R.id.des_listview);
		ListView1 = (ListForScrollView) findViewById(R.id.des_listview1);
		mRlToolBarRoot = findViewById(R.id.rl_tool_bar_root);
	}

	private void initData()
	{
	int destinationType = getIntent().getIntExtra("destination",0);

	// Type 2 only searches the caller's cities, so the foreign list is never loaded. outData then
	// finds no match and the second list stays hidden.
	if (destinationType == 2)
	{
		seach.setHint(R.string.search_city_name);
	} else
	{
		seach.setHint(R.string.search_home_and_abroad_hint);
		loadForeignCityData();
	}
	mSelectPostCodes = intent.hasExtra(NewsDestinationActivity.EXTRA_SELECTED_POSTCODE_LIST) ? intent.getStringExtra(NewsDestinationActivity.EXTRA_SELECTED_POSTCODE_LIST) : "";
	// The extra must hold a List<SortModel> or the cast throws; without the extra nothing is added
	// and the list stays empty.
	citList.addAll(intent.hasExtra("cities") ? (List<SortModel>) intent.getSerializableExtra("cities") : citList);
	myId = UserConfig.getInstance(getApplicationContext()).getUserId();

	// The fill runs off the UI thread and holds the SourceDateList lock while it clears and
	// refills. A search that takes the lock first sees an empty list; one that comes later waits
	// for the fill to finish.
	new Thread(new Runnable()
	{
		@Override
		public void run()
		{
			isLoading = true;
			synchronized (SourceDateList)
			{
				SourceDateList.clear();
				SourceDateList.addAll(filledData(citList));
			}
				isLoading = false;
		}
	}).start();


	// 512 and 768 are the attention-city entries, which show a city image and spelling
	if (destinationType == 512 || destinationType == 768)
	{
		// The attention layouts add a city picture and its spelling; rows with no image URL fall
		// back to a fixed default image.
		seachAdapter = new CommonAdapter<SortModel>(this, filterDateList, R.layout.seach_attention_listview_item)
		{
			@Override
			public void convert(ViewHolder helper, SortModel item, int position)
			{
				TextView tv1 = helper.getView(R.id.tv_tost);
				TextView tv2 = helper.getView(R.id.tv_tost2);
				TextView tv3 = helper.getView(R.id.tv_tost3);
				TextView name = helper.getView(R.id.name);
				TextView spellName = helper.getView(R.id.tv_spell_city);
				ImageView ivCity = helper.getView(R.id.iv_city_image);
				name.setText(item.getName());
				spellName.setText(item.getSpells());
				if (TextUtils.isEmpty(item.getImgUrl()))
				{
					ImgLoader.display(ivCity, true, "http://res.citytrip.example/tt/img/narrow_res0/M00/00/06/wKg84FkVd22AHSskAAFsvR0Zbtc57.jpeg");
				} else
				{
					ImgLoader.display(ivCity, true, item.getImgUrl());
				}
				// Only the first row shows tv_tost, which acts as a header above the in-page
				// results; the foreign adapter shows tv_tost3 in that place instead.
				if (position == 0)
				{
					tv1.setVisibility(View.VISIBLE);
					tv3.setVisibility(View.GONE);
				} else
				{
					tv1.setVisibility(View.GONE);
					tv3.setVisibility(View.GONE);
				}
				tv2.setVisibility(View.GONE);
				// Cities already in mSelectPostCodes get a disabled name, and for the default type
				// the click listener ignores them.
				if (mSelectPostCodes.contains(String.format(Locale.getDefault(), ",%s,", item.getPostCode())))
				{
					name.setEnabled(false);
				} else
				{
					name.setEnabled(true);
				}
			}
		};
		outAdapter = new CommonAdapter<SortModel>(this, countryDateList, R.layout.seach_attention_listview_item)
		{
			@Override
			public void convert(ViewHolder helper, SortModel item, int position)
			{
				TextView   tv1      = helper.getView(R.id.tv_tost);
				TextView   tv2      = helper.getView(R.id.tv_tost2);
				TextView   tv3      = helper.getView(R.id.tv_tost3);
				TextView   name     = helper.getView(R.id.name);
				TextView   spellName     = helper.getView(R.id.tv_spell_city);
				ImageView ivCity = helper.getView(R.id.iv_city_image);
				name.setText(item.getName());
				spellName.setText(item.getSpells());
				if (TextUtils.isEmpty(item.getImgUrl())) {
					ImgLoader.display(ivCity,true,"http://res.citytrip.example/tt/img/narrow_res0/M00/00/06/wKg84FkVd22AHSskAAFsvR0Zbtc57.jpeg");
				}else {
					ImgLoader.display(ivCity,true,item.getImgUrl());
				}
				// Position 0 shows tv_tost3 as the header of the foreign list.
				if (position == 0)
				{
					tv1.setVisibility(View.GONE);
					tv3.setVisibility(View.VISIBLE);
					tv2.setVisibility(View.GONE);
				} else
				{
					tv1.setVisibility(View.GONE);
					tv3.setVisibility(View.GONE);
					tv2.setVisibility(View.GONE);
				}
				if (mSelectPostCodes.contains(String.format(Locale.getDefault(), ",%s,", item.getPostCode())))
				{
					name.setEnabled(false);
				} else
				{
					name.setEnabled(true);
				}

			}
		};
	} else
	{
		// All other types use the plain row, which shows only the name.
		seachAdapter = new CommonAdapter<SortModel>(this, filterDateList, R.layout.seach_listview_item)
		{
			@Override
			public void convert(ViewHolder helper, SortModel item, int position)
			{
				TextView tv1 = helper.getView(R.id.tv_tost);
				TextView tv2 = helper.getView(R.id.tv_tost2);
				TextView tv3 = helper.getView(R.id.tv_tost3);
				TextView name = helper.getView(R.id.name);
				name.setText(item.getName());
				if (position == 0)
				{
					tv1.setVisibility(View.VISIBLE);
					tv3.setVisibility(View.GONE);
				} else
				{
					tv1.setVisibility(View.GONE);
					tv3.setVisibility(View.GONE);
				}
				tv2.setVisibility(View.GONE);
				if (mSelectPostCodes.contains(String.format(Locale.getDefault(), ",%s,", item.getPostCode())))
				{
					name.setEnabled(false);
				} else
				{
					name.setEnabled(true);
				}
			}
		};
		outAdapter = new CommonAdapter<SortModel>(this, countryDateList, R.layout.seach_listview_item)
		{
			@Override
			public void convert(ViewHolder helper, SortModel item, int position)
			{
				TextView   tv1      = helper.getView(R.id.tv_tost);
				TextView   tv2      = helper.getView(R.id.tv_tost2);
				TextView   tv3      = helper.getView(R.id.tv_tost3);
				TextView   name     = helper.getView(R.id.name);
				name.setText(item.getName());
				if (position == 0)
				{
					tv1.setVisibility(View.GONE);
					tv3.setVisibility(View.VISIBLE);
					tv2.setVisibility(View.GONE);
				} else
				{
					tv1.setVisibility(View.GONE);
					tv3.setVisibility(View.GONE);
					tv2.setVisibility(View.GONE);
				}
				if (mSelectPostCodes.contains(String.format(Locale.getDefault(), ",%s,", item.getPostCode())))
				{
					name.setEnabled(false);
				} else
				{
					name.setEnabled(true);
				}

			}
		};
	}
	// ListView holds the in-page matches and ListView1 the foreign matches. Both adapters keep
	// references to their lists, so clear/addAll followed by notifyDataSetChanged is what
	// refreshes them.
	ListView.setAdapter(seachAdapter);
	ListView1.setAdapter(outAdapter);
	Utils.showSoftKeyboard(seach,this);
	}

	private void initEvent()
	{
        cancelText.setOnClickListener(new View.OnClickListener() {
	        @Override
            public void onClick(View arg0) {
	            finish();
            }
        });
        del_clean.setOnClickListener(new View.OnClickListener() {
	        @Override
            public void onClick(View v) {
		        // Setting empty text fires onTextChanged, whose empty branch also clears both
		        // lists and hides the no-data text.
		        seach.setText("");
		        ListView.setVisibility(View.GONE);
		        ListView1.setVisibility(View.GONE);
            }
        });
        ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		        SortModel item = seachAdapter.getItem(position);
                String cityName = item.getName();
				// Type 1 sends the name to the server and keeps the page open until the server
				// confirms. Type 512 opens the detail page and posts CloseCityPageEvent before
				// finishing. Type 768 follows the city and then goes to the main screen.
				if (destinationType == 1)
				{
					getDestination(myId, cityName);
				}
				else if (destinationType == 512)
				{
					AttentionCityDetailActivity.actionStart(mContext,item.getPostCode(),true);
					EventBus.getDefault().post(new CloseCityPageEvent());
					finish();
				} else if (destinationType == 768)
				{
					String postCode = item.getPostCode();
					jumpToMainActivity(postCode);
				} else if (!mSelectPostCodes.contains(String.format(Locale.getDefault(), ",%s,", item.getPostCode())))
				{
					// For other types, tapping an already-selected city does nothing. A new city
					// goes back under resultKey with IS_FORGRIN_COUNTY set to false, marking it as
					// an in-page city.
					if (intent != null)
					{
						intent.putExtra(resultKey, item);
						intent.putExtra(IS_FORGRIN_COUNTY, false);
						setResult(Activity.RESULT_OK, intent);
					}
					finish();
				}
			}
        });
		ListView1.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				SortModel item = outAdapter.getItem(position);
				String cityName = item.getName();

				if (destinationType == 1) {
					getDestination(myId, cityName);
				}
				else if (destinationType == 512)
				{
					AttentionCityDetailActivity.actionStart(mContext,item.getPostCode(),true);
					EventBus.getDefault().post(new CloseCityPageEvent());
					finish();
				}
				else if (destinationType == 768)
				{
					String postCode = item.getPostCode();
					jumpToMainActivity(postCode);
				}
				else if (!mSelectPostCodes.contains(String.format(",%s,", item.getPostCode())))
				{
					if (intent != null)
					{
						intent.putExtra(resultKey, item);
						// Entries from the foreign list are returned with the flag set to true.
						intent.putExtra(IS_FORGRIN_COUNTY, true);
						setResult(Activity.RESULT_OK, intent);
					}
					finish();
				}
			}
		});
	seach.addTextChangedListener(new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Uppercased with the default locale so it compares with the names uppercased in
			// filledData and with the uppercased spellings.
			final String name = seach.getText().toString().toUpperCase(Locale.getDefault());
			if (name.length() > 0) {
				del_clean.setVisibility(View.VISIBLE);
				// Cleared here on the UI thread. filterData matches on the pool and refills the
				// list on the UI thread, for the latest query only.
				filterDateList.clear();
				seachAdapter.notifyDataSetChanged();
				// Order matters here: filterData posts its UI update before this task sends
				// message 0, and the main looper runs them in that order, so handleMessage sees
				// the new filterDateList size. Only the in-page list is dropped when the text has
				// changed; each task's foreign list is shown when its message arrives.
				ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						isLoading = true;
						filterData(name);
						List<SortModel> list = outData(name);
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = list;
						handler.sendMessage(msg);
					}
				});
			} else {
				// Empty text hides both lists and the no-data text instead of starting a search.
				del_clean.setVisibility(View.GONE);
				filterDateList.clear();
				seachAdapter.notifyDataSetChanged();
				countryDateList.clear();
				outAdapter.notifyDataSetChanged();
				nodate.setVisibility(View.GONE);
				ListView.setVisibility(View.GONE);
				ListView1.setVisibility(View.GONE);
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	});
		seach.setOnKeyListener(new View.OnKeyListener() {
	        @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // Enter is consumed while isLoading is true, so repeated presses during a search
		        // start no new task.
		        if (keyCode == KeyEvent.KEYCODE_ENTER) {
			        if (!isLoading) {
				        isLoading = true;
				        Utils.hideSoftKeyboard(seach, mContext);
						// Trimmed here, unlike in onTextChanged, so input made only of spaces
						// counts as empty and shows the toast.
						final String searchContext = seach.getText().toString().toUpperCase(Locale.getDefault()).trim();
						if (searchContext.length()>0) {
					        del_clean.setVisibility(View.VISIBLE);
							filterDateList.clear();
							seachAdapter.notifyDataSetChanged();
							ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
								@Override
								public void run() {
									filterData(searchContext);
									List<SortModel> list = outData(searchContext);
									Message msg = handler.obtainMessage();
									msg.what = 0;
									msg.obj = list;
									handler.sendMessage(msg);
								}
							});
				        }else{
					        // Resetting the flag keeps later Enter presses working, and returning
					        // false lets the key pass on.
					        isLoading = false;
					        Toast.makeText(getApplicationContext(), "输入框为空，请输入", Toast.LENGTH_SHORT).show();
					        return false;
				        }
			        }
                    return true;
                }
                return false;
            }
        });
	}

	/**
	 * Goes to the main screen whether following succeeds or fails; the follow request is only sent
	 * when a network is connected.
	 */
	private void jumpToMainActivity(String postCode)

	{
		if (Utils.getInstance().isNetworkConnected(mContext))
		{
			CityAttentionUtils.getInstance().setAttentionListener(new CityAttentionUtils.AttentionListener() {
				@Override
				public void attentionSuccess(String postCode) {
					jumpToMain();
				}

				@Override
				public void attentionFailure(String postCode) {
					jumpToMain();
				}
			}).insertAttentionCity(postCode);
		} else
		{
			jumpToMain();
		}
	}


	/**
	 * UpdateCityEvent with type 1 is posted before MainActivity starts, so subscribers that are
	 * already registered get it first; this page then finishes.
	 */
	private void jumpToMain()
	{
		UpdateCityEvent event = new UpdateCityEvent();
		event.setType(1);
		EventBus.getDefault().post(event);
		Intent intent =new Intent(mContext,MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<SortModel> citList){
	    LogUtil.i("CitySearch", "城市集合citList=" + citList);
	    // Attention types return the caller's list unchanged, keeping its names, spellings and
	    // image URLs as given. Other types get fresh models: the name uppercased, the postcode,
	    // and as spelling the pinyin of the name with no separator.
	    if (destinationType == 512 || destinationType == 768)
	    {
		    return citList;
	    }
        List<SortModel> mSortList = new ArrayList<>();
        for(int i=0; i<citList.size(); i++){
            SortModel sortModel = new SortModel();

            sortModel.setName(citList.get(i).getName().toUpperCase(Locale.getDefault()));
            sortModel.setPostCode(citList.get(i).getPostCode());
            String pinyin = Pinyin.toPinyin(citList.get(i).getName(), "");
            sortModel.setSpells(pinyin);
            // The sort letters are the whole pinyin uppercased when it starts with a letter, else
            // "#". For pinyin "xian" they become "XIAN". An empty pinyin makes substring throw,
            // sortString stays "#", and the entry sorts under "#".
            String sortString = "#";
            try
            {
                sortString = pinyin.substring(0, 1);
            }
            catch(Exception e)
            {
                sortModel.setSortLetters("#");
            }
            if(sortString.matches("[a-zA-Z]")){
                sortModel.setSortLetters(pinyin.toUpperCase(Locale.getDefault()));
            }else{
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

	/**
	 * 为搜索界面动态加载国外城市数据
	 *
	 */
	private void loadForeignCityData()
	{
		// Attention types take the foreign list from the "foreignList" extra on the UI thread; all
		// others parse the bundled country asset on the pool.
		if (destinationType == 512 || destinationType == 768)
		{
			outDateList.addAll(intent.hasExtra("foreignList") ? (List<SortModel>) intent.getSerializableExtra("foreignList") : outDateList);
			return;
		}
		ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					JSONArray jsonarray = new JSONArray(CommonUtils.readAssets("country.txt", mContext));
					SortModel sortModel = null;
					List<SortModel> parsed = new ArrayList<>();
					for(int i = 0; i < jsonarray.length(); i++){
						JSONObject item = jsonarray.getJSONObject(i);
						sortModel = new SortModel();
						String cn_name = item.optString("cn_name");
						sortModel.setName(cn_name);
						// Each entry's country_code doubles as its postcode, so the
						// mSelectPostCodes check and the returned item both use it. The English
						// name is the spelling that outData prefix-matches.
						sortModel.setCountry_code(item.optString("country_code"));
						sortModel.setPostCode(sortModel.getCountry_code());
                        sortModel.setCn_name(sortModel.getName());
						sortModel.setLat(item.optString("lat"));
						sortModel.setLng(item.optString("lng"));
						sortModel.setEng_name(item.optString("eng_name"));
						sortModel.setSpells(item.optString("eng_name"));
						String pinyin = Pinyin.toPinyin(cn_name, "");
						String sortString = "#";
						try
						{
							sortString = pinyin.substring(0, 1);
						}
						catch(Exception e)
						{
							sortModel.setSortLetters("#");
						}
						if(sortString.matches("[a-zA-Z]")){
							sortModel.setSortLetters(pinyin.toUpperCase(Locale.getDefault()));
						}else{
							sortModel.setSortLetters("#");
						}
						parsed.add(sortModel);
					}
					// Entries are built in a local list and appended under the lock in one step,
					// so outData sees either none or all of them. A JSON error drops every parsed
					// entry and leaves the list empty.
					synchronized (outDateList)
					{
						outDateList.addAll(parsed);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(final String filterStr){
        final List<SortModel> temp = new ArrayList<>();
        // Holds the SourceDateList lock while scanning, so it waits for the fill thread. A city
        // matches when its uppercased name contains the query or its uppercased spelling starts
        // with it. The query "SH" matches spelling "shanghai"; "wushan" matches only if the name
        // itself contains "SH".
        synchronized (SourceDateList) {
        for(SortModel sortModel : SourceDateList){
            String name = sortModel.getName();
            if(name.contains(filterStr) || sortModel.getSpells().toUpperCase(Locale.getDefault()).startsWith(filterStr)){
                temp.add(sortModel);
            }
        }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Results are applied only if the box still holds this query, so a slower search
                // for older text cannot overwrite a newer one.
                if (filterStr.trim().equals(seach.getText().toString().toUpperCase(Locale.getDefault()).trim())) {
                    filterDateList.clear();
                    filterDateList.addAll(temp);
                    seachAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 根据输入框中的值来过滤国外城市并返回
     */
    private List<SortModel> outData(String filterStr){
	    // Uses the same rules as filterData on the foreign list, plus a prefix match on the sort
	    // letters, which hold the uppercased pinyin of the Chinese name. The matches are returned
	    // rather than posted, and the caller sends them to handleMessage.
	    List<SortModel> temp = new ArrayList<>();
        synchronized (outDateList) {
        for(SortModel sortModel : outDateList){
            String name = sortModel.getName();
            if(name.contains(filterStr) || sortModel.getSpells().toUpperCase(Locale.getDefault()).startsWith(filterStr) ||  sortModel.getSortLetters().toUpperCase(Locale.getDefault()).startsWith(filterStr)){
	            temp.add(sortModel);
            }
        }
        }
	    return temp;
    }

    /**
     * 修改目的地
     */
    private void getDestination(String id, final String destination) {
        // Posts the user id and the chosen city name. On result code "10000" the name is stored as
        // the target area, saved, and the page closes. "9999" shows a retry toast and the page
        // stays open. Any other code, or a body that cannot be parsed, changes nothing on screen.
        HttpUtilsSign http=new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", id);
        params.addBodyParameter("destination", destination);
        String url = "https://api.citytrip.example/citytrip/app/areabase/updateUserDestination?";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure only shows a toast, and the page stays open so the user can
				// tap again.
				Utils.getInstance().showTextToast(R.string.tip_network_fail);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String str) {
				
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					String resultCode = jsonObject.getString("resultCode");
					LogUtil.i("cyrivel", "设置目的地:"+ responseInfo.result);
					if ("10000".equals(resultCode)) {
						Toast.makeText(mContext, "设置目的地成功！", Toast.LENGTH_SHORT).show();
						UserConfig.getInstance(getApplicationContext()).setTargetArea(destination);
						UserConfig.getInstance(getApplicationContext()).save(getApplicationContext());
						finish();
					} else if ("9999".equals(resultCode)) {
						Toast.makeText(mContext, "设置目的地失败，请重试!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        });
    }

	@Override
	public boolean hasActionBar()
	{
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Message 0 follows a search: by the time it arrives, filterData's post has refilled
		// filterDateList, so its size decides which lists show. The in-page list shows when it has
		// matches and the foreign list when this message's list has any; the no-data text appears
		// only when both are empty.
		if (msg.what == 0) {
			isLoading = false;
			List<SortModel> list = (List<SortModel>) msg.obj;
			if (filterDateList.size() > 0) {
				nodate.setVisibility(View.GONE);
				seachAdapter.notifyDataSetChanged();
				ListView.setVisibility(View.VISIBLE);
				if (list.size() > 0) {
					// countryDateList is replaced only when the new list has items; when that list
					// is empty, ListView1 is hidden but keeps its old rows.
					countryDateList.clear();
					countryDateList.addAll(list);
					outAdapter.notifyDataSetChanged();
					ListView1.setVisibility(View.VISIBLE);
				}else {
					ListView1.setVisibility(View.GONE);
				}
			}else{
				if (list.size()>0){
					nodate.setVisibility(View.GONE);
					ListView.setVisibility(View.GONE);
					countryDateList.clear();
					countryDateList.addAll(list);
					outAdapter.notifyDataSetChanged();
					ListView1.setVisibility(View.VISIBLE);
				}else{
					nodate.setVisibility(View.VISIBLE);
					ListView.setVisibility(View.GONE);
					ListView1.setVisibility(View.GONE);
				}
			}
		}else if (msg.what == 1) {
			// Message 1 carries a foreign list on its own, with null taken as empty. It shows only
			// ListView1, plus the no-data text when that list is empty.
			List<SortModel> temp = (List<SortModel>) msg.obj;
			if (temp == null)
			{
				temp = new ArrayList<>();
			}
			countryDateList.clear();
			countryDateList.addAll(temp);
			ListView.setVisibility(View.GONE);
			ListView1.setVisibility(View.VISIBLE);
			if(countryDateList==null||countryDateList.isEmpty()){
				nodate.setVisibility(View.VISIBLE);
			}else {
				nodate.setVisibility(View.GONE);
			}
			outAdapter.notifyDataSetChanged();
		}
		// Every message ends by refocusing the box and showing the keyboard. Returning false lets
		// the Handler's own handleMessage run, which does nothing for a plain Handler.
		seach.requestFocus();
		Utils.showSoftKeyboard(seach,getApplicationContext());
		return false;
	}
}
