/*
 * Presenter for editing an existing trip, built on the trip-create presenter and its shared fields
 * (chosen start and end footprints, times, trip type, cover image URL). Once the footprint list is
 * loaded, it fetches the trip by id, keeps that copy as the baseline, and fills the view. It also
 * marks the trip's range in the footprint list and, for a finished trip, sets the time limits. On
 * save it checks the input, then compares it with the baseline. If nothing changed it just closes.
 * Otherwise it runs upload cover, then update trip image, then update trip, and finally posts a
 * refresh event.
 */
package com.evbevio.cyrivel.activity.page3.trip.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.trip.create.base.ITripCreateBaseModel;
import com.evbevio.cyrivel.activity.page3.trip.create.base.TripCreateBasePresenter;
import com.evbevio.cyrivel.activity.page3.trip.edit.mode.ITripEditModel;
import com.evbevio.cyrivel.activity.page3.trip.edit.mode.TripEditModel;
import com.evbevio.cyrivel.activity.page3.trip.main.mode.ReLoadCardEvent;
import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintEntity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.QueryTripInfoEntity;
import com.evbevio.cyrivel.model.UpdateTripEntity;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.DateUtil;

import org.greenrobot.eventbus.EventBus;

public class TripEditPresenter extends TripCreateBasePresenter {

    private ITripEditModel mITripEditModel;

    /**
     * Labels indexed by mChooseTripType, so valid indices are 0 to 4; indices 0 and 1 hold the
     * same label.
     */
    private String[] textArray = new String[]{"旅游", "旅游", "出差", "散心", "回家"};

    /**
     * Pattern used to parse the trip and footprint time strings returned by the model into
     * timestamps.
     */
    private final static String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * False for an in-progress trip, true for a finished one. It decides whether the end footprint
     * is drawn as an end point or a way-end point, and whether times are required.
     */
    private boolean mIsFinish;

    /**
     * Stays 0 when the intent is null or has no "extra_trip_id" extra.
     */
    private int mTripId;

    /**
     * Baseline captured from the query, used by isDataChange; while it is null, saving treats the
     * trip as unchanged.
     */
    private QueryTripInfoEntity mOriginalEntity;

    /**
     * The returned instance is also kept in mITripEditModel, which every edit-specific call below
     * null-checks before use.
     */
    @Override
    protected ITripCreateBaseModel getModel() {
        mITripEditModel = new TripEditModel();
        return mITripEditModel;
    }

    @Override
    public void initVariables(Bundle bundle, Intent intent) {
        super.initVariables(bundle, intent);
        if (intent == null)
            return;
        mTripId = intent.getIntExtra("extra_trip_id", 0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The trip is queried here, after the footprint list is available, because setDataToView marks
     * and scans mTripFootprintList. If the model is null, nothing is loaded.
     */
    @Override
    protected void loadFootPrintFinish() {
        if (mITripEditModel != null) {
            mITripEditModel.queryTripInfoById(mTripId, new CallBack<QueryTripInfoEntity>() {

                @Override
                public void onStart() {
                    super.onStart();
                    if (!isViewAttached())
                        return;
                    getView().showLoadingDialog(R.string.loading);
                }

                @Override
                public void onSuccess(QueryTripInfoEntity entity) {
                    super.onSuccess(entity);
                    if (!isViewAttached())
                        return;
                    mOriginalEntity = entity;
                    setDataToView(entity);
                    getView().dismissLoadingDialog();
                }

                @Override
                public void onFailure(String code, Exception error) {
                    super.onFailure(code, error);
                    if (!isViewAttached())
                        return;
                    getView().dismissLoadingDialog();
                    showFailedToast(code);
                }
            });
        }
    }

    /**
     * mIsFinish must be set before markFootPrint runs, because it picks the end point's type.
     */
    private void setDataToView(QueryTripInfoEntity entity) {
        String image = entity.getImage();
        int reason = entity.getReason();
        String title = entity.getTitle();
        String describe = entity.getDescribe();
        String tripBegin = entity.getTripBegin();
        String tripEnd = entity.getTripEnd();
        int status = entity.getStatus();
        if (status == 1) { // 进行中
            mIsFinish = false;
        } else { // 已完成
            mIsFinish = true;
        }
        mUploadImageUrl = image;
        mStartTime = DateUtil.formatTimeStrDetail(DateUtil.dateToStamp(tripBegin, FORMAT));
        mEndTime = DateUtil.formatTimeStrDetail(DateUtil.dateToStamp(tripEnd, FORMAT));
        markFootPrint(entity.getFromId(), entity.getToId());

        // The stored reason maps to a local type by swapping 1 and 2; values above 4 or below 0
        // become 1, and 0, 3 and 4 pass through. For example, a stored 1 becomes 2, and a stored 7
        // becomes 1. This keeps textArray indexing within 0 to 4.
        int tempReason;
        if (reason == 1)
            tempReason = 2;
        else if (reason == 2)
            tempReason = 1;
        else if (reason > 4 || reason < 0)
            tempReason = 1;
        else
            tempReason = reason;
        mChooseTripType = tempReason;

        getView().setThemIconText(mChooseTripType, textArray[mChooseTripType]);
        getView().setCoverImage(mUploadImageUrl);
        getView().setThemeText(title);
        getView().setThemeDescription(describe);
        // The time text and its limits are only set for finished trips; in-progress trips skip the
        // time widget.
        if (mIsFinish) {
            getView().setChangeTime(adapterTime(mStartTime) + "-" + adapterTime(mEndTime));
            setDataToTimeWidget(entity.getFromId(), entity.getToId());
        }
    }

    /**
     * Sets the allowed time window for a finished trip from its neighbours in the footprint list.
     * The lower bound comes from the footprint just before the start, or from the first footprint
     * when the start is at index 0. The upper bound comes from the footprint just after the end,
     * or from the current time when the end is last. For example, with 5 footprints, start at
     * index 1 and end at index 3, the limits come from indices 0 and 4; with the end at index 4,
     * the upper limit is now.
     */
    private void setDataToTimeWidget(int fromId, int toId) {
        int minIndex = 0;
        int maxIndex = 0;
        if (mTripFootprintList == null)
            return;
        for (int indexTemp = 0; indexTemp < mTripFootprintList.size(); indexTemp++) {
            TripFootprintEntity footprintEntity = mTripFootprintList.get(indexTemp);
            if (footprintEntity == null)
                continue;
            if (footprintEntity.getId() == fromId) {
                minIndex = indexTemp;
            } else if (footprintEntity.getId() == toId) {
                maxIndex = indexTemp;
            }
        }

        // If toId is not found, maxIndex stays 0, so minIndex >= maxIndex is true and no limits
        // are changed. The same exit applies when the end does not come after the start.
        if (mTripFootprintList.size() <= maxIndex || minIndex >= maxIndex) {
            return;
        }
        if (minIndex == 0) {
            TripFootprintEntity footprintEntity = mTripFootprintList.get(0);
            if (footprintEntity != null) {
                mStratTimeMini = DateUtil.dateToStamp(footprintEntity.getCreateAt(), FORMAT);
            }
        } else {
            TripFootprintEntity footprintEntity = mTripFootprintList.get(minIndex - 1);
            if (footprintEntity != null) {
                mStratTimeMini = DateUtil.dateToStamp(footprintEntity.getCreateAt(), FORMAT);
            }
        }

        if (maxIndex == mTripFootprintList.size() - 1) {
            mEndTimeMax = System.currentTimeMillis();
        } else {
            TripFootprintEntity footprintEntity = mTripFootprintList.get(maxIndex + 1);
            if (footprintEntity != null) {
                mEndTimeMax = DateUtil.dateToStamp(footprintEntity.getCreateAt(), FORMAT);
            }
        }
    }

    /**
     * Walks the list once and marks the range in order. The footprint matching fromId becomes the
     * start, the ones after it become way points, and the one matching toId becomes the end. Each
     * marked id is added to the original list. If toId never appears, isInChooseRange stays true
     * and every footprint after the start becomes a way point.
     */
    private void markFootPrint(int fromId, int toId) {
        if (mTripFootprintList == null)
            return;
        int clickPosition = 0;
        boolean isInChooseRange = false;

        for (int i = 0; i < mTripFootprintList.size(); i++) {
            TripFootprintEntity footprintEntity = mTripFootprintList.get(i);
            if (footprintEntity == null)
                continue;
            if (footprintEntity.getId() == fromId) {
                isInChooseRange = true;
                footprintEntity.setType(TripFootprintEntity.TYPE_START_POINT);
                setChooseStartEntity(footprintEntity);
                mHasStratPoint = true;
                addToOriginalFootPrintList(footprintEntity.getId());
            } else if (footprintEntity.getId() == toId) {
                // The end's index is remembered so the list scrolls to it and it becomes
                // mLastClickPosition; it stays 0 when toId is absent.
                clickPosition = i;
                isInChooseRange = false;
                if (mIsFinish) {
                    footprintEntity.setType(TripFootprintEntity.TYPE_END_POINT);
                    setChooseEndEntity(footprintEntity);
                    mHasEndPoint = true;
                    addToOriginalFootPrintList(footprintEntity.getId());
                } else {
                    footprintEntity.setType(TripFootprintEntity.TYPE_WAY_POINT_END);
                    setChooseEndEntity(footprintEntity);
                    mHasEndPoint = true;
                    addToOriginalFootPrintList(footprintEntity.getId());
                }
            } else {
                if (isInChooseRange) {
                    footprintEntity.setType(TripFootprintEntity.TYPE_WAY_POINT);
                    addToOriginalFootPrintList(footprintEntity.getId());
                }
            }
        }
        getView().setSelectedStartPointLine(true);
        mLastClickPosition = clickPosition;
        getView().setFootprintData(mTripFootprintList);
        getView().scrollToPosition(clickPosition, 100);
    }

    /**
     * Checks run in order: title, then both endpoints, then times (only for finished trips). The
     * first failure shows its toast and stops.
     */
    @Override
    public void onNextActionClick() {
        if (TextUtils.isEmpty(getView().getThemeText())) {
            getView().showToast(R.string.trip_create_input_title_tip);
            return;
        }
        if (mChooseStartEntity == null || mChooseEndEntity == null) {
            getView().showToast(R.string.trip_create_choose_city_tip);
            return;
        }
        if (mIsFinish) {
            if (TextUtils.isEmpty(mStartTime) || TextUtils.isEmpty(mEndTime)) {
                getView().showToast(R.string.trip_create_choose_time_tip);
                return;
            }
        }

        // When something changed, a local cover image triggers the upload chain (upload, then
        // update image, then update trip); otherwise only the trip itself is updated. The loading
        // dialog shown here is dismissed by whichever callback ends the chain.
        if (isDataChange(mOriginalEntity)) {
            getView().showLoadingDialog(R.string.loading);
            if (!TextUtils.isEmpty(mLocalImageUrl)) {
                uploadCoverImage(mLocalImageUrl);
            } else {
                editTip();
            }
        } else {
            getView().finish();
        }
    }

    /**
     * Second step of the cover chain: it stores the uploaded URL on the trip and, on success,
     * moves on to the trip update. An empty URL or a null model does nothing.
     */
    private void updateTripImage(String url) {
        if (!TextUtils.isEmpty(url) && mITripEditModel != null) {
            mITripEditModel.updateTripImage(mTripId, url, UserConfig.getInstance().getUserId(), new CallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String entity) {
                    super.onSuccess(entity);
                    editTip();
                }

                @Override
                public void onFailure(String code, Exception error) {
                    super.onFailure(code, error);
                    if (!isViewAttached())
                        return;
                    getView().dismissLoadingDialog();
                    showFailedToast(code);
                }
            });
        }
    }

    /**
     * Builds the update request from view text and the chosen footprints; mChooseStartEntity and
     * mChooseEndEntity must be non-null, which onNextActionClick checks first.
     */
    private void editTip() {
        UpdateTripEntity updateTripEntity = new UpdateTripEntity();
        String description = getView().getThemeDescription();
        int startId = mChooseStartEntity.getId();
        // isFin is 2 when the end is a way-end point (in progress) and 1 otherwise (finished).
        int isFin = isWayEndPoint() ? 2 : 1;
        // Reverses the load mapping by swapping 1 and 2 back, so a local type 2 is sent as reason
        // 1.
        int reason = 1;
        if (mChooseTripType == 1)
            reason = 2;
        else if (mChooseTripType == 2)
            reason = 1;
        else
            reason = mChooseTripType;
        String title = getView().getThemeText();
        int toId = mChooseEndEntity.getId();
        String tripBegin = mStartTime;
        String tripEnd = mEndTime;
        updateTripEntity.setDescribe(TextUtils.isEmpty(description) ? "" : description);
        updateTripEntity.setId(mTripId);
        updateTripEntity.setIsFin(isFin);
        updateTripEntity.setReason(reason);
        updateTripEntity.setTitle(title);
        updateTripEntity.setTripBegin(tripBegin);
        updateTripEntity.setTripEnd(tripEnd);
        updateTripEntity.setFromId(startId);
        updateTripEntity.setToId(toId);

        if (mITripEditModel != null) {
            mITripEditModel.updateTrip(updateTripEntity, new CallBack<String>() {
                @Override
                public void onSuccess(String entity) {
                    super.onSuccess(entity);
                    if (!isViewAttached())
                        return;
                    getView().dismissLoadingDialog();
                    getView().finish();
                    // Only after a successful update does it close the screen and post a refresh
                    // event.
                    ReLoadCardEvent event = new ReLoadCardEvent();
                    event.isRefresh = true;
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFailure(String code, Exception error) {
                    super.onFailure(code, error);
                    if (!isViewAttached())
                        return;
                    getView().dismissLoadingDialog();
                    showFailedToast(code);
                }
            });
        }
    }

    /**
     * First step of the cover chain; the returned URL replaces mUploadImageUrl before it is passed
     * on to updateTripImage.
     */
    private void uploadCoverImage(String localImageUrl) {
        if (mITripEditModel != null) {
            mITripEditModel.uploadCoverImage(localImageUrl, new CallBack<String>() {
                @Override
                public void onSuccess(String entity) {
                    super.onSuccess(entity);
                    mUploadImageUrl = entity;
                    updateTripImage(entity);
                }

                @Override
                public void onFailure(String code, Exception error) {
                    super.onFailure(code, error);
                    if (!isViewAttached())
                        return;
                    getView().dismissLoadingDialog();
                    showFailedToast(code);
                }
            });
        }
    }

    /**
     * @return 是否有更改
     */
    private boolean isDataChange(QueryTripInfoEntity originalEntity) {
        if (originalEntity == null)
            return false;
        try {
            originalEntity.getImage();
            // Swaps 1 and 2 to match the local type numbering; unlike setDataToView, out-of-range
            // values are not clamped here.
            int reason = originalEntity.getReason();

            if (reason == 1)
                reason = 2;
            else if (reason == 2)
                reason = 1;

            String title = originalEntity.getTitle();
            if (title == null)
                title = "";
            String description = originalEntity.getDescribe();
            if (description == null)
                description = "";
            // Stored times are reformatted with formatTimeStr before being compared with
            // mStartTime and mEndTime.
            String startTime = originalEntity.getTripBegin();
            startTime = DateUtil.formatTimeStr(DateUtil.dateToStamp(startTime, FORMAT));
            String endTime = originalEntity.getTripEnd();
            endTime = DateUtil.formatTimeStr(DateUtil.dateToStamp(endTime, FORMAT));

            // Any picked local image counts as a change, whatever the other fields hold.
            if (!TextUtils.isEmpty(mLocalImageUrl))
                return true;
            if (reason != mChooseTripType)
                return true;
            if (!title.equals(getView().getThemeText()))
                return true;
            if (!description.equals(getView().getThemeDescription()))
                return true;
            if (!startTime.equals(mStartTime))
                return true;
            if (!endTime.equals(mEndTime))
                return true;
            if (mChooseStartEntity != null && mChooseStartEntity.getId() != originalEntity.getFromId())
                return true;
            if (mChooseEndEntity != null) {
                if (mChooseEndEntity.getId() != originalEntity.getToId())
                    return true;
                // Compares the end point's kind with mIsFinish; onClickPopWindowCallback can set
                // mIsFinish to true after loading.
                if (!isWayEndPoint() != mIsFinish) //isFin  1:已完成,2:进行中
                    return true;
            }
        } catch (Exception e) {}

        return false;
    }

    /**
     * Besides the base behaviour, this marks the trip as finished for the later save checks and
     * comparison.
     */
    @Override
    public void onClickPopWindowCallback() {
        super.onClickPopWindowCallback();
        mIsFinish = true;
    }

    @Override
    protected int getActionBtnTextResId() {
        return R.string.save;
    }

    @Override
    protected int getTitleResId() {
        return R.string.trip_edit_title;
    }
}
