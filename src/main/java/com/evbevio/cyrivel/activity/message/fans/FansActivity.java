/*
 * Shows a user's fans as a paged list that grows as each page arrives from a signed POST request.
 * upLoadMore builds the request and uses the last loaded row's time as the paging cursor.
 * processResponse parses the JSON, caches the first page and passes the page to comment_handler
 * through the shared fansdata field; the handler appends it to data and tells the list whether
 * more pages remain. On the viewer's own list a sort dialog switches loginTime between two
 * orderings, clears data and reloads from the first page. If a request fails while nothing is
 * loaded, the cached first page is parsed instead.
 */
package com.evbevio.cyrivel.activity.message.fans;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.BaseContacterActivity;
import com.evbevio.cyrivel.adapter.fans.FansAdapter;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.FansDB;
import com.evbevio.cyrivel.model.FansModel;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.storage.cache.CacheManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

//粉丝列表
public class FansActivity extends BaseContacterActivity implements LoadMoreListView.LoadMoreListener {
	private LoadMoreListView messageList;
	private TextView titleText;
	private TextView titlesort;
	/**
	 * Sent to the list as its page size and used to detect the last page: a page of 10 or more
	 * rows keeps loading enabled, a shorter page ends it.
	 */
	private static final int pageSize = 10;
	/**
	 * Rows shown by the adapter. Pages are appended here, and it is cleared when the sort changes
	 * or when a result with request code 2016 comes back.
	 */
	private List<FansDB> data = new ArrayList<FansDB>();
	String currentMode;
	private FansAdapter adapter;
	private String userId;
	/**
	 * Latest page, written by processResponse and consumed by comment_handler.
	 */
	private List<FansDB> fansdata = new ArrayList<FansDB>();
	/**
	 * Sort switch: when empty, rows are paged by createTime; when non-empty, a loginTime parameter
	 * is added and rows are paged by loginTime.
	 */
	private String loginTime ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		initView();
		initDate();
		initEvent();
		
		adapter.setCurrentMode(getIntent().getStringExtra("INTENT_EXTRA_MODE"));
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("粉丝");
		titlesort = (TextView)findViewById(R.id.title_next);
		titlesort.setText("排序");
		messageList = (LoadMoreListView) findViewById(R.id.fansactivity_lmlv_listview);
	}
	
	
	private BroadcastReceiver receiver = null;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
		
	}
	private void initEvent() {
		// Redraws the rows when a remark changes elsewhere. It only receives senders holding the
		// app's broadcast permission and is unregistered in onDestroy.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if("action_remark".equals(intent.getAction())){
					adapter.notifyDataSetChanged();
				}
			}
		};
		registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);
		

		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		titlesort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}

		});

	}

	/**
	 * init data
	 */
	private void initDate() {
	
		userId = getIntent().getStringExtra("friendId");
		// Sorting is offered only when the listed user is the logged-in user.
		if(userId.equals(UserConfig.getInstance().getUserId())){
			titlesort.setVisibility(View.VISIBLE);
		}else{
			titlesort.setVisibility(View.GONE);
		}
		adapter = new FansAdapter(this, data, R.layout.activity_fans_item);
		messageList.setLoadMoreAdapter(adapter);
		messageList.setLoadMoreListener(this);
		messageList.setPageSize(pageSize);

		// data starts empty here, so the first page is always requested.
		if (data.size() <= 0) {
			upLoadMore();
		}

	}

	private void upLoadMore() {
		// The error layout is shown only when offline and nothing is loaded. With rows already
		// present, the request is still sent and its failure callback reports the problem.
		if (CommonUtils.isNetworkUnavailable(getApplication()) && data.isEmpty()) {
			// show error message
			mGenericStatusLayout.showError();
			Utils.getInstance().showTextToast(R.string.error_network);
		} else {
			mGenericStatusLayout.hideError();
			SimpleHUD.showLoadingMessage(FansActivity.this, getString(R.string.loading), true);
			HttpUtilsSign http = new HttpUtilsSign();

			RequestParams params = new RequestParams();

			params.addBodyParameter("userId", userId);

			if (!TextUtils.isEmpty(loginTime)) {
				params.addBodyParameter("loginTime", loginTime);

				// Cursor: with 10 rows loaded in active-time order, the 10th row's loginTime is
				// sent as currentTime. With no rows, no cursor is sent.
				String ctime = null;
				if (data.size() > 0)
					ctime = data.get(data.size() - 1).getLoginTime();

				if (ctime != null) {
					params.addBodyParameter("currentTime", ctime);
				}
			}else{
				
				String ctime = null;
				if (data.size() > 0)
					ctime = data.get(data.size() - 1).getCreateTime();

				if (ctime != null) {
					params.addBodyParameter("currentTime", ctime);
				}
			}
			String url = "https://api.social-app.example/app/userAttention/queryAllUserFansByUserId";
			// The cache key joins the url and the parameters, so each sort mode and cursor gets
			// its own entry.
			final String cacheUrl = url + HttpUtilsSign.getParamMap(params);
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

				@Override
				public void onFailure(HttpException error, String msg) {
					// Cache fallback runs only when the list is empty, which matches the only case
					// where a page is saved.
					if (data.size() < 1) {
						String jsonResult = (String) CacheManager.readObject(FansActivity.this, cacheUrl);
						processResponse(jsonResult, cacheUrl);
					}
					messageList.loadMoreFail();
					SimpleHUD.dismiss();
					Utils.getInstance().showTextToast(R.string.tip_network_fail);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0, String callBackUrl) {
					SimpleHUD.dismiss();
					processResponse(arg0.result, cacheUrl);
				}
			});
		}

	}

	private void processResponse(String jsonResult, String cacheUrl) {
		if (!TextUtils.isEmpty(jsonResult)) {
			try {
				FansModel info = JSON.parseObject(jsonResult, FansModel.class);
				LogUtil.i("xpp", "粉丝：arg0.result=" + jsonResult);
				// Only result code "10000" counts as success; any other code shows the server
				// message and marks the load as failed.
				if ("10000".equals(info.getResultCode())) {
					if (data.size() < 1) {
						CacheManager.saveObject(FansActivity.this, jsonResult, cacheUrl);
					}
					fansdata.clear();
					fansdata = info.getResult().getData();
					
					// Appending is done by the handler rather than inline.
					comment_handler.sendEmptyMessage(0);
				} else {
					Utils.getInstance().showTextToast(info.getResultMsg());
					messageList.loadMoreFail();
				}
			} catch (Exception e) {
				e.printStackTrace();
				messageList.loadMoreFail();
			}
		}
	}

	/**
	 * Uses the page size to set the list's load-more state. For example, 10 rows call
	 * loadMoreState(10), 7 rows call loadMoreEnd, and an empty page also ends loading.
	 */
	private Handler comment_handler = new Handler() {
		public void handleMessage(Message msg) {
			if (fansdata.size() > 0) {
				data.addAll(fansdata);
				adapter.notifyDataSetChanged();
				if (fansdata.size() >= pageSize) {
					messageList.loadMoreState(fansdata.size());
				} else {
					messageList.loadMoreEnd();
				}
			} else {
				messageList.loadMoreEnd();
			}

			// Once any rows exist, any earlier error view is hidden.
			if (data.size() > 0) {
				mGenericStatusLayout.hideError();
			}
		};
	};

	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_sort_choose, null);
		Button activetime = (Button) view.findViewById(R.id.dialog_btn_activetime);
		Button attentiontime = (Button) view.findViewById(R.id.dialog_btn_attentiontime);
		Button cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
		final Dialog dialog = new Dialog(this, R.style.transparentStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// The dialog is 95% of the display width; for example, 1080 px gives 1026.
		wl.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		activetime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Clearing before the reload makes upLoadMore send no cursor, so the response
				// counts as a first page and is cached.
				data.clear();
				adapter.notifyDataSetChanged();
				// Any non-empty value selects active-time order; only emptiness is tested.
				loginTime = "loginTime";
				upLoadMore();
			}

		});

		attentiontime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				data.clear();
				adapter.notifyDataSetChanged();
				loginTime = "";
				upLoadMore();
			}

		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
	}

	@Override
	public void loadMore() {
		upLoadMore();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("xpp", "粉丝：requestCode="+requestCode);
		// The list reloads from the start only for request code 2016 with a result intent.
		if(requestCode == 2016 && data != null){
			this.data.clear();
			upLoadMore();
		}
	}
	
	// 监听
		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			// The reload control restarts loading with the current sort and cursor.
			case R.id.reload:
				loadMore();
				break;
				
			}
		}

}
