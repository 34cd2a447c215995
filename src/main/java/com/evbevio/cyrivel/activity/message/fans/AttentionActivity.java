/*
 * Shows a paged list of the users followed by the user whose id arrives in the "friendId" extra,
 * fetched by POST from the server, with a cached first page used when a request fails. onCreate
 * runs initView, then initDate (builds the adapter and requests the first page), then initEvent
 * (registers EventBus and an "action_remark" receiver, both released in onDestroy). upLoadMore
 * builds each request from the last loaded row, processResponse parses the reply into fansdata and
 * signals comment_handler, and the handler appends that page to data and tells the list whether
 * more pages may follow. The sort dialog clears data and switches loginTime, which picks the
 * timestamp used for paging.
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
import com.evbevio.cyrivel.adapter.fans.AttentionAdapter;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.FansDB;
import com.evbevio.cyrivel.model.FansModel;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.storage.cache.CacheManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AttentionActivity extends BaseContacterActivity implements LoadMoreListView.LoadMoreListener{
	public static final int Attention_TAG = 0X7e0;
	private LoadMoreListView messageList;
	/**
	 * data holds every row on screen and is the list the adapter was built with, so each change to
	 * it needs notifyDataSetChanged; fansdata holds only the latest page.
	 */
	private List<FansDB> data = new ArrayList<>();
	private List<FansDB> fansdata = new ArrayList<>();
	private AttentionAdapter adapter;
	/**
	 * Empty means pages are keyed by follow creation time; any non-empty value makes requests send
	 * it and page by login time instead.
	 */
	private String loginTime = "";
	private BroadcastReceiver receiver = null;
	private TextView titlesort;
	private String userId;
	private String mLoginUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		initView();
		initDate();
		initEvent();
		// The mode is handed over only after initDate has created the adapter, so this call must
		// stay after initDate.
		adapter.setCurrentMode(getIntent().getStringExtra("INTENT_EXTRA_MODE"));
	}
	
	private void initView() {
		((TextView) findViewById(R.id.title_text)).setText("关注");
		titlesort = (TextView) findViewById(R.id.title_next);
		titlesort.setText("排序");
		messageList = (LoadMoreListView) findViewById(R.id.attentionactivity_lmlv_listview);
	}
	private void initDate() {
		userId = getIntent().getStringExtra("friendId");
		mLoginUserId = UserConfig.getInstance().getUserId();
		// The sort button, like the list removals in onEventMainThread, applies only when the
		// viewed list is the signed-in user's own.
		if(userId.equals(mLoginUserId)){
			titlesort.setVisibility(View.VISIBLE);
		}else {
			titlesort.setVisibility(View.GONE);
		}
		adapter = new AttentionAdapter(AttentionActivity.this, data, R.layout.activity_attention_item);
		messageList.setLoadMoreAdapter(adapter);
		messageList.setLoadMoreListener(this);
		// On a fresh create data is empty, so the first page is always requested here.
		if (data.size() <= 0) {
			upLoadMore();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
	}
	private void initEvent() {
		EventBus.getDefault().register(this);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if("action_remark".equals(intent.getAction())){
					adapter.notifyDataSetChanged();
				}
			}
		};
		// Only senders holding the app's BROADCAST permission reach this receiver, and it only
		// redraws the rows.
		registerReceiver(receiver ,new IntentFilter("action_remark"),Manifest.permission.BROADCAST,null);
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlesort.setOnClickListener(new View.OnClickListener() {   //点击排序  

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}
	
	
	
	private void upLoadMore(){
		// The error layout appears only when offline with nothing loaded; offline with rows
		// already shown still attempts the request.
		if (CommonUtils.isNetworkUnavailable(getApplication()) && data.size() == 0) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
        } else {
            mGenericStatusLayout.hideError();
			HttpUtilsSign http = new HttpUtilsSign();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", userId);
			// Paging cursor: with a sort value set and a last row whose login time is X, it sends
			// loginTime plus currentTime=X; otherwise currentTime is the last row's create time;
			// the first page sends no currentTime.
			if (!TextUtils.isEmpty(loginTime)) {
				params.addBodyParameter("loginTime", loginTime);
				String time = null;
				if (data.size() > 0) {
					time = data.get(data.size() - 1).getLoginTime();
				}
				if (time != null) {
					params.addBodyParameter("currentTime",time);
				}
			}
			else {
				String time = null;
				if (data.size() > 0) {
					time = data.get(data.size() - 1).getCreateTime();
				}
				if (time != null) {
					params.addBodyParameter("currentTime", time);
				}
			}
			String url = "https://api.server.example/server/app/userAttention/queryAllUserAttentionByUserId";
			// The cache key includes the parameters, so each sort mode and cursor gets its own
			// entry; only a first page is ever saved.
			final String cacheUrl = url + HttpUtilsSign.getParamMap(params);
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// Only when nothing is shown is the cached first page read; an empty cache
					// read makes processResponse return at once.
					if (data.size() < 1) {
						String data1 = (String) CacheManager.readObject(AttentionActivity.this, cacheUrl);
						processResponse(data1, cacheUrl);
					}
					Utils.getInstance().showTextToast(R.string.tip_network_fail);
					messageList.loadMoreFail();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0,String json) {
					processResponse(arg0.result, cacheUrl);
				}
			});
		}
	}

	private void processResponse(String json, String cacheUrl) {
		if (TextUtils.isEmpty(json)){
			return;
		}
		try {
			FansModel fans = JSON.parseObject(json, FansModel.class);
			LogUtil.i("xpp", "关注：" + "arg0.result=" + json);
			if ("10000".equals(fans.getResultCode())) {
				if (data.size() < 1) {
					CacheManager.saveObject(AttentionActivity.this, json, cacheUrl);
				}
				fansdata.clear();
				// fansdata now holds just this page; the handler appends it to data.
				fansdata = fans.getResult().getData();
				comment_handler.sendEmptyMessage(0);
			} else {
				Utils.getInstance().showTextToast(fans.getResultMsg());
				messageList.loadMoreFail();
			}
		} catch (Exception e) {
			e.printStackTrace();
			messageList.loadMoreFail();
		}
	}
	private Handler comment_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (fansdata.size() > 0) {
				data.addAll(fansdata);
				adapter.notifyDataSetChanged();
				// A page of 10 or more rows means more may follow; a page of, say, 7 rows ends
				// paging.
				if (fansdata.size() >= 10) {
					messageList.loadMoreState(fansdata.size());
				} else {
					messageList.loadMoreEnd();
				}
			} else {
				messageList.loadMoreEnd();
			}
			// Loaded rows mean any earlier network error view can go.
			if(data.size()>0){
				mGenericStatusLayout.hideError();
			}
		}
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
		// Setting y to the display height pushes the dialog to the bottom edge; the width is 95%
		// of the display, e.g. 1080 px gives 1026.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		activetime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Rows are cleared first so the next request has no last row and fetches the first
				// page in the new order.
				data.clear();
				adapter.notifyDataSetChanged();
				// Only non-emptiness matters to upLoadMore; the string itself is also sent as the
				// loginTime parameter.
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
	@Subscribe
	public void onEventMainThread(UpdateAttentionStatusMsg msg){
		if(msg != null) {
			for (FansDB fansDB : data) {
				if (TextUtils.equals(fansDB.getId() , msg.getFriendId())) {
					// 判断是不是查看自己的关注列表
					if(TextUtils.equals(mLoginUserId , userId)) {
						// Breaking right after the removal keeps the for-each loop from continuing
						// over a modified list, which would throw ConcurrentModificationException.
						data.remove(fansDB);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Reload asks for the next page after whatever rows are already in data.
		case R.id.reload: // 刷新
			upLoadMore();
			break;
		default:
			break;
		}
	}
}
