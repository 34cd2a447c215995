/*
 * Drives the trip-creation screen: it reads launch extras, marks a system-recommended route on the
 * loaded footprint list, checks the form, optionally uploads a cover image and then submits the
 * new trip. It shares the footprint list, chosen start and end entities, trip times and
 * time-picker bounds with its base presenter. initVariables must run before loadFootPrintFinish,
 * because the route is only marked once the footprints exist. A successful insert posts a
 * ReLoadCardEvent, saves the trip locally, then opens its detail page or returns it to the caller,
 * and closes the screen.
 */
package com.evbevio.cyrivel.activity.page3.trip.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.trip.create.base.ITripCreateBaseModel;
import com.evbevio.cyrivel.activity.page3.trip.create.base.ITripCreateBaseView;
import com.evbevio.cyrivel.activity.page3.trip.create.base.TripCreateBasePresenter;
import com.evbevio.cyrivel.activity.page3.trip.create.mode.TripCreateModel;
import com.evbevio.cyrivel.activity.page3.trip.main.mode.ReLoadCardEvent;
import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintEntity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.GetRecommendTripEntity;
import com.evbevio.cyrivel.model.TripCreateBodyEntity;
import com.evbevio.cyrivel.model.TripCreateDataEntity;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.DateUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TripCreatePresenter extends TripCreateBasePresenter {
	private List<TripFootprintEntity> mFootprintList;
	private boolean mIsExtraCreate; // 是否通过增加游记的形式来创建游记
	private boolean mIsCreateDiarystoryForResult;// 在创建当前游记成功以后，如果是创建游记时进来的，则返回一个tripentity给外部
	/**
	 * Read from the intent only when extra_diarystory is true, and sent as refId and type so the
	 * new trip is linked to an existing one; otherwise they stay 0 and are not sent.
	 */
	private int mRefId;
	private int mExtType;

	private GetRecommendTripEntity mSystemCreateEntity; // 用来接收系统创建的数据实体，获取出足迹点、起始点、终点等
	private TripCreateModel mTripCreateModel;

	@Override
	protected ITripCreateBaseModel getModel() {
		// Keeps the concrete model because insertTrip and saveTripEntityToDB are called on it, and
		// the base interface declares neither.
		mTripCreateModel = new TripCreateModel();
		return mTripCreateModel;
	}

	@Override
	public void initVariables(Bundle savedInstanceState, Intent data) {
		super.initVariables(savedInstanceState, data);

		if(data != null) {
			// Null when the extra is absent, in which case setSystemCreateData2View returns at
			// once and nothing is pre-filled.
			mSystemCreateEntity = (GetRecommendTripEntity) data.getSerializableExtra("extra_system_create");
			mIsExtraCreate = data.getBooleanExtra("extra_diarystory", false);
			if(mIsExtraCreate) {
				mRefId = data.getIntExtra("extra_diarystory_refid", 0);
				mExtType = data.getIntExtra("extra_diarystory_exttype", 0);
				mIsCreateDiarystoryForResult = data.getBooleanExtra("extra_create_diarystory", false);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void loadFootPrintFinish() {
		// Runs only after the footprints are loaded, because marking the route and the time bounds
		// both walk mTripFootprintList.
		setSystemCreateData2View(mSystemCreateEntity);
	}

	/**
	 * 解析系统制定的行程，并显示在页面上
	 */
	private void setSystemCreateData2View(GetRecommendTripEntity systemCreateEntity) {
		if(systemCreateEntity == null) {
			return;
		}
		mStartTime = systemCreateEntity.getCreateAt();
		// The recommended trip runs from its creation time up to now.
		mEndTime = DateUtil.formatTimeStrDetail(System.currentTimeMillis());

		markFootPrintForSystemCreate(systemCreateEntity.getStatus(), systemCreateEntity.getFromId(), systemCreateEntity.getToId());
		getView().setChangeTime(adapterTime(mStartTime) + "-" + adapterTime(mEndTime));
		//给出行时间赋值
		setDataToTimeWidget(systemCreateEntity.getFromId(), systemCreateEntity.getToId());
	}

	/**
	 * 解析系统制定行程的信息，标记足迹点
	 * 
	 * @param status 行程状态，1 表示已完成
	 * @param fromId 行程开始的足迹点
	 * @param toId 行程结束的足迹点
	 */
	private void markFootPrintForSystemCreate(int status, int fromId, int toId) {
		if(this.mTripFootprintList == null) {
			return;
		}
		// True from the start footprint until the end footprint is reached, so entries between
		// them become way points. For example, ids [5, 7, 9, 11] with fromId 7 and toId 11 mark 7
		// as start, 9 as way point and 11 as end, and leave 5 unchanged.
		boolean flag = false;

		int lastPosition = 0;
		for(int i = 0; i < mTripFootprintList.size(); i++) {
			TripFootprintEntity footEntity = mTripFootprintList.get(i);
			if(footEntity == null) {
				continue;
			}
			if(footEntity.getId() == fromId) { // 开始的足迹
				footEntity.setType(TripFootprintEntity.TYPE_START_POINT);
				setChooseStartEntity(footEntity);
				mHasStratPoint = true;// 已选择了开始点
				flag = true;
				addToOriginalFootPrintList(footEntity.getId());
			} else if(footEntity.getId() == toId) { // 结束的足迹
				if(status == 1) { // 已经完成
					footEntity.setType(TripFootprintEntity.TYPE_WAY_POINT_END);
				} else {
					footEntity.setType(TripFootprintEntity.TYPE_END_POINT);
				}
				setChooseEndEntity(footEntity);
				mHasEndPoint = true;// 已选择了结束点
				flag = false;
				lastPosition = i;
				addToOriginalFootPrintList(footEntity.getId());
			} else if(flag) { // 开始与结束之间的足迹
				footEntity.setType(TripFootprintEntity.TYPE_WAY_POINT);
				addToOriginalFootPrintList(footEntity.getId());
			}
		}
		// The end footprint's index, or 0 if toId is not in the list; the list also scrolls there.
		mLastClickPosition = lastPosition;
		getView().setSelectedStartPointLine(true);

		((ITripCreateBaseView) getView()).setFootprintData(mTripFootprintList);
		getView().scrollToPosition(lastPosition, 100);
	}

	private void setDataToTimeWidget(int fromId, int toId) {
		if(this.mTripFootprintList == null) {
			return;
		}
		// Sets the date picker's limits from the neighbouring footprints. For start index 2 and
		// end index 4 in a list of 6, the earliest time is item 1's createAt and the latest is
		// item 5's. A start at index 0 uses item 0 itself, and an end on the last item uses the
		// current time. If startIndex is not below endIndex, both limits stay unchanged.
		int startIndex = 0;
		int endIndex = 0;
		for(int i = 0; i < mTripFootprintList.size(); i++) {
			TripFootprintEntity footEntity = mTripFootprintList.get(i);
			if(footEntity == null) {
				continue;
			}
			if(footEntity.getId() == fromId) { // 开始的足迹
				startIndex = i;
			} else if(footEntity.getId() == toId) { // 结束的足迹
				endIndex = i;
			}
		}
		if(mTripFootprintList.size() > endIndex && startIndex < endIndex) {
			if (startIndex == 0) {
				TripFootprintEntity footprintEntity = mTripFootprintList.get(0);
				if(footprintEntity != null) {
					mStratTimeMini = DateUtil.dateToStamp(footprintEntity.getCreateAt(), "yyyy-MM-dd HH:mm:ss");
				}
			} else {
				TripFootprintEntity footprintEntity = mTripFootprintList.get(startIndex - 1);
				if(footprintEntity != null) {
					mStratTimeMini = DateUtil.dateToStamp(footprintEntity.getCreateAt(), "yyyy-MM-dd HH:mm:ss");
				}
			}

			if (endIndex == mTripFootprintList.size() - 1) {
				mEndTimeMax = System.currentTimeMillis();
			} else {
				TripFootprintEntity footprintEntity = mTripFootprintList.get(endIndex + 1);
				if(footprintEntity != null) {
					mEndTimeMax = DateUtil.dateToStamp(footprintEntity.getCreateAt(), "yyyy-MM-dd HH:mm:ss");
				}
			}
		}
	}
	@Override
	protected int getActionBtnTextResId() {
		// A caller that wants the trip back sees the "connected" label instead of the plain create
		// label.
		return mIsCreateDiarystoryForResult ? R.string.trip_create_connected_btn_text: R.string.all_create;
	}

	@Override
	public void onNextActionClick() {
		if(!isViewAttached()) {
			return;
		}
		// The checks run in a fixed order and each failure shows one toast and stops before the
		// loading dialog appears. The order is title, then both end points, then both times.
		if(TextUtils.isEmpty(getView().getThemeText())) {
			getView().showToast(R.string.trip_create_input_title_tip);
			return;
		}
		if(mChooseStartEntity == null || mChooseEndEntity == null) {
			getView().showToast(R.string.trip_create_choose_city_tip);
			return;
		}
		if(TextUtils.isEmpty(mStartTime) || TextUtils.isEmpty(mEndTime)) {
			getView().showToast(R.string.trip_create_choose_time_tip);
			return;
		}
		
		getView().showLoadingDialog(R.string.loading);
		// With a local image, the insert waits for the upload and uses the returned URL; without
		// one it inserts at once with an empty image.
		if(!TextUtils.isEmpty(mLocalImageUrl)) {
			uploadCoverImage(mLocalImageUrl);
		} else {
			insertTrip("");
		}
	}

	private void uploadCoverImage(String localUrl) {
		if(mTripCreateModel != null) {
			mTripCreateModel.uploadCoverImage(localUrl, new CallBack<String>() {

				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					mUploadImageUrl = data;
					insertTrip(data);
				}

				@Override
				public void onFailure(String message, Exception e) {
					super.onFailure(message, e);
					getView().dismissLoadingDialog();
					showFailedToast(message);
				}
			});
		}
	}

	private void insertTrip(String imageUrl) {
		// Declared final so the success callback can build the returned TripCreateDataEntity from
		// the same request body.
		final TripCreateBodyEntity entity = new TripCreateBodyEntity();
		String describe = getView().getThemeDescription();// 描述
		int fromId = mChooseStartEntity.getId();// 开始的足迹点ID
		// Sends 2 when isWayEndPoint() reports true and 1 otherwise.
		int isFin = isWayEndPoint() ? 2 : 1;// 是否完成
		int changeModeId = mChooseTripType; // 出行方式
		// The screen's trip-type codes 1 and 2 are swapped for the request's reason field, so 1 is
		// sent as 2 and 2 as 1. Any other value is sent unchanged.
		if(changeModeId == 1) {
			changeModeId = 2;
		} else if(changeModeId == 2) {
			changeModeId = 1;
		}

		String title = getView().getThemeText();// 主题
		final int toId = mChooseEndEntity.getId();// 结束的足迹点ID
		String tripStartTime = mStartTime;// 游记开始的时间
		String tripEndTime = mEndTime;// 游记完成的时间
		// Final so the success callback can store the trip under the same user id.
		final String userId = UserConfig.getInstance().getUserId();

		entity.setDescribe(TextUtils.isEmpty(describe) ? "" : describe);
		entity.setFromId(fromId);
		entity.setImage(TextUtils.isEmpty(imageUrl) ? "" : imageUrl);
		entity.setIsFin(isFin);
		entity.setReason(changeModeId);
		entity.setTitle(title);
		entity.setToId(toId);
		entity.setTripBegin(tripStartTime);
		entity.setTripEnd(tripEndTime);
		entity.setUserId(userId);
		if(mIsExtraCreate) { // 通过增加游记的形式创建，需要和游记关联起来
			entity.setType(mExtType);
			entity.setRefId(mRefId);
		}
		if(mTripCreateModel != null) {
			mTripCreateModel.insertTrip(entity, new CallBack<Integer>() {
				@Override
				public void onSuccess(final Integer id) {
					super.onSuccess(id);
					// If the screen is already gone, the result is dropped: no event is posted and
					// nothing is saved to the database.
					if(!isViewAttached()) {
						return;
					}

					getView().dismissLoadingDialog();
					final ReLoadCardEvent event = new ReLoadCardEvent();
					event.isRefresh = true;
					// isRefresh asks subscribers of ReLoadCardEvent to reload their trip cards
					// with the new trip.
					EventBus.getDefault().post(event);

					//生成一个简单的游记详情的实体信息，存到数据库中
					mTripCreateModel.saveTripEntityToDB(userId, id);

					// mIsCreateDiarystoryForResult can only be true when mIsExtraCreate is, so
					// opening the detail page and returning a result never both happen. An extra
					// create without for-result simply finishes.
					if(!mIsExtraCreate) { // 不是通过增加游记的形式创建的行程，则成功创建直接跳到详情页面
						getView().startDetailAcitvity(id);
					}
					if(mIsCreateDiarystoryForResult) {
						// 把创建好的游记信息反给外部，用于继续添加游记信息
						Intent intent = new Intent();
						TripCreateDataEntity tripCreateDataEntity = new TripCreateDataEntity(entity);
						tripCreateDataEntity.setTripId(id);
						// The caller receives the submitted fields plus the server-assigned trip
						// id under the "data" key.
						intent.putExtra("data", tripCreateDataEntity);
						getView().setResult(intent);
					}
					getView().finish();
				}

				@Override
				public void onFailure(String message, Exception e) {
					super.onFailure(message, e);
					if(!isViewAttached()) {
						return;
					}
					getView().dismissLoadingDialog();
					showFailedToast(message);
				}
			});
		}
	}

	@Override
	public void onClickPopWindowCallback() {
		super.onClickPopWindowCallback();
	}

	@Override
	protected int getTitleResId() {
		return R.string.trip_create_title;
	}
}
