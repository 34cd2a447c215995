/*
 * Lets the user pick one of their trips and link it to a diary, an album or an album draft. The
 * mode comes from the start intent. onCreate reads the mode, then initView sets up the title bar
 * and status layer, initData reads the extras for that mode, builds the header/footer-wrapped list
 * and loads the first page, and initEvent wires clicks and scroll paging. Tapping a row makes it
 * the single choice in mChooseInfo and enables the finish button. Finish posts a link request
 * (diary, album) or just an EventBus event (draft), then closes. A new trip goes through a server
 * check and TripCreateActivity, and its result is broadcast as the same events in
 * onActivityResult.
 */
package com.evbevio.cyrivel.activity.removed.mytrip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.trip.create.view.TripCreateActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.AssociatedTripDiaryAlbumEvent;
import com.evbevio.cyrivel.event.DiaryAssociatedTripEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DiaryItem;
import com.evbevio.cyrivel.model.DiaryMainInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TripCreateDataEntity;
import com.evbevio.cyrivel.model.TripInfoVO;
import com.evbevio.cyrivel.model.TripRefTravleReqVO;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 旅程与游记/相册的关联页面
 *
 * 游记参数：
 * 1、游记id mDiaryId
 * 2、mDiaryMainInfo
 * 3、旅程的类型 {@link #mAssociatedType}
 * 4、游记的子类型 {@link #mExtType}
 * 5、关联的旅程 {@link #mAssociatedId}
 *
 * 相册参数：
 * 1、{@link #mAlbumId} 相册id
 * 2、{@link #mAssociatedType} 旅程的类型
 * 3、{@link #mAssociatedId} 关联旅程id
 */
public class TripAssociatedActivity extends BaseActivity {

	/** 游记关联旅程 */
	public static final int ASSOCIATED_TRIP_TYPE_DIARY = 1;
	/** 相册关联旅程 */
	public static final int ASSOCIATED_TRIP_TYPE_ALBUM = 2;
	/** 编辑相册关联旅程 */
	public static final int ASSOCIATED_TRIP_TYPE_ALBUM_DRAFT = 3;

	/**
	 * Request codes handed to TripCreateActivity; onActivityResult matches them to decide which
	 * event to post for the newly created trip.
	 */
	private static final int REQUEST_CODE_FOR_DIARY = 273;
	private static final int REQUEST_CODE_FOR_ALBUM = 272;
	private final static int REQUEST_CODE_FOR_ALBUM_DRAFT = 274;

	/**
	 * Intent extra keys shared by both actionStart overloads and by onCreate/initData, so writer
	 * and reader always use the same constants.
	 */
	private static final String EXTRA_KEY_ASSOICATED_TRIP_TYPE = "TripAssociatedActivity_EXTRA_KEY_ASSOICATED_TRIP_TYPE";
	private static final String EXTRA_KEY_ASSOCIATED_TRIP_ID = "TripAssociatedActivity_EXTRA_KEY_ASSOCIATED_TRIP_ID";
	private static final String EXTRA_KEY_ASSOCIATED_DIARY_ID = "TripAssociatedActivity_EXTRA_KEY_ASSOCIATED_DIARY_ID";
	private static final String EXTRA_KEY_ASSOCIATED_DIARY_SUBTYPE = "TripAssociatedActivity_EXTRA_KEY_ASSOCIATED_DIARY_SUBTYPE";
	private static final String EXTRA_KEY_ASSOCIATED_ALBUM_ID = "TripAssociatedActivity_EXTRA_KEY_ASSOCIATED_ALBUM_ID";
	private static final String EXTRA_KEY_DIARY_DETAIL_INFO = "TripAssociatedActivity_EXTRA_KEY_DIARY_DETAIL_INFO";
	private static final String EXTRA_KEY_DIARY_STORY_TITTLE = "TripAssociatedActivity_EXTRA_KEY_DIARY_STORY_TITTLE";

	/**
	 * Cover image shown by convert when a trip has an empty or null image.
	 */
	private static final String tripDefaultUrl = "http://h5.tripapp.example/appimg/journey.png";

	@BindView(R.id.rv_trip_list)
	RecyclerView mRvTripList;
	@BindView(R.id.tv_create_new_trip)
	TextView mTvNewTrip;

	/** 数据列表 */
	private List<TripInfoVO> mDataList;
	/** adapter */
	private CommonAdapter<TripInfoVO> mCommonAdapter;
	/**
	 * Handle of the latest trip list request, kept so onDestroy can cancel it; each loadTripData
	 * call replaces it.
	 */
	private HttpHandler<String> mHttpHandler;
	/**
	 * Footer row whose look and clickability are driven by setLoadStatus; tapping it calls
	 * loadTripData(false).
	 */
	private CustomFootView footerView;
	/**
	 * Wraps mCommonAdapter with one header and one footer, so list positions are offset by
	 * getHeadersCount and data changes must be notified on this wrapper.
	 */
	private HeaderAndFooterWrapper mMoreWrapper;

	/**
	 * Handle of the create-trip permission check, cancelled in onDestroy.
	 */
	private HttpHandler<String> mTripCardList;

	/** 是否有更多的数据可以加载 */
	private boolean isHasMoreData = true;

	/** 关联id */
	private int mAssociatedId;
	/** 游记id */
	private int mDiaryId;
	/** 相册Id */
	private int mAlbumId;
	/** 游记的子类型 */
	private int mExtType;
	/**
	 * Handle of the diary or album link post, cancelled in onDestroy.
	 */
	private HttpHandler<String> mHttpPost;

	/** 旅程的类型 */
	@IntRange(from = 1, to = 3)
	private int mAssociatedType;
	/**
	 * Diary details passed in diary mode only, null otherwise; after linking it gets the chosen
	 * trip's fields and travels inside DiaryAssociatedTripEvent.
	 */
	private DiaryMainInfo mDiaryMainInfo;
	/** 当前选择的关联的旅程 */
	private TripInfoVO mChooseInfo;


	/**
	 * 从游记界面跳转
	 *
	 * @param context
	 * @param associatedType 旅程的类型
	 * @param associatedId 关联的旅程id
	 * @param diaryId 游记id
	 * @param extType 游记子类型
	 * @param diaryInfo 游记的详细信息
	 */
	public static void actionStart(Context context, @IntRange(from = 1, to = 3) int associatedType
			, int associatedId, int diaryId, int extType, DiaryMainInfo diaryInfo) {
		// Diary-mode launcher; diaryInfo is read back with getSerializableExtra, so it travels as
		// a Serializable.
		Intent intent = new Intent(context, TripAssociatedActivity.class);
		intent.putExtra(EXTRA_KEY_ASSOICATED_TRIP_TYPE, associatedType);
		intent.putExtra(EXTRA_KEY_ASSOCIATED_TRIP_ID, associatedId);
		intent.putExtra(EXTRA_KEY_ASSOCIATED_DIARY_ID, diaryId);
		intent.putExtra(EXTRA_KEY_ASSOCIATED_DIARY_SUBTYPE, extType);
		intent.putExtra(EXTRA_KEY_DIARY_DETAIL_INFO, diaryInfo);
		// Started without a result, so callers learn the outcome only through the EventBus events
		// this page posts.
		context.startActivity(intent);
	}

	/**
	 * 从相册或者编辑相册草稿箱跳转
	 *
	 * @param context
	 * @param type 旅程类型
	 * @param associatedId 关联的旅程id
	 * @param albumId 相册id
	 */
	public static void actionStart(Context context, @IntRange(from = 1, to = 3) int type, int associatedId, int albumId) {
		// Album and draft launcher; initData reads albumId only when type is ALBUM, so in draft
		// mode the value is ignored.
		Intent intent = new Intent(context, TripAssociatedActivity.class);
		intent.putExtra(EXTRA_KEY_ASSOICATED_TRIP_TYPE, type);
		intent.putExtra(EXTRA_KEY_ASSOCIATED_TRIP_ID, associatedId);
		intent.putExtra(EXTRA_KEY_ASSOCIATED_ALBUM_ID, albumId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_associated);
		ButterKnife.bind(this);
		// Must be set before initData and loadTripData, which both branch on it; the default 0
		// matches none of the three modes.
		mAssociatedType = getIntent().getIntExtra(EXTRA_KEY_ASSOICATED_TRIP_TYPE, 0);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected boolean showTitleBarDivider() {
		return true;
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// titleBack, titleText and titleNext come from BaseActivity; this page restyles them as
		// close, caption and finish.
		titleBack.setTextColor(getResources().getColor(R.color.color_5a5a5d));
		titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_close_trip_associated, 0, 0, 0);

		titleText.setVisibility(View.VISIBLE);
		titleText.setText(getResources().getString(R.string.associated_trip_tip));
		titleText.setTextColor(getResources().getColor(R.color.color_373a3e));

		titleNext.setText(R.string.finish);
		// Finish starts disabled and grey; it becomes enabled only when a trip is chosen, by
		// preselection in loadTripData or by a row tap.
		updateTittleNext(false);

		// Clicks on finish, back and create all go through onClick, which dispatches on the view
		// id.
		titleNext.setOnClickListener(this);

		mRvTripList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
		// Status layer over the list; it calls back createEmptyLayer for the view shown when the
		// first load returns no trips.
		mGenericStatusLayout = new MyGenericStatusLayout(mContext);
		mGenericStatusLayout.setLayerCreator(this);
		mGenericStatusLayout.attachTo(mRvTripList);

		// The list stays hidden until the first successful refresh makes it visible.
		mRvTripList.setVisibility(View.INVISIBLE);
	}

	/**
	 * Enabled state and colour change together, so the button never looks tappable while disabled.
	 */
	private void updateTittleNext(boolean enable) {
		titleNext.setEnabled(enable);
		titleNext.setTextColor(enable ? getResources().getColor(R.color.color_5a5a5d) : getResources().getColor(R.color.color_d1d1d6));
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// -1 means no trip is linked yet; loadTripData preselects a row only when this is not -1.
		mAssociatedId = getIntent().getIntExtra(EXTRA_KEY_ASSOCIATED_TRIP_ID, -1);
		// Draft mode hides the create-trip button; the other modes show it.
		mTvNewTrip.setVisibility(mAssociatedType == ASSOCIATED_TRIP_TYPE_ALBUM_DRAFT ? View.INVISIBLE : View.VISIBLE);

		// Only diary mode reads the diary extras and only album mode reads the album id; draft
		// mode reads neither, so those fields keep their defaults.
		if (mAssociatedType == ASSOCIATED_TRIP_TYPE_DIARY) {
			mDiaryId = getIntent().getIntExtra(EXTRA_KEY_ASSOCIATED_DIARY_ID, -1);
			mExtType = getIntent().getIntExtra(EXTRA_KEY_ASSOCIATED_DIARY_SUBTYPE, -1);
			mDiaryMainInfo = (DiaryMainInfo) getIntent().getSerializableExtra
					(EXTRA_KEY_DIARY_DETAIL_INFO);
		} else if (mAssociatedType == ASSOCIATED_TRIP_TYPE_ALBUM) {
			mAlbumId = getIntent().getIntExtra(EXTRA_KEY_ASSOCIATED_ALBUM_ID, -1);
		}

		// mDataList is shared by the adapter, the paging cursor and the click handler; it is only
		// ever cleared or appended to.
		mDataList = new ArrayList<>();
		mCommonAdapter = new CommonAdapter<TripInfoVO>(mContext, R.layout.item_trip_associated, mDataList) {
			@Override
			protected void convert(ViewHolder holder, TripInfoVO tripInfo, final int position) {
				ImageView mIvCover = holder.getView(R.id.riv_cover);
				EmotionTextView mEtvTittle = holder.getView(R.id.etv_tittle);
				TextView mTvDatePreview = holder.getView(R.id.tv_tittle);
				TextView mTxtRecommend = holder.getView(R.id.tv_associated_recommend);
				ImageView mIvRecommend = holder.getView(R.id.iv_has_checked_recommend);
				ImageView mIvNoRecommend = holder.getView(R.id.iv_has_checked_no_recommend);
				View divider = holder.getView(R.id.view_divider);

				// The recommend label shows for any ext value other than 0.
				mTxtRecommend.setVisibility(tripInfo.getExt() == 0 ? View.INVISIBLE : View.VISIBLE);
				// The check icon follows isAssociated, which the click handler and the
				// preselection loop set on exactly one row at a time.
				if (tripInfo.isAssociated()) {
					mIvRecommend.setVisibility(View.INVISIBLE);
					mIvNoRecommend.setVisibility(View.VISIBLE);
				} else {
					mIvRecommend.setVisibility(View.INVISIBLE);
					mIvNoRecommend.setVisibility(View.INVISIBLE);
				}

				String image = tripInfo.getImage();
				// An empty or null image falls back to tripDefaultUrl, and the two drawables cover
				// loading and error states.
				ImgLoader.display(mContext, true,
						R.drawable.ic_error, R.drawable.bg_journey_pic,
						TextUtils.isEmpty(image)? tripDefaultUrl: image,
						mIvCover);
				// A missing title is still set as "" so a recycled row does not keep the previous
				// trip's title.
				if (!TextUtils.isEmpty(tripInfo.getTitle())) {
					mEtvTittle.setEmojText(tripInfo.getTitle(), 16);
				} else {
					mEtvTittle.setEmojText("", 16);
				}

				String datePreview = tripInfo.getTripBegin();

				// The date range shows only when both begin and end are non-empty; otherwise the
				// row hides it with INVISIBLE, which keeps its space.
				if (!TextUtils.isEmpty(datePreview) && !TextUtils.isEmpty(tripInfo.getTripEnd())) {
					mTvDatePreview.setVisibility(View.VISIBLE);
					mTvDatePreview.setText(DateUtil.formatDateTripString(false, datePreview, tripInfo.getTripEnd()));
				} else {
					mTvDatePreview.setVisibility(View.INVISIBLE);
				}

				// The last trip row hides its divider. position counts the header row above the trips.
				if (position - mMoreWrapper.getHeadersCount() == mDataList.size() - 1) {
					divider.setVisibility(View.INVISIBLE);
				} else {
					divider.setVisibility(View.VISIBLE);
				}
			}
		};

		// The header is added before the footer, giving one header row that the click and divider
		// position math subtract.
		mMoreWrapper = new HeaderAndFooterWrapper(mCommonAdapter);
		footerView = new CustomFootView(mContext);
		// The header text is the album tip in album and draft modes and the diary tip in every
		// other mode.
		View view = View.inflate(mContext, R.layout.tirp_associated_header, null);
		TextView mTvTripAssociatedTip = (TextView) view.findViewById(R.id.tv_trip_associated_tip);
		if (mAssociatedType == ASSOCIATED_TRIP_TYPE_ALBUM_DRAFT || mAssociatedType == ASSOCIATED_TRIP_TYPE_ALBUM) {
			mTvTripAssociatedTip.setText(R.string.trip_associated_album_tip);
		} else {
			mTvTripAssociatedTip.setText(R.string.diary_associated_trip_tip);
		}

		// With no item animator, the full refresh after each selection redraws rows without change
		// animations.
		mRvTripList.setItemAnimator(null);
		mMoreWrapper.addHeaderView(view);
		mMoreWrapper.addFootView(footerView);
		mRvTripList.setAdapter(mMoreWrapper);

		// The first load is a refresh: it shows the HUD, clears old rows and reveals the list on
		// success.
		loadTripData(true);
	}

	/**
	 * 加载trip
	 *
	 * @param isRefresh 是否是刷新
	 */
	private void loadTripData(final boolean isRefresh) {
		// Both branches send userId; they differ in endpoint and paging parameters.
		HashMap<String, String> params = new HashMap<>();
		String url;
		// Diary mode asks for the whole list in one request keyed by the diary id, with no limit
		// or cursor.
		if (mAssociatedType == ASSOCIATED_TRIP_TYPE_DIARY) {
			params.put("userId", UserConfig.getInstance().getUserId());
			params.put("refId", String.valueOf(mDiaryId));
			url = "https://api.tripapp.example/tripapp/app/v2/trip/getRefMyTripList";
		} else {
			params.put("userId", UserConfig.getInstance().getUserId());

			// Once a page has reported no more data, album and draft loads return without sending
			// any request.
			if (!isHasMoreData) {
				return;
			}
			// Paging cursor: the last loaded trip's updateTime. This needs a non-empty mDataList;
			// status 5, which gates scroll loads, is set only after rows were added.
			if(!isRefresh){
				params.put("updateTime", String.valueOf(mDataList.get(mDataList.size() - 1).getUpdateTime()));
			}

			// Album and draft modes ask for pages of 10 and send containDoing as "1".
			params.put("limit", "10");
			params.put("containDoing", "1");
			url = "https://api.tripapp.example/tripapp/app/v2/trip/getMyTripList";
		}
		mHttpHandler = APIClient.get(url, params, new RequestCallBackChild() {
			@Override
			public void onStart() {
				super.onStart();
				// Only a refresh shows the blocking HUD; a next-page load shows just the footer's
				// loading state (status 0).
				if (isRefresh) {
					SimpleHUD.showLoadingMessage(mContext, true);
				}
				setLoadStatus(0);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String json) {
				SimpleHUD.dismiss();
				// The whole body is parsed into HttpResp with a list of TripInfoVO; result code
				// 10000 takes the success branch.
				HttpResp<List<TripInfoVO>> httpResp = JSON.parseObject(responseInfo.result
						, new TypeReference<HttpResp<List<TripInfoVO>>>() {
						});
				if (httpResp.getResultCode() == 10000) {
					// A refresh clears the old rows before the new page is added, so repeated
					// refreshes do not duplicate trips.
					if(isRefresh){
						mDataList.clear();
						mRvTripList.setVisibility(View.VISIBLE);
					}
					List<TripInfoVO> tripInfoVO = httpResp.getResult();
					if (tripInfoVO != null && !tripInfoVO.isEmpty()) {
						mGenericStatusLayout.hideEmpty();
						// Preselects the trip whose id matches the linked id from the intent: it
						// marks the row, stores it as mChooseInfo and enables finish. This runs on
						// every page, so a match on a later page is still found.
						if (mAssociatedId != -1) {
							for (TripInfoVO vo : tripInfoVO) {
								if (vo.getId() == mAssociatedId) {
									vo.setAssociated(true);
									mChooseInfo = vo;
									updateTittleNext(true);
									break;
								}
							}
						}

						// More pages exist only when expand equals EXPAND_LOAD_MORE; the footer
						// then shows status 5 ("load more"), otherwise status 1 ("complete").
						isHasMoreData = HttpResp.EXPAND_LOAD_MORE.equals(httpResp.getExpand());
						setLoadStatus(isHasMoreData? 5 : 1);
						mDataList.addAll(tripInfoVO);
						mMoreWrapper.notifyDataSetChanged();
					} else if (mDataList.isEmpty()) {
						mGenericStatusLayout.showEmpty();
					} else {
						isHasMoreData = false;
						setLoadStatus(1);
					}
				} else {
					// A non-10000 code sets status 2, which re-enables the footer so a tap
					// retries, and shows the server's message.
					setLoadStatus(2);
					Utils.getInstance().showTextToast(httpResp.getResultMsg());
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				super.onFailure(e, s);
				// A network failure also ends in status 2, so the footer becomes a retry button.
				SimpleHUD.dismiss();
				setLoadStatus(2);
				Utils.getInstance().showTextToast(R.string.error_network);
			}
		});
	}

	private void initEvent() {
		titleBack.setOnClickListener(this);
		mTvNewTrip.setOnClickListener(this);

		mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// Removes the header offset; for example, with one header a tap at position 2
				// selects the trip at index 1. The bounds check ignores positions outside the trip
				// rows.
				final int newPosition = position - mMoreWrapper.getHeadersCount();
				if (newPosition >= 0 && newPosition < mDataList.size()) {
					// Single selection: the tapped row is flagged and every other row is cleared,
					// so exactly one trip is marked.
					for (int i = 0; i < mDataList.size(); i++) {
						if (i == newPosition) {
							mDataList.get(newPosition).setAssociated(true);
						} else {
							mDataList.get(i).setAssociated(false);
						}
					}
					mChooseInfo = mDataList.get(newPosition);
					updateTittleNext(true);
					// Notifies the wrapper, not the inner adapter, so every row rebinds its check
					// icon with the header offset intact.
					mMoreWrapper.notifyDataSetChanged();
				}
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});
		mRvTripList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
				int totalItemCount =layoutManager.getItemCount();
				int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
				int reallyChildCount = recyclerView.getChildCount();
				// Fires when scrolling stops with the last adapter item (the footer row) visible
				// and the list actually has children.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == (totalItemCount - 1) && reallyChildCount >
						0 && mMoreWrapper.getItemCount() > 0) {
					// Loading on scroll happens only in album and draft modes, and only while the
					// footer is in status 5. This stops repeat requests while a load is running or
					// has failed.
					if ((mAssociatedType == ASSOCIATED_TRIP_TYPE_ALBUM
							|| mAssociatedType == ASSOCIATED_TRIP_TYPE_ALBUM_DRAFT) && mLoadStsatus == 5) {
						loadTripData(false);
					}
				}
			}
		});

		// The footer is enabled only in status 2, so in practice this tap works as a retry after a
		// failed load.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadTripData(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Finish picks the link action by mode; any mode other than diary or album falls into the
		// draft branch.
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_next:
				if (mAssociatedType == ASSOCIATED_TRIP_TYPE_DIARY) {
					associatedTripWithDiary();
				} else if (mAssociatedType == ASSOCIATED_TRIP_TYPE_ALBUM){
					associatedTripWithAlbum();
				} else {
					associatedTripWithAlbumDraft();
				}
				break;
			case R.id.tv_create_new_trip:
				checkCanCreateTrip();
				break;
		}
	}

	/**
	 * 相册关联旅程
	 */
	private void associatedTripWithAlbum() {
		// Guards against finishing before a trip is chosen.
		if (mChooseInfo == null){
			Utils.getInstance().showTextToast("请先关联旅程");
			return;
		}
		// Captured as a final local so the async callback posts the trip id that was sent.
		final int tripId = mChooseInfo.getId();
		TripRefTravleReqVO refTravleReqVO = new TripRefTravleReqVO();
		// refIds carries the single album id as a string.
		refTravleReqVO.setRefIds(String.valueOf(mAlbumId));
		// Integer.valueOf expects the stored user id to be numeric; otherwise it throws
		// NumberFormatException.
		refTravleReqVO.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
		refTravleReqVO.setTripId(tripId);

		mHttpPost = APIClient.post("https://api.tripapp.example/tripapp/app/v2/trip/insertRefTripGraphic",
				refTravleReqVO,
				new RequestCallBackChild() {
					@Override
					public void onStart() {
						super.onStart();
						SimpleHUD.showLoadingMessage(mContext, true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo, String json) {
						SimpleHUD.dismiss();
						HttpResp<String> httpResp = JSON.parseObject(responseInfo.result, new
								TypeReference<HttpResp<String>>() {
								});
						// On code 10000 the page posts the event with mode, album id, trip id and
						// trip info, then closes; any other code keeps the page open so the user
						// can retry.
						if (httpResp.getResultCode() == 10000) {
							Utils.getInstance().showTextToast("关联成功");
							AssociatedTripDiaryAlbumEvent event = new AssociatedTripDiaryAlbumEvent();
							event.setAssociatedType(mAssociatedType);
							event.setAlbumId(mAlbumId);
							event.setTripId(tripId);
							event.setInfo(mChooseInfo);
							EventBus.getDefault().post(event);
							finish();
						} else {
							Utils.getInstance().showTextToast(httpResp.getResultMsg());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						super.onFailure(e, s);
						// A network failure dismisses the HUD and keeps the page open.
						SimpleHUD.dismiss();
						Utils.getInstance().showTextToast(R.string.error_network);
					}
				});
	}

	/**
	 * 检查是否可以创建新的trip
	 *
	 * code 180008	足迹数量已达上限
	 */
	private void checkCanCreateTrip() {
		// Reports this tap before the check request is sent.
		APIClient.reportClick("5.0.3.7");
		// Asks the server whether the user may create another trip before opening the creation
		// page.
		mTripCardList = APIClient.getTripCardList(UserConfig.getInstance().getUserId(), new RequestCallBackChild() {
			@Override
			public void onStart() {
				super.onStart();
				SimpleHUD.showLoadingMessage(mContext, true);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String json) {
				HttpResp<String> httpResp = JSON.parseObject(responseInfo.result, new
						TypeReference<HttpResp<String>>() {
						});
				// On success it opens TripCreateActivity for a result, passing the mode's id, a
				// number and a request code; draft mode passes 0 for both the id and the number.
				if (httpResp.getResultCode() == 10000) {
					if (mAssociatedType == ASSOCIATED_TRIP_TYPE_ALBUM) {
						TripCreateActivity.actionStartForResultFromDiary(TripAssociatedActivity.this, mAlbumId,
								2, REQUEST_CODE_FOR_ALBUM);
					} else if (mAssociatedType == ASSOCIATED_TRIP_TYPE_DIARY){
						TripCreateActivity.actionStartForResultFromDiary(TripAssociatedActivity.this, mDiaryId,
								1, REQUEST_CODE_FOR_DIARY);
					} else { // 编辑相册草稿
						TripCreateActivity.actionStartForResultFromDiary(TripAssociatedActivity.this, 0,
								0, REQUEST_CODE_FOR_ALBUM_DRAFT);
					}
				} else if (httpResp.getResultCode() == 180008){
					Utils.getInstance().showTextToast(R.string.tip_trip_foot_limited);
				} else {
					Utils.getInstance().showTextToast(httpResp.getResultMsg());
				}
			}

			@Override
			public void onFinish() {
				// The HUD is dismissed here, so it goes away whatever the request's outcome.
				super.onFinish();
				SimpleHUD.dismiss();
			}
		});
	}

	/**
	 * Draft mode sends no request: it only posts the chosen trip as an event and closes.
	 */
	private void associatedTripWithAlbumDraft() {
		if (mChooseInfo == null) {
			Utils.getInstance().showTextToast("请先关联旅程");
			return;
		}

		AssociatedTripDiaryAlbumEvent event = new AssociatedTripDiaryAlbumEvent();
		event.setAssociatedType(ASSOCIATED_TRIP_TYPE_ALBUM_DRAFT);
		event.setTripId(mChooseInfo.getId());
		event.setInfo(mChooseInfo);
		EventBus.getDefault().post(event);
		finish();
	}

	/**
	 * 游记关联旅程
	 */
	private void associatedTripWithDiary() {
		if (mChooseInfo == null) {
			Utils.getInstance().showTextToast("请先关联旅程");
			return;
		}
		final int tripId = mChooseInfo.getId();
		TripRefTravleReqVO refTravleReqVO = new TripRefTravleReqVO();
		// Unlike the album request, the diary request also carries the diary subtype.
		refTravleReqVO.setExtType(mExtType);
		refTravleReqVO.setRefIds(String.valueOf(mDiaryId));
		refTravleReqVO.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
		refTravleReqVO.setTripId(tripId);

		mHttpPost = APIClient.post("https://api.tripapp.example/tripapp/app/v2/trip/insertRefTripTravle",
				refTravleReqVO,
				new RequestCallBackChild() {
					@Override
					public void onStart() {
						super.onStart();
						SimpleHUD.showLoadingMessage(mContext, true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo, String json) {
						SimpleHUD.dismiss();
						HttpResp<String> httpResp = JSON.parseObject(responseInfo.result, new
								TypeReference<HttpResp<String>>() {
								});
						if (httpResp.getResultCode() == 10000) {
							Utils.getInstance().showTextToast("关联成功");
							// The event is posted only when diary details came with the intent;
							// the page closes either way.
							if (mDiaryMainInfo != null) {
								DiaryAssociatedTripEvent event = new DiaryAssociatedTripEvent();
								event.setType(mDiaryMainInfo.getType());
								event.setSubType(mDiaryMainInfo.getSubType());
								event.setDiaryId(mDiaryMainInfo.getId());

								// Copies the chosen trip's id, title and dates into the diary
								// info, so listeners receive an up-to-date object.
								if (mChooseInfo != null) {
									mDiaryMainInfo.setTripId(mChooseInfo.getId());
									mDiaryMainInfo.setTripTitle(mChooseInfo.getTitle());
									mDiaryMainInfo.setTripBegin(mChooseInfo.getTripBegin());
									mDiaryMainInfo.setTripEnd(mChooseInfo.getTripEnd());
								}

								// 收集游记中的图片地址，以逗号分隔
								StringBuilder myBuilder = new StringBuilder("");
								// Parses the diary content as a JSON list of DiaryItem and
								// collects non-empty images of type-2 items. A parse error is
								// logged and leaves the builder with whatever was appended before
								// the error.
								try {
									String content = mDiaryMainInfo.getContent();
									List<DiaryItem> diarys = JSON.parseObject(content,
											new TypeReference<List<DiaryItem>>() {
											});
									if (diarys != null && ! diarys.isEmpty()) {
										for (DiaryItem diary : diarys) {
											if (diary.getType() == 2 && !TextUtils.isEmpty(diary.getImage())) {
												myBuilder.append(diary.getImage()).append(",");
											}
										}
									}
								}catch (Exception e) {
									LogUtil.e(e.getMessage());
								}

								// Drops the trailing comma: "a,b," becomes "a,b", and no images
								// gives "".
								String images = myBuilder.length() > 0? myBuilder.substring(0, myBuilder.length() - 1): "";
								mDiaryMainInfo .setImags(images);
								event.setDiaryInfo(mDiaryMainInfo);

								EventBus.getDefault().post(event);
							}
							finish();
						} else {
							Utils.getInstance().showTextToast(httpResp.getResultMsg());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						super.onFailure(e, s);
						SimpleHUD.dismiss();
						Utils.getInstance().showTextToast(R.string.error_network);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending requests so their callbacks do not run against a destroyed activity.
		if (mHttpHandler != null) {
			mHttpHandler.cancel();
		}

		if (mHttpPost != null) {
			mHttpPost.cancel();
		}

		if (mTripCardList != null) {
			mTripCardList.cancel();
		}
	}

	/**
	 * Last footer status set by setLoadStatus; the scroll listener reads it to allow paging only
	 * in status 5.
	 */
	private int mLoadStsatus;

	/**
	 * 设置底部加载状态：0 加载中，1 加载完成，2 加载失败，4 无数据，5 可加载更多
	 */
	public void setLoadStatus(int status) {
		this.mLoadStsatus = status;
		// The footer is disabled by default and re-enabled only for status 2, so taps register
		// only after a failure.
		footerView.setEnabled(false);
		if (status == 1) {
			footerView.setLoadStateComplete();
		} else if (status == 0) {
			footerView.setLoadStateLoading();
		} else if (status == 2) {
			footerView.setEnabled(true);
			footerView.setLoadStateLoadFail();
		} else if (status == 4) {
			footerView.setLoadStateLoadEmpty(R.string.load_complete);
		} else if (status == 5) {
			footerView.setLoadStateLoadSuccece(R.string.load_more);
		}
	}

	@Override
	public View createEmptyLayer() {
		// Empty layer for a user with no trips, built by the status layout on demand.
		View view = View.inflate(mContext, R.layout.layout_deleted, null);
		view.setBackgroundColor(mContext.getResources().getColor(R.color.color_dddddd));
		mTvDelete = (TextView) view.findViewById(R.id.text_deleted);
		mTvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_state_diary, 0, 0);
		mTvDelete.setText(R.string.tip_no_trip);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with data is handled; a cancelled creation leaves this page open.
		if(resultCode == RESULT_OK && data != null) {
			// The new trip comes back under the "data" extra as a TripCreateDataEntity.
			TripCreateDataEntity tripInfo = (TripCreateDataEntity) data.getSerializableExtra("data");
			if (tripInfo != null) {
				// Diary mode sends no link request here; it only updates the diary info with the
				// new trip and posts the event, and only when diary info exists.
				if (requestCode == REQUEST_CODE_FOR_DIARY) {
					if (mDiaryMainInfo != null) {
						mDiaryMainInfo.setTripId(tripInfo.getTripId());
						mDiaryMainInfo.setTripTitle(tripInfo.getTitle());
						mDiaryMainInfo.setTripBegin(tripInfo.getTripBegin());
						mDiaryMainInfo.setTripEnd(tripInfo.getTripEnd());
						DiaryAssociatedTripEvent event = new DiaryAssociatedTripEvent();
						event.setDiaryId(mDiaryMainInfo.getId());
						event.setType(mDiaryMainInfo.getType());
						event.setSubType(mDiaryMainInfo.getSubType());
						event.setDiaryInfo(mDiaryMainInfo);
						EventBus.getDefault().post(event);
					}
				} else if (requestCode == REQUEST_CODE_FOR_ALBUM) {
					// The album and draft branches build a TripInfoVO from the new trip's id,
					// title and dates, so listeners get the same shape as after a normal
					// selection.
					AssociatedTripDiaryAlbumEvent event = new AssociatedTripDiaryAlbumEvent();
					event.setAssociatedType(ASSOCIATED_TRIP_TYPE_ALBUM);
					event.setAlbumId(mAlbumId);

					TripInfoVO tripInfoVO = new TripInfoVO();
					tripInfoVO.setId(tripInfo.getTripId());
					tripInfoVO.setTitle(tripInfo.getTitle());
					tripInfoVO.setTripBegin(tripInfo.getTripBegin());
					tripInfoVO.setTripEnd(tripInfo.getTripEnd());

					event.setTripId(tripInfo.getTripId());
					event.setInfo(tripInfoVO);
					EventBus.getDefault().post(event);
				} else if (requestCode == REQUEST_CODE_FOR_ALBUM_DRAFT) {
					AssociatedTripDiaryAlbumEvent event = new AssociatedTripDiaryAlbumEvent();
					event.setAssociatedType(ASSOCIATED_TRIP_TYPE_ALBUM_DRAFT);
					event.setTripId(tripInfo.getTripId());

					TripInfoVO tripInfoVO = new TripInfoVO();
					tripInfoVO.setId(tripInfo.getTripId());
					tripInfoVO.setTitle(tripInfo.getTitle());
					tripInfoVO.setTripBegin(tripInfo.getTripBegin());
					tripInfoVO.setTripEnd(tripInfo.getTripEnd());

					event.setInfo(tripInfoVO);
					EventBus.getDefault().post(event);
				}
				// Any non-null result closes the page after posting; a null entity also just
				// closes it.
				finish();
			} else {
				finish();
			}
		}
	}
}
