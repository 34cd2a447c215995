/*
 * Shows a group's members, passed in through the launching intent, as a list sorted by join time
 * or by last active time. A label sits above the first row of each formatted time bucket and gives
 * how many members share it. On creation it asks the server for each member's travel text and
 * copies it onto the matching members. It also formats both times and counts members per formatted
 * value in two maps. Only then does it build the adapter and enable the sort button. After that,
 * the popup, the header search entry and row taps reorder the list, open search or open a member's
 * home page.
 */
package com.evbevio.cyrivel.activity.page4.groupbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.GroupChatMemberDB;
import com.evbevio.cyrivel.model.GroupMemberTravelInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ReqTripMeetVO;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomPopWindow;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GroupBookMemberActivity extends BaseActivity {
	/**
	 * Intent extra keys shared by actionStart and initData; both sides must use the same strings.
	 */
	private static final String EXTRA_KEY_GROUP_MEMBER_LIST = "GroupBookMemberActivity_EXTRA_KEY_GROUP_MEMBER_LIST";
	private static final String EXTRA_KEY_GROUP_ID = "GroupBookMemberActivity_EXTRA_KEY_GROUP_ID";
	@BindView(R.id.text_info)
	TextView mTextInfo;
	@BindView(R.id.ll_title)
	LinearLayout mLlTitle;
	@BindView(R.id.btn_sort)
	ImageButton btnSort;
	@BindView(R.id.rv_group_member)
	RecyclerView mRvGroupMember;
	/**
	 * Members from the intent. The list is sorted in place, so adapter row order always follows
	 * its current order.
	 */
	private ArrayList<GroupChatMemberDB> mMemberList;
	//格式化后的加入时间-数目
	private Map<String, Integer> mJoinTimeMap;
	//格式化后的活跃时间-数目
	private Map<String, Integer> mActiviTimeMap;
	/**
	 * Header row placed above the members by the wrapper, which shifts every member's adapter
	 * position by one.
	 */
	private View mHeadView;
	private int mGroupId;
	/**
	 * One-decimal pattern used for distances of 1000 or more, applied after dividing by 1000.
	 */
	private DecimalFormat df;
	//true为按照加入时间排序
	private boolean isShowJoinTime = true;
	/**
	 * Latest sort popup, kept so sortMemberList can dismiss it after a choice.
	 */
	private CustomPopWindow mPopWindow;
	private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
	/**
	 * Caption for mTextInfo: index 0 goes with join-time order, index 1 with active-time order.
	 */
	private String[] tip = {"按加入时间排序","按活跃时间排序"};
	/**
	 * Pending member-info request, cancelled in onDestroy.
	 */
	private HttpHandler<String> mHttpMember;

	@Override
	protected boolean hasActionBar() {
		return false;
	}

	/**
	 * Starts this screen with the member list, passed as a Serializable extra, and the group id,
	 * under the keys above.
	 */
	public static void actionStart(Context context, ArrayList<GroupChatMemberDB> memberList, int bid) {
		Intent intent = new Intent(context, GroupBookMemberActivity.class);
		intent.putExtra(EXTRA_KEY_GROUP_MEMBER_LIST, memberList);
		intent.putExtra(EXTRA_KEY_GROUP_ID, bid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_book_member);
		ButterKnife.bind(this);
		// initView runs first so the header view exists before the request callback can build the
		// adapter.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		// Sorting stays disabled until the member data has loaded and the adapter is set.
		btnSort.setEnabled(false);
		mHeadView = View.inflate(mContext, R.layout.item_group_member_header, null);
		mHeadView.findViewById(R.id.tv_choose_search).setOnClickListener(this);
	}

	private void initData() {
		df = new DecimalFormat("0.0");
		mJoinTimeMap = new HashMap<>();
		mActiviTimeMap = new HashMap<>();
		// Reads back the list written by actionStart; a missing extra leaves it null.
		mMemberList = (ArrayList) getIntent().getSerializableExtra(EXTRA_KEY_GROUP_MEMBER_LIST);
		// Group id defaults to 0 when the extra is absent, and that value is still sent in the
		// request.
		mGroupId = getIntent().getIntExtra(EXTRA_KEY_GROUP_ID, 0);
		Map<String, String> params = new HashMap<>();
		params.put("userId", UserConfig.getInstance().getUserId());
		params.put("groupId", String.valueOf(mGroupId));
		mHttpMember = APIClient.get("https://api.travelapp.example/travelapp/app/v2/fightgroups/queryFightGroupsTravelInfo", params, new RequestCallBackChild() {
			@Override
			public void onStart() {
				super.onStart();
				SimpleHUD.showLoadingMessage(mContext,true);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String s) {
				HttpResp<List<GroupMemberTravelInfo>> result = JSONObject.parseObject(responseInfo.result, new TypeReference<HttpResp<List<GroupMemberTravelInfo>>>() {
				});
				SimpleHUD.dismiss();
				// Only result code 10000 is processed; any other code shows the server message and
				// leaves the list unbuilt.
				if (result.getResultCode() == 10000) {
					List<GroupMemberTravelInfo> travelList = result.getResult();
					// An empty result leaves the adapter unset and the sort button disabled.
					if (!travelList.isEmpty()) {
						for (GroupChatMemberDB info : mMemberList) {
							for (GroupMemberTravelInfo travelInfo : travelList) {
								// Members and travel entries are matched by user id. The first
								// match wins, and members with no match keep their existing travel
								// text.
								if (travelInfo.getUserId() == info.getUserId()) {
									String travel = travelInfo.getTravelInfo();
									info.setTravelInfo(travel);
									break;
								}
							}
							// Each member gets both formatted times, which serve as bucket keys
							// for the label rows and the count maps.
							String format = DateUtil.formatTimeIgnoreDayGroupMember(true, info.getJoinTime());
							String formatActive = DateUtil.formatTimeIgnoreDayGroupMember(false, info.getActiveTime());
							info.setFormatJoinTime(format);
							info.setFormatActiveTime(formatActive);
							LogUtil.d("GroupChatMemberDB", "userId=" + info.getUserId() + "/key=" + format + "/activeKey = " + formatActive);
							// Counts per bucket: the first member with a key stores 1 and each
							// later one adds 1, so three members sharing a formatted active time
							// end with 3.
							if (mActiviTimeMap.containsKey(formatActive)) {
								int activeCount = mActiviTimeMap.get(formatActive);
								mActiviTimeMap.put(formatActive, ++activeCount);
							} else {
								mActiviTimeMap.put(formatActive, 1);
							}
							if (mJoinTimeMap.containsKey(format)) {
								int count = mJoinTimeMap.get(format);
								mJoinTimeMap.put(format, ++count);
							} else {
								mJoinTimeMap.put(format, 1);
							}
						}
						// The adapter is built only after every member has formatted times,
						// because convert and getFirstTimeShowPosition read them.
						setAdapter();
						btnSort.setEnabled(true);
					}
				}else {
					Utils.getInstance().showTextToast(result.getResultMsg());
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				SimpleHUD.dismiss();
				Utils.getInstance().showTextToast(R.string.error_network);
			}
		});
	}

	/**
	 * Builds the list sorted newest join first, which matches the default isShowJoinTime. It wraps
	 * the list with the search header and routes row taps to the member's home page.
	 */
	private void setAdapter() {
		mRvGroupMember.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
		// Descending by raw join time; equal times compare as 0 and keep their order, since
		// Collections.sort is stable.
		Collections.sort(mMemberList, new Comparator<GroupChatMemberDB>() {
			@Override
			public int compare(GroupChatMemberDB lhs, GroupChatMemberDB rhs) {
				return lhs.getJoinTime() > rhs.getJoinTime() ? -1 : (lhs.getJoinTime() < rhs.getJoinTime() ? 1 : 0);
			}
		});
		CommonAdapter<GroupChatMemberDB> adapter = new CommonAdapter<GroupChatMemberDB>(mContext, R.layout.item_group_member_sort, mMemberList) {
			@Override
			protected void convert(ViewHolder holder, GroupChatMemberDB info, int position) {
				TextView tvTime = (TextView) holder.getView(R.id.tv_time);
				tvTime.setEnabled(false);
				RoundImageView ivAvatar = (RoundImageView) holder.getView(R.id.riv_avatar);
				EmotionTextView tvName = (EmotionTextView) holder.getView(R.id.etv_nickname);
				TextView tvDistance = (TextView) holder.getView(R.id.tv_distance);
				TextView tvTactic = (TextView) holder.getView(R.id.tv_travel_info);
				ImgLoader.displayAvatar(mContext, ivAvatar, true, info.getHeadIcon(),null);
				String remarkId = CommonUtils.handlRemark(String.valueOf(info.getUserId()));
				String name;
				if(TextUtils.isEmpty(remarkId)){
					name = info.getName();
				}else{
					name = remarkId;
				}
				if (!TextUtils.isEmpty(name)) {
					tvName.setEmojText(name,16);
				} else {
					tvName.setEmojText("",16);
				}
				// The current user's own row never shows a distance; the stored user id is parsed
				// to an int for the comparison.
				if (info.getUserId() == Integer.valueOf(UserConfig.getInstance().getUserId())) {
					tvDistance.setVisibility(View.INVISIBLE);
				} else {
					// A negative distance hides the field and 0 to 999 shows a fixed 1 km label.
					// Larger values show the distance divided by 1000 in the one-decimal format.
					if(info.getDistance()<0){
						tvDistance.setVisibility(View.INVISIBLE);
					}else if (info.getDistance() >=0 && info.getDistance()<1000){
						tvDistance.setText(String.format(Locale.getDefault(), "%dkm内", 1));
						tvDistance.setVisibility(View.VISIBLE);
					}else {
						tvDistance.setVisibility(View.VISIBLE);
						tvDistance.setText(String.format(Locale.getDefault(), "%skm",df.format((info.getDistance() / 1000))));
					}
				}
				if(!TextUtils.isEmpty(info.getTravelInfo())){
					tvTactic.setVisibility(View.VISIBLE);
					tvTactic.setText(info.getTravelInfo());
				}else {
					tvTactic.setVisibility(View.GONE);
				}
				// The label shows only on the first member of its bucket. That member's list index
				// from getFirstTimeShowPosition, plus one for the header, must equal this
				// position: first index 2 matches position 3.
				if (isShowJoinTime) {
					String format = info.getFormatJoinTime();
					if (!TextUtils.isEmpty(format)) {
						int firstPosition = getFirstTimeShowPosition(format);
						if (firstPosition+1 == position) {
							tvTime.setVisibility(View.VISIBLE);
							int count = mJoinTimeMap.get(format);
							tvTime.setText(String.format(Locale.getDefault(),"%s（%d人）", format, count));
						}else {
							tvTime.setVisibility(View.GONE);
						}
					} else {
						tvTime.setVisibility(View.GONE);
					}
				} else {
					String formatActive = info.getFormatActiveTime();
					if (!TextUtils.isEmpty(formatActive)) {
						int firstPosition = getFirstTimeShowPosition(formatActive);
						if (firstPosition+1 == position) {
							tvTime.setVisibility(View.VISIBLE);
							int count = mActiviTimeMap.get(formatActive);
							tvTime.setText(String.format(Locale.getDefault(),"%s（%d人）", formatActive, count));
						}else {
							tvTime.setVisibility(View.GONE);
						}
					} else {
						tvTime.setVisibility(View.GONE);
					}
				}
			}
		};
		// The wrapper puts mHeadView at position 0, which is why positions are offset by one here
		// and in convert.
		mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
		mHeaderAndFooterWrapper.addHeaderView(mHeadView);
		mRvGroupMember.setAdapter(mHeaderAndFooterWrapper);

		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// Subtracting 1 removes the header offset to reach the tapped member; a user id of
				// 0 opens nothing.
				GroupChatMemberDB info = mMemberList.get(position - 1);
				APIClient.reportClick("4.3.4");
				if (info.getUserId() != 0) {
					startHomePageActivity(info.getUserId());
				}
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});
	}

	/**
	 * Returns the list index of the first member whose formatted time, for the current sort mode,
	 * equals time, or -1 if none does. It does a linear scan for each bound row.
	 */
	private int getFirstTimeShowPosition(String time) {
		int firstPosition = -1;
		if (isShowJoinTime) {
			for (int i = 0; i < mMemberList.size(); i++) {
				GroupChatMemberDB info = mMemberList.get(i);
				if (info.getFormatJoinTime().equals(time)) {
					firstPosition = i;
					break;
				}
			}
		} else {
			for (int i = 0; i < mMemberList.size(); i++) {
				GroupChatMemberDB info = mMemberList.get(i);
				if (info.getFormatActiveTime().equals(time)) {
					firstPosition = i;
					break;
				}
			}
		}
		return firstPosition;
	}

	/**
	 * Bound through the view binding class: the sort button opens the popup and the back button
	 * closes the screen.
	 */
	@OnClick({R.id.btn_sort,R.id.title_back})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_sort:
				showPopWindow(view);
				break;
			case R.id.title_back:
				finish();
				break;
		}
	}

	/**
	 * Builds a new popup on each tap, with both items using this activity's onClick. It shows the
	 * popup below the sort button, shifted 88 dp to the left.
	 */
	private void showPopWindow(View v) {
		View view = View.inflate(this, R.layout.group_sort_pop, null);
		TextView tvSortJoin = (TextView) view.findViewById(R.id.tv_sort_join);
		TextView tvSortActivie = (TextView) view.findViewById(R.id.tv_sort_active);
		tvSortJoin.setOnClickListener(this);
		tvSortActivie.setOnClickListener(this);
		mPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
				.setView(view)
				.setFocusable(true)
				.setOutsideTouchable(true)
				.enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
				.setBgDarkAlpha(0.95f) // 控制亮度
				.create();
		mPopWindow.showAsDropDown(v, -Utils.dip2px(mContext, 88.0f), 0);
	}

	/**
	 * Reorders mMemberList in place, newest first, by the field isShowJoinTime selects. It then
	 * refreshes through the wrapper so the header stays at the top.
	 */
	private void sortMemberList() {
		if (isShowJoinTime) {
			Collections.sort(mMemberList, new Comparator<GroupChatMemberDB>() {
				@Override
				public int compare(GroupChatMemberDB lhs, GroupChatMemberDB rhs) {
					if (lhs.getJoinTime() > rhs.getJoinTime()) {
						return -1;
					} else if (lhs.getJoinTime() < rhs.getJoinTime()) {
						return 1;
					} else {
						return 0;
					}
				}
			});
			mHeaderAndFooterWrapper.notifyDataSetChanged();
		} else {
			Collections.sort(mMemberList, new Comparator<GroupChatMemberDB>() {
				@Override

				public int compare(GroupChatMemberDB lhs, GroupChatMemberDB rhs) {
					if (lhs.getActiveTime() > rhs.getActiveTime()) {
						return -1;
					} else if (lhs.getActiveTime() < rhs.getActiveTime()) {
						return 1;
					} else {
						return 0;
					}
				}
			});
			mHeaderAndFooterWrapper.notifyDataSetChanged();
		}
		// Scrolling to the top and closing the popup happen for both orders.
		mRvGroupMember.scrollToPosition(0);
		if (mPopWindow != null) {
			mPopWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_choose_search:
				//搜索　
				GroupMemberSearchActivity.actionStart(mContext, mMemberList, mGroupId);
				break;
			case R.id.tv_sort_join:
				isShowJoinTime = true;
				sortMemberList();
				mTextInfo.setText(tip[0]);
				APIClient.reportClick("4.3.2");
				break;
			case R.id.tv_sort_active:
				isShowJoinTime = false;
				sortMemberList();
				mTextInfo.setText(tip[1]);
				APIClient.reportClick("4.3.3");
				break;
		}
	}

	/**
	 * Opens the member's home page with type 4, the group id as reference, the tapped user as
	 * target and the current user. Any exception, such as one from a non-numeric stored user id,
	 * is caught and nothing opens.
	 */
	private void startHomePageActivity(int userId) {
		try {
			ReqTripMeetVO meetVO = new ReqTripMeetVO();
			if (meetVO != null) {
				meetVO.setType(4);
				meetVO.setRefId(mGroupId);
				meetVO.setTargetId(Integer.valueOf(userId));
				meetVO.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
				HomePageActivity.actionStart(mContext, meetVO);
			}
		} catch (Exception e) {

		}
	}

	private void initEvent() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the member request if one was started.
		if (mHttpMember != null) {
			mHttpMember.cancel();
		}
	}
}
