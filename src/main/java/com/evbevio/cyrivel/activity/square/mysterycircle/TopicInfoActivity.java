/*
 * A screen for one topic that lists its stickers in two sections: a "hot" list shown inside the
 * header of the main list, and a paged "latest" list below it. The topic arrives as the "curTopic"
 * extra, and its counters, creator avatar and anonymity state drive the header and each row. A
 * swipe refresh reloads the first page, and scrolling to the end fetches the next page using the
 * last latest row's creation time as the cursor. Both kinds of response are split by each item's
 * state into the two lists. Rows open a detail screen for a result, and that result deletes a row
 * or updates its comment count. A sticker posted through EventBus is put at the top of the latest
 * list.
 */
package com.evbevio.cyrivel.activity.square.mysterycircle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.TbTopicVo;
import com.evbevio.cyrivel.model.TopicPasterVo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.UserDB;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicInfoActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.LoadMoreListener, AdapterView.OnItemClickListener {

	public static int REQUEST_TOPICINFO = 10002;
	private LoadMoreListView messageList;
	private Date curDate = new Date();
	private SwipeRefreshLayout mSwipeLayout;
	private TextView topic_title, browse_number, paster_number;
	private TextView titleNext;
	private RoundImageView topdabai;
	private TbTopicVo curTopic;// 当前所查看topic

	private ArrayList<TopicPasterVo> lastestData = new ArrayList<TopicPasterVo>();
	private ArrayList<TopicPasterVo> hotData = new ArrayList<TopicPasterVo>();

	private String userId;

	private CommonAdapter<TopicPasterVo> hotAdapter;
	private CommonAdapter<TopicPasterVo> lastestAdapter;
	private Handler mHandler;
	private DisplayMetrics dm;
	/**
	 * Used both as the request page size and as the list's page size, so a response with this many
	 * rows keeps paging enabled.
	 */
	private final int pageCount = 10;// 每次10条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_info);

		initView();
		initData();
		initEvent();
		EventBus.getDefault().register(this);
	}

	/**
	 * Receives a sticker posted on the event bus, delivered to this screen while it is registered
	 * between onCreate and onDestroy. It stamps the current topic's name, id and type onto the
	 * sticker and puts it first in the latest list. It then adds one to the displayed paster
	 * count. If that text is not a plain integer, the count is left unchanged but the row is still
	 * added.
	 */
	@Subscribe
	public void onEventMainThread(TopicPasterVo vo) {

		if (vo != null) {
			vo.setTopicName(curTopic.getTopicName());
			vo.setTopicId(curTopic.getTopicId());
			vo.setType(curTopic.getType());
			lastestData.add(0, vo);
			lastestAdapter.notifyDataSetChanged();
			try {
				int pasterNum = Integer.parseInt(paster_number.getText()
						.toString()) + 1;
				paster_number.setText(pasterNum + "");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Converts dp to pixels with round-half-up; for example, 3 dp at density 1.5 gives 3 * 1.5 +
	 * 0.5 = 5.0, so 5 px.
	 */
	private int dp2Px(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Looks up the views and wires the refresh listener. The views must exist before initData,
	 * which writes into them.
	 */
	private void initView() {
		titleBack=(TextView) findViewById(R.id.title_back) ;
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff,
				R.color.color_00b5f0, R.color.color_1e88e5);
		messageList = (LoadMoreListView) findViewById(R.id.message_list1);
		messageList.setDivider(new ColorDrawable(Color.parseColor("#FFFFFF")));
		messageList.setDividerHeight(dp2Px(3));
		messageList.setOnItemClickListener(this);
		topdabai = (RoundImageView) findViewById(R.id.topdabai);
		topic_title = (TextView) findViewById(R.id.topic_title);
		browse_number = (TextView) findViewById(R.id.browse_number);
		paster_number = (TextView) findViewById(R.id.paster_number);
		titleNext = (TextView) findViewById(R.id.title_next);
		titleNext.setVisibility(View.VISIBLE);
		titleNext.setText("创建贴纸");

	}

	/**
	 * Reads the topic from the launching intent, fills the header, and builds the two adapters
	 * over the shared lists. initEvent depends on the views and adapters set up here.
	 */
	private void initData() {
		userId = UserConfig.getInstance().getUserId();

		setTitleText("话题主题");

		mHandler = new Handler();
		dm = getResources().getDisplayMetrics();

		curTopic = (TbTopicVo) getIntent().getSerializableExtra("curTopic");
		if (curTopic != null){
			topic_title.setText(curTopic.getTopicName());
			// The shown browse count is the passed value plus one, so this visit is counted on
			// screen. The value must be decimal integer text, because parseInt is not wrapped
			// here.
			int BrowseNumber = Integer.parseInt(curTopic
					.getBrowseNumber()) + 1;
			browse_number.setText(BrowseNumber + "");
			paster_number.setText(curTopic.getPasterNumber());
			String url = curTopic.getUserInfo().getUserPhotoId();
			ImgLoader.displayAvatarWithSex(topdabai.getContext(), topdabai, url, curTopic.getUserInfo().getUserSex());
		}

		// Both adapters use the same row layout and differ only by type: 2 for the latest list and
		// 1 for the hot list. The type picks the section label and the request code used on
		// comment clicks.
		lastestAdapter = new TopicAdapter(getApplicationContext(),
				lastestData, R.layout.item_styc_pster_info, 2);
		hotAdapter = new TopicAdapter(getApplicationContext(), hotData,
				R.layout.item_styc_pster_info, 1);

		// The latest adapter drives load-more, so paging state depends only on the latest rows and
		// page size.
		messageList.setLoadMoreAdapter(lastestAdapter);
		messageList.setPageSize(pageCount);
		messageList.setBackgroundColor(Color.parseColor("#FFFFFF"));
		messageList.setLoadMoreListener(this);

		// 添加热门贴纸父控件
		View header = getLayoutInflater().inflate(R.layout.header_private_circle, null);
		// The hot list lives in its own ListView inside a header view. It therefore gets its own
		// click handling through onItemClick's else branch.
		ListView headerList = (ListView) header.findViewById(R.id.listview);
		headerList.setOnItemClickListener(this);
		headerList.setAdapter(hotAdapter);
		// Adding the header makes it position 0 of messageList, which shifts every latest row down
		// by one in onItemClick.
		messageList.addHeaderView(header);

	}

	private void initEvent() {
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// Opens the sticker composer with this topic's id and anonymity state.
		titleNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 创建贴纸
				Intent intent = new Intent(getApplicationContext(),
						TopicPasterSendActivity.class);
				intent.putExtra("topicId", curTopic.getTopicId());
				intent.putExtra("anonymityState", curTopic.getAnonymityState());
				startActivity(intent);
			}
		});
		messageList.setOnItemClickListener(this);
		// Tapping the creator avatar opens their home page unless the topic's anonymity state is
		// "1".
		topdabai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!("1".equals(curTopic.getAnonymityState()))) {// 进入个人主页
					HomePageActivity.actionStart(mContext,
							curTopic.getUserInfo().getUserId());
				}
			}
		});
		// 注册广播 修改备注后更新页面
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Refreshes the latest rows on this action so convert runs again and picks up any
				// changed remark names from CommonUtils.handlRemark.
				if ("action_remark".equals(intent.getAction())) {
					//刷新数据
					lastestAdapter.notifyDataSetChanged();
				}
			}
		};
		// Registered with a permission, so only senders that hold Manifest.permission.BROADCAST
		// are delivered. The receiver is unregistered in onDestroy.
		registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);

	}

	/**
	 * Fetches the next page of stickers after the last latest row. The server is given the page
	 * number "1" plus a currentTime cursor, so paging moves by creation time rather than by page
	 * index.
	 */
	private void loadMoreData() {
		if (lastestData.size() == 0) {// 因为这里是上拉加载 需要它的contiuetime 必须要有数据在listview 才可以使用
			return;
		}
		HttpUtilsSign httpUtils = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("currentPageNum", "1");
		params.addBodyParameter("pageSize", pageCount + "");
		params.addBodyParameter("loginId", userId);
		params.addBodyParameter("topicId", curTopic.getTopicId());
		params.addBodyParameter("anonymityState", curTopic.getAnonymityState());
		if (lastestData.size() > 0) {
			// 加载更多的时间是 最下面一行的时间
			String begin = lastestData.get(lastestData.size() - 1)
					.getCreateTime();
			// The last row's createTime is the cursor. Rows from getArrayData without that key
			// carry "", which is then sent as the cursor.
			params.addBodyParameter("currentTime", begin);
		}

		String url = "https://api.sticker-board.example/app/topicPaster/queryAllTopicPasterByTopicIdNew";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBackChild() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						messageList.loadMoreFail();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0, String s) {
						try {
							JSONObject jsonResponse = new JSONObject(
									arg0.result);
							String resultCode = jsonResponse
									.getString("resultCode");
							LogUtil.i("cyrivel", "上拉加载resultCode="
									+ jsonResponse);
							// Only "10000" counts as success. "9999" also shows a server-failure
							// toast, and every other code or a JSON error falls through to
							// loadMoreFail.
							if ("10000".equals(resultCode)) {

								// Items are read from result.data. A missing object or array
								// throws JSONException and ends in loadMoreFail.
								JSONArray resultData = jsonResponse.getJSONObject("result").getJSONArray("data");
								ArrayList<TopicPasterVo> dnclist = getArrayData(resultData);

								if (dnclist != null && dnclist.size() > 0) {
									for (TopicPasterVo item : dnclist) {
										// State 1 marks a hot sticker. Those go to the header
										// list, and the rest are appended below.
										if (item.getState() == 1) {
											hotData.add(item);
										} else {
											lastestData.add(item);
										}
									}
									// Both adapters are notified because a page can add rows to
									// either list.
									lastestAdapter.notifyDataSetChanged();
									hotAdapter.notifyDataSetChanged();
								}
								// The count covers the whole page, hot rows found in it included,
								// so a full page keeps paging.
								messageList.loadMoreState(dnclist.size());
								return;
							} else if ("9999".equals(resultCode)) {
								Utils.getInstance().showTextToast(
										getString(R.string.tip_server_fail));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						messageList.loadMoreFail();
					}
				});
	}

	/**
	 * Loads the first page with no cursor and replaces both lists with it. It is called on swipe
	 * refresh and from loadMore when there are no latest rows.
	 */
	private void downRefreshDataNew() {
		HttpUtilsSign httpUtils = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("currentPageNum", "1");
		params.addBodyParameter("topicId",curTopic.getTopicId());
		params.addBodyParameter("pageSize", pageCount + "");
		params.addBodyParameter("loginId", userId);
		if(curTopic!=null){
			params.addBodyParameter("anonymityState", curTopic.getAnonymityState());
		}
		String url = "https://api.sticker-board.example/app/topicPaster/queryAllTopicPasterByTopicIdDownNew";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBackChild() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						messageList.loadMoreFail();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0, String s) {
						try {
							// totalNum stays 0 when the response omits it.
							int totleNum=0;
							JSONObject jsonResponse = new JSONObject(
									arg0.result);
							if (jsonResponse.has("totalNum")) {
								totleNum = jsonResponse.optInt("totalNum");
							}
							String resultCode = jsonResponse
									.getString("resultCode");
							LogUtil.i("cyrivel", "下拉刷新resultCode="
									+ jsonResponse);
							if ("10000".equals(resultCode)) {
								// Both lists are cleared before the new page is parsed, so the
								// whole screen reflects just this page.
								hotData.clear();
								lastestData.clear();

								JSONArray resultData = jsonResponse.getJSONObject("result").getJSONArray("data");
								ArrayList<TopicPasterVo> dnclist = getArrayData(resultData);

								if (dnclist != null && dnclist.size() > 0) {
									for (TopicPasterVo item : dnclist) {
										if (item.getState() == 1) {
											hotData.add(item);
										} else {
											lastestData.add(item);
										}
									}
									lastestAdapter.notifyDataSetChanged();
									hotAdapter.notifyDataSetChanged();
								}
								// The paster count is the hot rows plus totalNum; for example, 2
								// hot rows and totalNum 15 show 17.
								paster_number.setText((hotData.size()+totleNum)+"");
								messageList.loadMoreState(dnclist.size());
								return;
							} else if ("9999".equals(resultCode)) {
								// Shows a toast and marks loading failed, then returns so the
								// generic failure path below does not show a second toast.
								Utils.getInstance().showTextToast(
										getString(R.string.tip_server_fail));
								messageList.loadMoreFail();
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached for any code other than "10000" or "9999" and for JSON errors:
						// the list shows a failed load and the user gets a server-failure toast.
						messageList.loadMoreFail();
						Utils.getInstance().showTextToast(
								getString(R.string.tip_server_fail));
					}
				});
	}
	
	/**
	 * An older refresh that puts newer rows before the first latest row, using that row's
	 * createTime as a cursor. Here "result" is read as an array directly, not as result.data.
	 */
	@Deprecated
	private void downRefreshData() {
		HttpUtilsSign httpUtils = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("currentPageNum", "1");
		params.addBodyParameter("pageSize", pageCount + "");
		params.addBodyParameter("topicId", curTopic.getTopicId());

		if (lastestData.size() > 0) {
			// 下拉刷新的时间是 最上面一行的时间
			String begin = lastestData.get(0).getCreateTime();
			params.addBodyParameter("currentTime", begin);
		}
		String url = "https://api.sticker-board.example/app/topicPaster/queryAllTopicPasterDownByTopicId";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBackChild() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0, String s) {
						try {
							JSONObject jsonResponse = new JSONObject(
									arg0.result);
							String resultCode = jsonResponse
									.getString("resultCode");
							LogUtil.i("cyrivel", "resultCode=" + jsonResponse);
							if ("10000".equals(resultCode)) {
								JSONArray resultData = jsonResponse
										.getJSONArray("result");
								ArrayList<TopicPasterVo> dnclist = getArrayData(resultData);
								if (dnclist != null && dnclist.size() > 0) {
									lastestData.addAll(0, dnclist);
									lastestAdapter.notifyDataSetChanged();
								}
								return;
							} else if ("9999".equals(resultCode)) {
								Utils.getInstance().showTextToast(
										getString(R.string.tip_server_fail));
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Utils.getInstance().showTextToast(
								getString(R.string.tip_server_fail));
					}
				});
	}
	/**
	 * Sends a like toggle for a sticker and updates the row's item and its like view from the
	 * server's answer. The answer carries the new like state and count.
	 */
	private void doLikeUnLike(final TopicPasterVo item, final TextView tv) {
		HttpUtilsSign httpUtils = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", item.getPasterId());
		params.addBodyParameter("loginUserId", userId);

		String url = "https://api.sticker-board.example/app/tbTopic/updateGreatNum";

		// The like button stays disabled while the request is in flight. It is re-enabled at the
		// start of onSuccess, before parsing, so a malformed body still frees it, and in onFailure.
		tv.setEnabled(false);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBackChild() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						super.onFailure(arg0, arg1);
						tv.setEnabled(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0, String s) {
						try {
							tv.setEnabled(true);
							JSONObject jsonResponse = new JSONObject(
									arg0.result);
							// A missing resultCode becomes -1. That matches no branch, so the
							// default message is shown.
							int resultCode = jsonResponse.optInt(
									"resultCode", -1);
							String resultMsg = "未知异常";
							if (resultCode == 10000) {
								resultMsg = jsonResponse
										.optString("resultMsg");
								JSONObject object = jsonResponse
										.getJSONObject("result");
								// The item is updated as well as the view, so the row keeps these
								// values when convert binds it again.
								int greatState = object.optInt("greatState");// 点赞状态
								int greatNum = object.optInt("greatNum");// 最新点赞数
								item.setGreatState(greatState);
								item.setGreatNum(greatNum);
								
								// Like state 0 shows the button selected, the same rule convert
								// uses when binding. A count of 0 shows the placeholder text
								// instead of a number.
								tv.setSelected(greatState == 0 ? true : false);
								tv.setText(greatNum == 0 ? "点赞" : greatNum + "");
								tv.setSelected(greatState == 0 ? true : false);

							} else if (resultCode == 9998) {
								resultMsg = "参数错误";
							} else if (9999 == resultCode) {
								resultMsg = "服务器异常";
							}
							// A toast appears for every parsed response: the server message on
							// success, fixed texts for 9998 and 9999, and the default text
							// otherwise.
							Utils.getInstance().showTextToast(resultMsg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
	/**
	 * Turns a JSON array of sticker objects into TopicPasterVo items. It returns an empty list,
	 * never null, for a null or empty array. Missing string keys become "", and greatNum, state
	 * and greatState default to 0. State 0 puts an item in the latest list when callers split the
	 * page.
	 */
	private ArrayList<TopicPasterVo> getArrayData(JSONArray result)
			throws JSONException {
		ArrayList<TopicPasterVo> list = new ArrayList<TopicPasterVo>();
		if (result != null && result.length() > 0) {
			for (int i = 0; i < result.length(); i++) {
				JSONObject obj = result.getJSONObject(i);
				TopicPasterVo topic = new TopicPasterVo();

				UserDB user = new UserDB();
				user.setUserId(obj.has("userId") ? obj.getString("userId") : "");
				user.setUserPhotoId(obj.has("headIcon") ? obj
						.getString("headIcon") : "");
				user.setUserName(obj.has("nickName") ? obj
						.getString("nickName") : "");
				user.setUserSex(obj.has("sex") ? obj.getString("sex") : "");
				user.setUserLevel(obj.has("lev") ? obj.getString("lev") : "");
				user.setUserMedal(obj.has("medal") ? obj.getString("medal")
						: "");

				topic.setUserInfo(user);
				topic.setPasterContent(obj.has("pasterContent") ? obj
						.getString("pasterContent") : "");
				topic.setCreateTime(obj.has("createTime") ? obj
						.getString("createTime") : "");
				topic.setCommentNumber(obj.has("commentNumber") ? obj
						.getString("commentNumber") : "");
				topic.setPasterId(obj.has("id") ? obj.getString("id") : "");

				// Topic fields are copied from curTopic rather than read from the JSON, so every
				// parsed sticker is tied to the topic on screen.
				topic.setTopicName(curTopic.getTopicName());
				topic.setTopicId(curTopic.getTopicId());
				topic.setTopicAnonymityState(curTopic.getAnonymityState());
				topic.setType(curTopic.getType());
				topic.setGreatNum(obj.optInt("greatNum"));
				// 1:热门
				topic.setState(obj.optInt("state", 0));

				topic.setGreatState(obj.optInt("greatState", 0));
				list.add(topic);
			}
		}
		return list;
	}

	/**
	 * Adapter shared by both sections. The type (TYPE_HOT or TYPE_LAST) picks the section label
	 * and which list and request code a comment click uses.
	 */
	class TopicAdapter extends CommonAdapter<TopicPasterVo> {
		public static final int TYPE_HOT = 1;
		public static final int TYPE_LAST = 2;
		int type;
		/**
		 * Row backgrounds cycle through these six colors by position; for example, position 7 uses
		 * index 7 % 6 = 1.
		 */
		int colors[] = { Color.parseColor("#B4CD6F"),
				Color.parseColor("#62BFCB"), Color.parseColor("#EEC75A"),
				Color.parseColor("#62BFCB"), Color.parseColor("#6AC279"),
				Color.parseColor("#B7B1B1") };

		public TopicAdapter(Context context, List<TopicPasterVo> mDatas,
				int itemLayoutId, int type) {
			super(context, mDatas, itemLayoutId);
			this.type = type;
		}

		/**
		 * Shows the section label only on the first row of each list, as that section's heading,
		 * and hides it on reused views for other rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			TextView tv = (TextView) v.findViewById(R.id.tip);
			if (position == 0) {
				if (type == TYPE_LAST) {
					tv.setText("最新");
				} else {
					tv.setText("最热");
				}
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.GONE);
			}
			return v;
		}

		/**
		 * Binds one sticker row: like and comment buttons, background color, content with emoji,
		 * avatar, name, sex badge, level, medal and relative time.
		 */
		@Override
		public void convert(ViewHolder helper, final TopicPasterVo item,
				int position) {

			RoundImageView paster_info_photo = helper
					.getView(R.id.paster_info_photo);
			TextView paster_info_nicename = helper
					.getView(R.id.paster_info_nicename);
			LinearLayout llsex = helper.getView(R.id.paster_info_llsex);
			TextView paster_info_sex = helper.getView(R.id.paster_info_sex);
			TextView paster_info_level = helper.getView(R.id.paster_info_level);
			TextView paster_info_medal = helper.getView(R.id.paster_info_medal);
			TextView paster_info_time = helper.getView(R.id.paster_info_time);
			EmotionTextView styc_item_content = (EmotionTextView) helper.getView(R.id.styc_item_content);
			TextView paster_info_like = helper.getView(R.id.paster_info_like);
			TextView paster_info_comment = helper
					.getView(R.id.paster_info_comment);
			LinearLayout ll = helper.getView(R.id.ll_bg);

			// One listener serves both the like and comment buttons of a row and tells them apart
			// by view id. It captures the row position at bind time.
			OnItemClickListener listener = new OnItemClickListener(item,
					paster_info_like, position);
			paster_info_comment.setOnClickListener(listener);
			paster_info_like.setOnClickListener(listener);

			paster_info_like.setSelected(item.getGreatState() == 0 ? true
					: false);
			paster_info_like.setText(item.getGreatNum() == 0 ? "点赞"
					: item.getGreatNum() + "");
			// Only the exact text "0" shows the comment placeholder; an empty count from a missing
			// key shows as empty text.
			paster_info_comment.setText("0".equals(item.getCommentNumber())?"评论":item.getCommentNumber()
					+ "");
			ll.setBackgroundColor(colors[position % 6]);
			styc_item_content.setEmojText(item.getPasterContent(), 20);

			String url = item.getUserInfo().getUserPhotoId();
			ImgLoader.displayAvatarWithSex(paster_info_photo.getContext(), paster_info_photo, url, item.getUserInfo().getUserSex());
			paster_info_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Avatar taps in rows follow the same anonymity rule as the header avatar.
					if (!("1".equals(curTopic.getAnonymityState()))) {
						HomePageActivity.actionStart(mContext, item
								.getUserInfo().getUserId());
					}
				}
			});
			// In anonymity state "2", a locally saved remark name takes the place of the nickname
			// when one exists. The remark broadcast triggers a rebind to pick up changes.
			if ("2".equals(curTopic.getAnonymityState())) {
				String remarkName = CommonUtils.handlRemark(item.getUserInfo().getUserId());
				if (!TextUtils.isEmpty(remarkName)) {
					paster_info_nicename.setText(remarkName);
				} else {
					paster_info_nicename.setText(item.getUserInfo()
							.getUserName());
				}
			} else {
				paster_info_nicename
						.setText(item.getUserInfo().getUserName());
			}

			String sex = item.getUserInfo().getUserSex();
			if (!TextUtils.isEmpty(sex)) {
				llsex.setVisibility(View.VISIBLE);
				// "M" gets the male badge, and any other non-empty value gets the female badge.
				if ("M".equals(sex)) {
					llsex.setBackgroundResource(R.drawable.corner_theme_sex_man);
					paster_info_sex.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ico_man, 0, 0, 0);
				} else {
					llsex.setBackgroundResource(R.drawable.corner_theme_sex_woman);
					paster_info_sex.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ico_won, 0, 0, 0);
				}
			} else {
				llsex.setVisibility(View.GONE);
			}
			// An empty level clears any text left in the view by an earlier row.
			if (!TextUtils.isEmpty(item.getUserInfo().getUserLevel())) {
				paster_info_level.setText("Lv."
						+ item.getUserInfo().getUserLevel());
			} else {
				paster_info_level.setText("");
			}
			paster_info_medal.setText(item.getUserInfo().getUserMedal());
			paster_info_time.setText(DateUtil.formatTimeString(
					getApplicationContext(), item.getCreateTime()));
		}

		/**
		 * Click handler for a row's like and comment buttons. It holds the item, its like view and
		 * its position in the section's list.
		 */
		class OnItemClickListener implements View.OnClickListener {
			TopicPasterVo item;
			TextView likeTv;
			int posi;

			public OnItemClickListener(TopicPasterVo item,
					TextView paster_info_like, int position) {
				this.item = item;
				this.likeTv = paster_info_like;
				this.posi = position;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.paster_info_like:
					doLikeUnLike(item, likeTv);
					break;
				case R.id.paster_info_comment:
					// The comment button reads the item back from this adapter's list by position.
					// It uses request code 24001 for latest rows and 24002 for hot rows, and
					// onActivityResult relies on these codes to pick the list to edit.
					if (type == TopicAdapter.TYPE_LAST) {
						Intent intent = new Intent(getApplicationContext(),
								TopicPasterInfoActivity.class);
						intent.putExtra("curTopicPaster",
								(Serializable) lastestData.get(posi));
						intent.putExtra("position", posi);
						intent.putExtra("isComment", true);
						startActivityForResult(intent, 24001);
					} else {

						Intent intent = new Intent(getApplicationContext(),
								TopicPasterInfoActivity.class);
						intent.putExtra("curTopicPaster", (Serializable) hotData.get(posi));
						intent.putExtra("isComment", true);
						intent.putExtra("position", posi);
						startActivityForResult(intent, 24002);
					}
					break;
				default:
					break;
				}

			}
		}

	}

	/**
	 * Applies the detail screen's outcome to the list the request code names. A "result" of "true"
	 * removes the row at "position". Otherwise a non-empty "commentNum" replaces that row's
	 * comment count. Out-of-range positions, including the default -1, are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 24001:
			if (data != null) {
				int position = -1;
				if (data.hasExtra("position")) {
					position = data.getIntExtra("position", -1);
				}
				String delete = "false";
				if (data.hasExtra("result")) {
					delete = data.getStringExtra("result");
				}
				String commentNum = "";
				if (data.hasExtra("commentNum")) {
					commentNum = data.getStringExtra("commentNum");
				}

				// Deletion takes precedence, so a returned comment count is ignored when the row
				// is removed.
				if ("true".equals(delete)) {
					if (position >= 0 && position < lastestData.size()) {
						lastestData.remove(position);
						lastestAdapter.notifyDataSetChanged();
					}
				} else if (!TextUtils.isEmpty(commentNum)) {
					if (position >= 0) {
						if (lastestData.size() > position) {
							TopicPasterVo topic = lastestData.get(position);
							topic.setCommentNumber(commentNum);
							lastestData.set(position, topic);

							lastestAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			break;
		// Same handling as 24001, applied to the hot list and its adapter.
		case 24002:
			if (data != null) {
				int position = -1;
				if (data.hasExtra("position")) {
					position = data.getIntExtra("position", -1);
				}
				String delete = "false";
				if (data.hasExtra("result")) {
					delete = data.getStringExtra("result");
				}
				String commentNum = "";
				if (data.hasExtra("commentNum")) {
					commentNum = data.getStringExtra("commentNum");
				}
				if ("true".equals(delete)) {
					if (position >= 0 && position < hotData.size()) {
						hotData.remove(position);
						hotAdapter.notifyDataSetChanged();
					}
				} else if (!TextUtils.isEmpty(commentNum)) {
					if (position >= 0) {
						if (hotData.size() > position) {
							TopicPasterVo topic = hotData.get(position);
							topic.setCommentNumber(commentNum);
							hotData.set(position, topic);

							hotAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Undoes both registrations made in onCreate and initEvent, so no event or broadcast reaches
	 * this screen after it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		unregisterReceiver(receiver);
	}

	@Override
	public void loadMore() {
		// With no latest rows there is no cursor row, so this falls back to a full refresh.
		if (lastestData.size() <= 0) {
			downRefreshDataNew();
		} else {
			loadMoreData();
		}
	}

	/**
	 * Defers the reload by one second through message 0 on handler. onStop can cancel it and
	 * onRestart can post it again.
	 */
	@Override
	public void onRefresh() {
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Starts the first-page reload and hides the spinner at once. The spinner does not wait for
	 * the response.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			downRefreshDataNew();
			mSwipeLayout.setRefreshing(false);
		}
	};
	/**
	 * Set in initEvent and passed to unregisterReceiver in onDestroy.
	 */
	private BroadcastReceiver receiver  =null;

	@Override
	protected void onStop() {
		super.onStop();
		// Drops a pending delayed refresh so it does not run while the screen is stopped.
		handler.removeMessages(0);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// If the spinner is still showing, the refresh cancelled in onStop did not run, so it is
		// scheduled again.
		if (mSwipeLayout.isRefreshing()) {
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/**
	 * Opens the detail screen for a tapped row. The main list's positions are offset by the
	 * header, while the hot ListView's positions map straight onto hotData.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.message_list1) {
			// position 0 是头部的热门列表
			if (position > 0 && position <= lastestData.size()) {
				// Position 1 is the first latest row, so index 0 is sent both as the item and as
				// the position onActivityResult later edits.
				int index = position - 1;

				Intent intent = new Intent(getApplicationContext(),
						TopicPasterInfoActivity.class);
				intent.putExtra("curTopicPaster", lastestData.get(index));
				intent.putExtra("position", index);
				startActivityForResult(intent, 24001);
			}
		} else {
			// Taps from the header's hot list use the position as given, with request code 24002.
			Intent intent = new Intent(getApplicationContext(),
					TopicPasterInfoActivity.class);
			intent.putExtra("curTopicPaster", hotData.get(position));
			intent.putExtra("position", position);
			startActivityForResult(intent, 24002);
		}

	}

	/**
	 * Returns the caller's list position (0 if none was passed) and the browse and paster counts
	 * as currently displayed, so the launching screen can update its row.
	 */
	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("position",getIntent().getIntExtra("position", 0));
		data.putExtra("browseNumber",
				browse_number.getText().toString());
		data.putExtra("pasterNumber",
				paster_number.getText().toString());
		setResult(Activity.RESULT_OK, data);
		finish();
		super.onBackPressed();
	}
}
