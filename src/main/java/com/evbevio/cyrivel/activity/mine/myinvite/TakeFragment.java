/*
 * Shows a paged list of invitation activities fetched for the current user id, inside a layout
 * whose swipe-menu list is hidden in favour of a load-more list. onCreateView runs initView to
 * wire the status layout; onActivityCreated then runs initData (adapter, paging, first fetch) and
 * initEvent (swipe-menu delete). getInviteInfo posts the page number and size, parses the JSON
 * result into Dynamic_info rows through handleData and getArrayData, and appends them to covdata.
 * covdata is the one list shared by the adapter, the delete flow and the detail-screen result
 * handler, and row positions index straight into it.
 */
package com.evbevio.cyrivel.activity.mine.myinvite;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.square.invite.InviteInfoActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Dynamic_info;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListViewSwipe;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lsjwzh.loadingeverywhere.GenericStatusLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeFragment extends Fragment implements LoadMoreListViewSwipe.LoadMoreListener, GenericStatusLayout.ILayerCreator, View.OnClickListener {

	private LoadMoreListViewSwipe messageList;
	/**
	 * Backing list of the adapter: rows are appended only by getInviteInfo and removed by
	 * DeleteMeet or onActivityResult, and each change is followed by notifyDataSetChanged so the
	 * list view matches it.
	 */
	private List<Dynamic_info> covdata = new ArrayList<Dynamic_info>();
	private CommonAdapter<Dynamic_info> converAdapter;
	public static final String covRefAction = "com.evbevio.cyrivel.COVREFACTION";
	 
	/**
	 * Request code for the detail screen; onActivityResult does not check it and relies on the
	 * "position" extra instead.
	 */
	private final int SUPPER_COMMENT_ResponCode = 10000;

	/**
	 * Next page to request, starting at 1; handleData increments it only when the server returns a
	 * non-empty array, so a failed or empty response asks for the same page again on the next
	 * load.
	 */
	private int upPageNum = 1;
	/**
	 * The same value is sent as the request's pageSize and given to the list through setPageSize,
	 * so both use one page size.
	 */
	private int pageCount = 10;

	private MyGenericStatusLayout mGenericStatusLayout;
	private String myId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friendlist_item1, container, false);
		initView(view);
		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initEvent();
	}

	private void initView(View view) {

		// The inflated layout holds two lists; the swipe list found here is only hidden, and every
		// row of this screen goes through messageList.
		SwipeMenuListView listview = (SwipeMenuListView) view.findViewById(R.id.conversation_list);
		messageList = (LoadMoreListViewSwipe) view.findViewById(R.id.messageboard_praise_listview);
		listview.setVisibility(View.GONE);
		
		messageList.setVisibility(View.VISIBLE);
		view.findViewById(R.id.title_for_messagellist).setVisibility(View.GONE);

		// The status layout wraps messageList and gets its empty and error views from this
		// fragment through the ILayerCreator methods below.
		mGenericStatusLayout = new MyGenericStatusLayout(getActivity());
		mGenericStatusLayout.attachTo(messageList);
		mGenericStatusLayout.setLayerCreator(this);
	}

	private void initData() {
		// Read once here; getInviteInfo sends it as both userId and greatPeople.
		myId = UserConfig.getInstance().getUserId();
		converAdapter = new CommonAdapter<Dynamic_info>(getActivity(), covdata, R.layout.item_public) {

			@Override
			public void convert(ViewHolder helper, Dynamic_info item, int position) {
				LinearLayout ll = (LinearLayout) helper.getView(R.id.ll);
				TextView content = (TextView) helper.getView(R.id.content);
				TextView time = (TextView) helper.getView(R.id.time);
				TextView mode = (TextView) helper.getView(R.id.mark);
				TextView covNum = (TextView) helper.getView(R.id.cov_num);
				content.setText(item.getTitle());
				time.setText(DateUtil.formatTime2(item.getDate()));
				// A state other than "0" or "1" clears the label's text on the reused row view.
				if ("0".equals(item.getState())) {
					mode.setText("火热进行中");
					mode.setTextColor(Color.parseColor("#2196f3"));
				} else if ("1".equals(item.getState())) {
					mode.setText("完满结束");
					mode.setTextColor(Color.parseColor("#424242"));
				} else {
					mode.setText("");
				}
				content.setSingleLine(true);
				covNum.setVisibility(View.GONE);
				// The listener is set again on every bind because row views are reused; the
				// captured position indexes covdata at bind time.
				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), InviteInfoActivity.class);
						// The detail screen can send this position back, and onActivityResult uses
						// it to find the row to update.
						intent.putExtra("position", position);
						intent.putExtra("id", covdata.get(position).getInvId());
						intent.putExtra("userId", covdata.get(position).getUserId());
						intent.putExtra("dynamicInfo", (Serializable) covdata.get(position));
						intent.putExtra("isComment", false);
						//邀约详情里的state是反着来的
						intent.putExtra("state", item.getState().equals("0") ? "1" : "0");
						startActivityForResult(intent, SUPPER_COMMENT_ResponCode);
					}
				});
			}

		};
		// The first fetch runs only while covdata is empty, so a fragment instance that kept its
		// rows does not request page 1 again.
		messageList.setLoadMoreAdapter(converAdapter);
		messageList.setLoadMoreListener(this);
		messageList.setPageSize(pageCount);
		if(covdata.size()<=0){
			getInviteInfo();
		}
	}

	private void initEvent() {
		messageList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Only menu index 0 is handled, and it opens the delete confirmation for that row.
				switch (index) {
				case 0:
					String theme = covdata.get(position).getTitle();
					String id = covdata.get(position).getInvId();
					showDeleteDialog(theme,position,id);  //删除我参与
					break;
				}
				return false;
			}
			
		});
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * 获取我参与的邀约信息
	 */
	private void getInviteInfo() {
		// The error layer is shown only when offline with no rows; with rows present the request
		// is still sent and a failure takes the onFailure path.
		if(CommonUtils.isNetworkUnavailable(getActivity()) && covdata.isEmpty()){
			mGenericStatusLayout.showError();
			Utils.getInstance().showTextToast(R.string.error_network);
		}else{
			mGenericStatusLayout.hideError();

			// Every path through the callbacks below ends in loadMoreState, loadMoreEnd or
			// loadMoreFail, which pairs with this start call.
			messageList.loadMoreStart();
			HttpUtilsSign http = new HttpUtilsSign();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId",myId);
			params.addBodyParameter("currentPageNum", upPageNum + "");
			params.addBodyParameter("pageSize", pageCount + "");
			params.addBodyParameter("greatPeople",myId);
			String url = "https://api.service.example/cyrivel/app/activity/queryActivitiesByJoinUserId";
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
				@Override
				public void onFailure(HttpException error, String msg) {
					Utils.getInstance().showTextToast(R.string.tip_network_fail);
					messageList.loadMoreFail();

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo, String string) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						LogUtil.i("cyrivel", "我参与的邀约：json=" + json);
						String resultCode = json.getString("resultCode");
						if ("10000".equals(resultCode)) {
							// handleData also advances the page: a first call with upPageNum 1
							// that gets 10 rows leaves upPageNum at 2, appends the 10 rows and
							// calls loadMoreState(10).
							ArrayList<Dynamic_info> dnclist = handleData(json, true);

							if (dnclist != null && dnclist.size() > 0) {
								covdata.addAll(dnclist);
								converAdapter.notifyDataSetChanged();
								messageList.loadMoreState(dnclist.size());
							} else {
								// A null or empty list means no new page; upPageNum stays as it
								// was.
								messageList.loadMoreEnd();
							}
							// The empty layer depends on the total row count, not on this page, so
							// an empty later page keeps the loaded rows visible.
							if(covdata.size()>0){
								mGenericStatusLayout.hideEmpty();
							}else{
								mGenericStatusLayout.showEmpty();
							}
							return;

						} else if ("9998".equals(resultCode)) {
							Utils.getInstance().showTextToast("参数错误!");
							messageList.loadMoreFail();
							return;
						} else if ("9999".equals(resultCode)) {
							Utils.getInstance().showTextToast("服务器异常!");
							messageList.loadMoreFail();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();

					}
					// Reached for result codes not handled above and after a JSONException.
					messageList.loadMoreFail();
				}
			});
		}
	}
	
	/**
	 * Returns null when the "result" array is empty; the caller treats null the same as an empty
	 * list. A missing "result" key throws JSONException, which the caller catches and ends in
	 * loadMoreFail.
	 */
	private ArrayList<Dynamic_info> handleData(JSONObject json, boolean isUp) throws JSONException {
		JSONArray result = json.getJSONArray("result");
		ArrayList<Dynamic_info> list = null;
		if (result.length() > 0) {
			if (isUp) {
				upPageNum++;
			}
			list = getArrayData(result);
		}
		return list;

	}

	/**
	 * Each field falls back to "" when its key is absent, so later getters return empty text
	 * rather than null for missing keys. Keys map across names: activityId to invId, beginTime to
	 * the date shown in the row, birthday to age, and mode to the state used for the row label.
	 */
	private ArrayList<Dynamic_info> getArrayData(JSONArray result) throws JSONException {
		ArrayList<Dynamic_info> list = new ArrayList<Dynamic_info>();
		if (result != null && result.length() > 0) {
			for (int i = 0; i < result.length(); i++) {
				JSONObject obj = result.getJSONObject(i);
				Dynamic_info dyc = new Dynamic_info();
				dyc.setInvId(obj.has("activityId") ? obj.getString("activityId") : "");
				dyc.setUserId(obj.has("userId") ? obj.getString("userId") : "");
				dyc.setNickname(obj.has("nickName") ? obj.getString("nickName") : "");
				dyc.setSex(obj.has("sex") ? obj.getString("sex") : "");
				dyc.setAge(obj.has("birthday") ? obj.getString("birthday") : "");
				dyc.setHeadphoto(obj.has("headIcon") ? obj.getString("headIcon") : "");
				dyc.setTitle(obj.has("topic") ? obj.getString("topic") : "");
				dyc.setTargetArea(obj.has("targetArea")?obj.getString("targetArea"):"");
				dyc.setAddrss(obj.has("address") ? obj.getString("address") : "");
				dyc.setDescription(obj.has("description") ? obj.getString("description") : "");
				dyc.setTime(obj.has("createTime") ? obj.getString("createTime") : "");
				dyc.setDate(obj.has("beginTime") ? obj.getString("beginTime") : "");
				dyc.setInviterSex(obj.has("inviterSex")?obj.getString("inviterSex"):"");
				dyc.setPayType(obj.has("payType") ? obj.getString("payType") : "");
				dyc.setJoinNum(obj.has("joinNumber") ? obj.getString("joinNumber") : "");
				dyc.setCommentNum(obj.has("commentNumber") ? obj.getString("commentNumber") : "");
				dyc.setLevel(obj.has("lev") ? obj.getString("lev") : "");
				dyc.setPicter(obj.has("imageCollection") ? obj.getString("imageCollection") : "");
				dyc.setMedal(obj.has("medalName") ? obj.getString("medalName") : "");
				dyc.setCelebrityMedal(obj.has("celebrityMedal") ? obj.getString("celebrityMedal") : "");
				dyc.setState(obj.has("mode") ? obj.getString("mode") : "");
				dyc.setIsCollect(obj.has("collectState") ? obj.getString("collectState") : "");
				dyc.setApplyState(obj.has("applyState") ? obj.getString("applyState") : "");
				list.add(dyc);
			}
		}

		return list;
	}

	/**
	 * 删除约
	 */
	private void DeleteMeet(String themeId, final int position,String activityId) {
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", themeId);
		params.addBodyParameter("activityId", activityId);
		String url = "https://api.service.example/cyrivel/app/applyActivity/deleteApplyActivityById";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.getInstance().showTextToast(R.string.tip_network_fail);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String string) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					LogUtil.i("cyrivel", "json=" + json);
					String resultCode = json.getString("resultCode");
					if ("10000".equals(resultCode)) {
						Utils.getInstance().showTextToast("删除成功!");
						covdata.remove(position);  //删除指定position
						converAdapter.notifyDataSetChanged();
						// Deleting the last row brings back the empty layer, since no fetch runs
						// here to update it.
						if(covdata.isEmpty()){
							mGenericStatusLayout.showEmpty();
						}
					} else if ("9998".equals(resultCode)) {
						Utils.getInstance().showTextToast("参数错误!");
						return;
					} else if ("9999".equals(resultCode)) {
						Utils.getInstance().showTextToast("服务器异常!");
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 弹出对话框
	 */
	private void showDeleteDialog(String themeId, int position,String activityId) {

		// Both buttons dismiss the dialog; confirm then starts DeleteMeet, so the list changes
		// only after the server replies.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.customdialog, null);
		((TextView) view.findViewById(R.id.message)).setText("确定将该条记录从'我参与的'中删除？");
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);
		Button query = (Button) view.findViewById(R.id.confirm_btn);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();

			}
		});
		query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
				DeleteMeet(themeId, position,activityId);
			}
		});
		dialog.setView(view);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent != null && intent.hasExtra("position")) {
			String commentnum = intent.getStringExtra("commentnum");
			String joinnum = intent.getStringExtra("joinnum");
			int position = intent.getIntExtra("position", -1);
			boolean delete = intent.getBooleanExtra("delete", false);
			String collect = intent.getStringExtra("collect");
			Dynamic_info dyc = covdata.get(position);
			dyc.setCommentNum(commentnum);
			dyc.setJoinNum(joinnum);
			dyc.setIsCollect(collect);
			// Removing and re-adding at the same index leaves the list order unchanged, with the
			// updated item in place.
			covdata.remove(position);
			covdata.add(position, dyc);
			converAdapter.notifyDataSetChanged();
			if (delete) {
				covdata.remove(position);
				converAdapter.notifyDataSetChanged();
			}
		}
	}

	
	@Override
	public void loadMore() {
		// Requests upPageNum, which already points past the last non-empty page received.
		getInviteInfo();
	}

	@Override
	public View createLoadingLayer() {
		// No loading layer is supplied; only the empty and error layers are built.
		return null;
	}

	@Override
	public View createEmptyLayer() {
		// Empty layer showing the no-invitations text with a drawable above it.
		View layout = View.inflate(getActivity(), R.layout.layout_empty, null);
		((TextView) layout.findViewById(R.id.text_empty)).setText(getString(R.string.no_join_any_invitations));
		((TextView) layout.findViewById(R.id.text_empty)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_invites, 0, 0);
		return layout;
	}

	@Override
	public View createErrorLayer() {
		View layout = View.inflate(getActivity(), R.layout.layout_netwaork_error, null);
		// The reload button routes to onClick, which re-runs getInviteInfo with the current page
		// number.
		layout.findViewById(R.id.reload).setOnClickListener(this);
		return layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.reload:
				getInviteInfo();
				break;
			default:
				break;
		}
	}
}
