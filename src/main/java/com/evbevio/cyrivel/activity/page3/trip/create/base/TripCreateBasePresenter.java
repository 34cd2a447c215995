/*
 * Builds a trip from the user's footprint history by letting them pick a contiguous run of points
 * in a list. onStart loads the footprints through a subclass-supplied model, flattens the grouped
 * records into one TripFootprintEntity list, and shows it. Each tap goes through onItemCityClick,
 * which uses the last tapped position and the start/end flags to mark a start, then an end or a
 * way-point end. It relabels entity types across the range and derives the trip's time window from
 * neighbouring entries. Dialog, date, trip-type and cover callbacks update shared protected
 * fields, which subclasses read when onNextActionClick runs.
 */
package com.evbevio.cyrivel.activity.page3.trip.create.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintEntity;
import com.evbevio.cyrivel.base.mvp.BasePresenter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.UserBeenEntity;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class TripCreateBasePresenter extends BasePresenter<ITripCreateBaseView> {
    //创建新行程时,起始点和结束点起始时间
    protected long mStratTimeMini;
    /**
     * Bounds in milliseconds handed to the date dialog. getChangeTime sets the lower one from the
     * entry before the start point, or from the first entry. It sets this upper one from the entry
     * after the end point, or from the current time when the end is the last entry.
     */
    protected long mEndTimeMax;
    /**
     * Both strings use the "yyyy-MM-dd HH:mm:ss" pattern. They are null after clearTime until an
     * end point is chosen or the date dialog reports back.
     */
    protected String mStartTime;
    protected String mEndTime;
    //是否选择了起始点
    protected boolean mHasStratPoint = false;
    //是否选择了结束点
    protected boolean mHasEndPoint = false;
    //记录最后一次点击的位置
    protected int mLastClickPosition = -1;
    /**
     * Holds the entity typed END_POINT or WAY_POINT_END; isWayEndPoint reads its type to block the
     * date dialog.
     */
    protected TripFootprintEntity mChooseEndEntity;
    protected TripFootprintEntity mChooseStartEntity;
    /**
     * Entity types are changed in place and the same list is passed back to the view after each
     * change, so list positions coming from the view index directly into it.
     */
    protected List<TripFootprintEntity> mTripFootprintList = new ArrayList<>();
    //行程类型
    protected int mChooseTripType = 1;

    /**
     * 封面图信息
     */
    //真实图片路径
    protected String mLocalImageUrl;
    //网络图片路径
    protected String mUploadImageUrl;
    /**
     * Assigned once in the constructor through the abstract getModel(), which runs before any
     * subclass field initializers.
     */
    private ITripCreateBaseModel mITripCreateBaseModel;
    //原始的轨迹列表
    private List<Integer> mOriginalFootPrintIdList = new ArrayList<>();
    /**
     * Thirty days in milliseconds: 60*60*24*1000*30 = 2,592,000,000. The leading long literal
     * keeps the product from overflowing int, whose maximum is 2,147,483,647.
     */
    private final long MAX_OFF_TIME = 60L * 60 * 24 * 1000 * 30;

    @Override
    public void onStart() {
        if (!isViewAttached()) {
            return;
        }
        // Title and button text come from the subclass. The event-bus registration made here is
        // undone in detachView.
        getView().setTitle(getTitleResId());
        getView().setActionBtnText(getActionBtnTextResId());
        getView().regEventBus();
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        //获取用户的行程轨迹
        getUserBeenList();
    }

    public TripCreateBasePresenter() {
        // A null model is tolerated; getUserBeenList then does nothing.
        mITripCreateBaseModel = getModel();
    }

    @Override
    public void initVariables(Bundle savedInstanceState, Intent intent) {

    }

    /**
     * 点击轨迹
     */
    protected void onItemCityClick(View view, TripFootprintEntity entity, int position) {
        if (!isViewAttached()) {
            return;
        }
        // A repeated tap on the same position is ignored while no end is chosen. If the last list
        // entry is a way-point end, the tap promotes it to a real end. Otherwise the tap falls
        // through and restarts the selection from this position.
        if (mLastClickPosition == position) {
            if (!mHasEndPoint) {
                return;
            }
            if (isTypeWayPointEnd()) {
                //如果最后一个为途经点的话,拦截点击
                onClickPopWindowCallback();
                return;
            }
        }
        //点击的位置如果有箭头,说明已选中或者已到达
        if (!isArrowToSelected(entity)) {
            getView().showFootprintDisableTip();
            return;
        }
        //选择了轨迹就隐藏结束点
        getView().hideEndPointView();
        // Once both ends exist, any valid tap starts a fresh selection.
        if (mHasEndPoint) {
            //如果已选择了结束点,那么选择起始点
            setNewTripStart(position);
        } else {
            if (mHasStratPoint) {
                //是否可以选择当前点为终点,这个当前点是相对于上一次点击的事件的位置的
                if (isArrowToSelectedEnd(mLastClickPosition, position)) {
                    //如果是最后一个点的话
                    if (position == mTripFootprintList.size() - 1) {
                        // For the final entry the user chooses between a way-point end and a real
                        // end. mLastClickPosition is updated later by onDialogWayCallback or
                        // onDialogEndCallback.
                        getView().showChooseWayOrEndDialog(mLastClickPosition, position, mTripFootprintList.get(position).getToPlace());
                        return;
                    }
                    //选中了结束点
                    setTripEndView(mLastClickPosition, position);
                } else {
                    //如果选择的时间大于限制时间
                    if (isOverCityTime(mLastClickPosition, position)) {
                        getView().showToast(R.string.trip_create_choose_city_time_over);
                    } else if (isContainDisEnablePoint(mLastClickPosition, position)) {
                        getView().showToast(R.string.trip_create_choose_city_contain_other);
                    }
                    //选择了新的起始点
                    setNewTripStart(position);
                }
            } else {
                //选择了起始点
                setNewTripStart(position);
            }
        }
        // Later taps are measured against this position, which after setNewTripStart is the start
        // point itself.
        resetLastClickPosition(position);
    }

    private boolean isOverCityTime(int lastClickPosition, int position) {

        try {
            // Returns false when the last position is the final entry, when it is not before the
            // tapped one, or when parsing throws.
            if (mTripFootprintList != null && mTripFootprintList.size() - 1 > lastClickPosition) {
                if (lastClickPosition < position) {
                    // The gap is measured from the entry after the start, matching getChangeTime,
                    // which takes the trip's start time from that same entry. For example, start 3
                    // and tap 7 compare entries 4 and 7.
                    TripFootprintEntity lastEntity = mTripFootprintList.get(lastClickPosition + 1);
                    TripFootprintEntity currentEntity = mTripFootprintList.get(position);
                    if (lastEntity != null && currentEntity != null) {
                        long lastTime = DateUtil.dateToStamp(lastEntity.getCreateAt(), "yyyy-MM-dd HH:mm:ss");
                        long currentTime = DateUtil.dateToStamp(currentEntity.getCreateAt(), "yyyy-MM-dd HH:mm:ss");
                        long subTime = currentTime - lastTime;
                        if (subTime > MAX_OFF_TIME) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * 重置上一次的点击位置
     *
     * @param position
     */
    public void resetLastClickPosition(int position) {
        // Public so subclasses and dialog callbacks can keep the tap anchor in step with the
        // selection.
        this.mLastClickPosition = position;
    }

    /**
     * 选择了新的起始点,那么结束点的标记需要全清楚
     *
     * @param position
     */
    private void setNewTripStart(int position) {
        // Order matters: every non-disabled type and both chosen entities are cleared first, then
        // the times, and only then is the new start marked.
        clearOldTripType();
        //初始时间自动为空
        clearTime();
        if (mTripFootprintList != null && mTripFootprintList.size() > position) {
            TripFootprintEntity entity = mTripFootprintList.get(position);
            if (entity != null) {
                entity.setType(TripFootprintEntity.TYPE_START_POINT);
                getView().setFootprintData(mTripFootprintList);
                //开始点发生时间改变后要显示新的线
                getView().setSelectedStartPointLine(false);
                mHasStratPoint = true;
                setChooseStartEntity(entity);
                mHasEndPoint = false;
                setChooseEndEntity(null);
            }
        }
    }

    private void clearTime() {
        mStartTime = null;
        mEndTime = null;
        if (isViewAttached()) {
            // Shows the date hint string while no time range is set.
            getView().setChangeTime(R.string.trip_choose_date_hine);
        }
    }

    /**
     * 显示选择行程类型
     */
    public void clickShowChooseTripTypeDialog() {
        if (!isViewAttached()) {
            return;
        }
        // The current type is passed so the dialog can preselect it.
        getView().showChooseTripTypeDialog(mChooseTripType);
    }

    /**
     * 设置行程类型
     *
     * @param chooseTripType
     */
    public void setChooseTripType(int chooseTripType) {
        // Stored without validation; the default is 1.
        this.mChooseTripType = chooseTripType;
    }

    /**
     * 点击的位置是否可选
     *
     * @return
     */
    private boolean isArrowToSelected(TripFootprintEntity entity) {
        return entity != null && entity.getType() != TripFootprintEntity.TYPE_DISENABLE;
    }

    /**
     * 是否可以选择结束点
     *
     * @param lastEndPoint
     * @param currentEndPoint
     * @return
     */
    private boolean isArrowToSelectedEnd(int lastEndPoint, int currentEndPoint) {
        // All three conditions must hold. isOverCityTime is evaluated last and only when the range
        // is free of blocked points.
        return lastEndPoint < currentEndPoint
                && !isContainDisEnablePoint(lastEndPoint, currentEndPoint)
                && !isOverCityTime(lastEndPoint, currentEndPoint);
    }

    private boolean isContainTripHimSelf(int id) {
        if (mOriginalFootPrintIdList != null) {
            for (int i = 0; i < mOriginalFootPrintIdList.size(); i++) {
                // Linear scan; the stored Integer is unboxed for the comparison with the int id.
                if (id == mOriginalFootPrintIdList.get(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 包含不可选择点
     *
     * @param lastEndPoint
     * @param currentEndPoint
     * @return
     */
    private boolean isContainDisEnablePoint(int lastEndPoint, int currentEndPoint) {
        // The range is inclusive of both ends. Status 2 blocks anywhere, status 1 blocks
        // everywhere except the end, and status 3 blocks everywhere except the start. For example,
        // with range 2..5, status 3 at index 2 is allowed but at index 4 blocks, and status 1 at
        // index 5 is allowed but at index 3 blocks.
        if (mTripFootprintList != null && mTripFootprintList.size() > currentEndPoint) {
            // A negative anchor, such as the initial -1, means there is no range to check.
            if (lastEndPoint < 0) {
                return false;
            }
            for (int i = lastEndPoint; i <= currentEndPoint; i++) {
                TripFootprintEntity tripFootprintEntity = mTripFootprintList.get(i);
                if (tripFootprintEntity != null) {
                    if (!isContainTripHimSelf(tripFootprintEntity.getId())) {
                        if (tripFootprintEntity.getFinishStatus() == 2) {
                            return true;
                        }
                        if (i != currentEndPoint && tripFootprintEntity.getFinishStatus() == 1) {
                            return true;
                        }
                        if (i > lastEndPoint && tripFootprintEntity.getFinishStatus() == 3) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 设置新的行程类型
     *
     * @param startPoint
     * @param endPoint
     * @param isTrue     true 结束,false 途经点
     */
    private void setNewTripType(int startPoint, int endPoint, boolean isTrue) {
        // Only indices inside [startPoint, endPoint] are retyped; callers clear the rest
        // beforehand through setNewTripStart. Does nothing when endPoint is past the list end.
        if (mTripFootprintList != null && mTripFootprintList.size() > endPoint) {
            for (int i = startPoint; i <= endPoint; i++) {
                TripFootprintEntity tripFootprintEntity = mTripFootprintList.get(i);
                if (tripFootprintEntity != null) {
                    if (i == startPoint) {
                        tripFootprintEntity.setType(TripFootprintEntity.TYPE_START_POINT);
                        setChooseStartEntity(tripFootprintEntity);
                    } else {
                        //最后一个点
                        if (i == endPoint) {
                            if (isTrue) {
                                tripFootprintEntity.setType(TripFootprintEntity.TYPE_END_POINT);
                                setChooseEndEntity(tripFootprintEntity);
                            } else {
                                tripFootprintEntity.setType(TripFootprintEntity.TYPE_WAY_POINT_END);
                                setChooseEndEntity(tripFootprintEntity);
                            }
                        } else {
                            tripFootprintEntity.setType(TripFootprintEntity.TYPE_WAY_POINT);
                        }
                    }
                }
            }
        }
    }

    /**
     * 清空旧的行程类型
     */
    private void clearOldTripType() {
        if (mTripFootprintList != null) {
            for (TripFootprintEntity tripFootprintEntity : mTripFootprintList) {
                // DISENABLE entries keep their type; every other non-null entry goes back to
                // ENABLE.
                if (tripFootprintEntity != null && tripFootprintEntity.getType() != TripFootprintEntity.TYPE_DISENABLE) {
                    tripFootprintEntity.setType(TripFootprintEntity.TYPE_ENABLE);
                }
            }
        }
        setChooseStartEntity(null);
        setChooseEndEntity(null);
    }

    /**
     * 设置选择终点需要更新的信息和界面
     *
     * @param lastStartPoint
     * @param currentEndPoint
     */
    private void setTripEndView(int lastStartPoint, int currentEndPoint) {
        // Steps run in this order: retype the range, refresh the list, switch to the full line,
        // set both flags, derive the times, then display "start-end" in the short date format.
        setNewTripType(lastStartPoint, currentEndPoint, true);
        getView().setFootprintData(mTripFootprintList);
        //结束点发生时间改变后要显示新的线
        getView().setSelectedStartPointLine(true);
        mHasStratPoint = true;
        mHasEndPoint = true;
        getChangeTime(lastStartPoint, currentEndPoint);
        getView().setChangeTime(adapterTime(mStartTime) + "-" + adapterTime(mEndTime));
    }

    private void setTripWayEndView(int lastStartPoint, int currentEndPoint) {
        // Same sequence as setTripEndView, except the last point becomes a way-point end; that
        // blocks showChooseDateDialog until it is promoted.
        setNewTripType(lastStartPoint, currentEndPoint, false);
        getView().setFootprintData(mTripFootprintList);
        //结束点发生时间改变后要显示新的线
        getView().setSelectedStartPointLine(true);
        mHasStratPoint = true;
        mHasEndPoint = true;
        getChangeTime(lastStartPoint, currentEndPoint);
        getView().setChangeTime(adapterTime(mStartTime) + "-" + adapterTime(mEndTime));
    }

    /**
     * 点击选择途经点回调
     *
     * @param lastStartPoint
     * @param currentEndPoint
     */
    public void onDialogWayCallback(int lastStartPoint, int currentEndPoint) {
        if (!isViewAttached()) {
            return;
        }
        // The analytics click is reported before the selection changes.
        APIClient.reportClick("5.0.6.0");
        setTripWayEndView(lastStartPoint, currentEndPoint);
        resetLastClickPosition(currentEndPoint);
        // The end-point button stays visible so the way-point end can later be promoted.
        getView().showEndPointView();
        getView().scrollToPosition(currentEndPoint, 100L);
    }

    /**
     * 点击设置结束点弹窗回调
     */
    protected void onClickPopWindowCallback() {
        if (!isViewAttached()) {
            return;
        }
        if (mTripFootprintList != null) {
            int lastClickPosition = 0;
            int currentPosition = 0;
            // Finds the start index seen before the first WAY_POINT_END and stops at that
            // way-point end. Either index stays 0 if no such entry exists.
            for (int i = 0; i < mTripFootprintList.size(); i++) {
                TripFootprintEntity type = mTripFootprintList.get(i);
                if (type != null) {
                    if (type.getType() == TripFootprintEntity.TYPE_START_POINT) {
                        lastClickPosition = i;
                    } else if (type.getType() == TripFootprintEntity.TYPE_WAY_POINT_END) {
                        currentPosition = i;
                        break;
                    }
                }
            }
            // Promotes the way-point end to a real end over the same range.
            onDialogEndCallback(lastClickPosition, currentPosition);
            getView().hideEndPointView();
        }
    }

    /**
     * 点击结束点回调
     *
     * @param lastStartPoint
     * @param currentEndPoint
     */
    public void onDialogEndCallback(int lastStartPoint, int currentEndPoint) {
        if (!isViewAttached()) {
            return;
        }
        setTripEndView(lastStartPoint, currentEndPoint);
        // Keeps the tap anchor on the end so a repeated tap there is handled by the same-position
        // rules.
        resetLastClickPosition(currentEndPoint);
    }

    /**
     * 选择时间的弹窗回调
     *
     * @param start
     * @param end
     * @param timeText
     */
    public void onChooseDateDialogCallback(String start, String end, String timeText) {
        // Times are updated even without an attached view; only the displayed text needs the view.
        changeDateFromDateDialog(start, end);
        if (!isViewAttached()) {
            return;
        }
        if (!TextUtils.isEmpty(timeText)) {
            getView().setChangeTime(timeText);
        }
    }

    /**
     * 选择时间的时候
     *
     * @param start
     * @param end
     */
    private void changeDateFromDateDialog(String start, String end) {
        //自动填充时间算法
        //比较起始点和结束点时间是否和时间选择器的时间一样,如果一样取自动算出来的结果时间,不一样取选择器的时间
        long startTime = DateUtil.dateToStamp(start, "yyyy-MM-dd");
        // The dialog only returns days. If the picked start day equals the day of the automatic
        // lower bound, that precise timestamp is kept; for example, a bound at 14:30 keeps 14:30.
        // A different day uses the day-only stamp parsed from the dialog string.
        Date startTimeFromDateDialog = new Date(startTime);
        Date startTimeFromAuto = new Date(mStratTimeMini);
        if (DateUtil.isSameDay(startTimeFromDateDialog, startTimeFromAuto)) {
            mStartTime = DateUtil.formatTimeStrDetail(mStratTimeMini);
        } else {
            mStartTime = DateUtil.formatTimeStrDetail(startTime);
        }

        long endTime = DateUtil.dateToStamp(end, "yyyy-MM-dd");
        Date endTimeFromDateDialog = new Date(endTime);
        Date endTimeFromAuto = new Date(mEndTimeMax);
        // Same rule for the end, compared against the automatic upper bound.
        if (DateUtil.isSameDay(endTimeFromDateDialog, endTimeFromAuto)) {
            mEndTime = DateUtil.formatTimeStrDetail(mEndTimeMax);
        } else {
            mEndTime = DateUtil.formatTimeStrDetail(endTime);
        }
    }

    /**
     * 滑动到了实时是否需要开放结束点按钮
     */
    public void onScrollStateIdleRightEnd() {
        if (!isViewAttached()) {
            return;
        }
        // Scrolling to the right edge reveals the end-point button only when the last entry is a
        // pending way-point end.
        if (isTypeWayPointEnd()) {
            getView().showEndPointView();
        }
    }

    private boolean isTypeWayPointEnd() {
        // Needs at least two entries and looks only at the final one.
        if (mTripFootprintList != null && mTripFootprintList.size() > 1) {
            TripFootprintEntity footprintEntity = mTripFootprintList.get(mTripFootprintList.size() - 1);
            return footprintEntity != null && footprintEntity.getType() == TripFootprintEntity.TYPE_WAY_POINT_END;
        }
        return false;
    }

    /**
     * 滑动到了其他状态需要关闭结束点按钮
     */
    public void onScrollStateOther() {
        if (!isViewAttached()) {
            return;
        }
        // Any other scroll state hides the button regardless of selection.
        getView().hideEndPointView();
    }

    /**
     * 是否需要显示顶部的分割线
     * 开始点开始,结束点结束
     *
     * @param total
     * @param position
     * @return
     */
    public boolean onIsDivideLineCallback(List<TripFootprintEntity> total, TripFootprintEntity entity, int position) {
        // If the entity has a merged partner, that partner's original type and finish status
        // decide the rule, but the entity's own type is always checked. Null entities never draw
        // the line.
        if (entity != null) {
            TripFootprintEntity mergeEntity = entity.getMergeEntity();
            if (mergeEntity == null) {
                switch (entity.getCustomOriginalType()) {
                    case 1://未'到过'其他地方
                    case 2://未'到过'本地
                        // Types 1 and 2 draw only for finish status 3. A start point draws only
                        // until an end is chosen, and other types draw.
                        if (entity.getFinishStatus() != 3) {
                            return false;
                        }
                        if (entity.getType() == TripFootprintEntity.TYPE_START_POINT) {
                            return !this.mHasEndPoint;
                        }
                        break;
                    case 3://没有给任何空白天
                    case 4://最后一天未到达过任何地方
                        // Types 3 and 4 ignore finish status. A start point draws only until an
                        // end is chosen, way points never draw, and other types draw.
                        if (entity.getType() == TripFootprintEntity.TYPE_START_POINT) {
                            return !this.mHasEndPoint;
                        }
                        if (entity.getType() == TripFootprintEntity.TYPE_WAY_POINT) {
                            return false;
                        }
                        break;
                    default:
                        // Any other original type never draws.
                        return false;
                }
            } else {
                switch (mergeEntity.getCustomOriginalType()) {
                    case 1://未'到过'其他地方
                    case 2://未'到过'本地
                        if (mergeEntity.getFinishStatus() != 3) {
                            return false;
                        }
                        if (entity.getType() == TripFootprintEntity.TYPE_START_POINT) {
                            return !this.mHasEndPoint;
                        }
                        break;
                    case 3://没有给任何空白天
                    case 4://最后一天未到达过任何地方
                        if (entity.getType() == TripFootprintEntity.TYPE_START_POINT) {
                            return !this.mHasEndPoint;
                        }
                        if (entity.getType() == TripFootprintEntity.TYPE_WAY_POINT) {
                            return false;
                        }
                        break;
                    default:
                        return false;
                }
            }
            return true;
        }
        return false;
    }

    protected void setUserBeenResultList(List<TripFootprintEntity> trip) {
        // Contents are replaced in place, so the field keeps the same list object; a null result
        // leaves the old contents untouched.
        if (mTripFootprintList != null && trip != null) {
            mTripFootprintList.clear();
            mTripFootprintList.addAll(trip);
        }
    }

    public void changeCoverImageCall(String localImageUrl) {
        if (!isViewAttached()) {
            return;
        }
        // Only the local path is stored here; mUploadImageUrl is not touched.
        this.mLocalImageUrl = localImageUrl;
        getView().setCoverImage(localImageUrl);
    }

    @Override
    public void detachView() {
        if (isViewAttached()) {
            // Unregistering before super.detachView() lets getView() still return the view.
            getView().unRegEventBus();
        }
        super.detachView();
    }

    protected void setChooseStartEntity(TripFootprintEntity chooseStartEntity) {
        this.mChooseStartEntity = chooseStartEntity;
    }

    /**
     * Subclasses submit the trip here using the selection, times, trip type and cover fields.
     */
    public abstract void onNextActionClick();

    /**
     * 显示选择日期的Dialog
     */
    public void showChooseDateDialog() {
        if (!isViewAttached()) {
            return;
        }
        if (mHasEndPoint) {
            // The date dialog opens only for a real end; a way-point end shows a tip instead. With
            // no end yet, a different tip is shown.
            if (isWayEndPoint()) {
                getView().showToast(R.string.trip_create_choose_city_tip3);
                return;
            }
            // The detailed time strings are reparsed and reformatted into the dialog's display
            // form, alongside the millisecond bounds.
            String startTime = DateUtil.formatTimeStr(DateUtil.dateToStamp(mStartTime, "yyyy-MM-dd HH:mm:ss"));
            String endTime = DateUtil.formatTimeStr(DateUtil.dateToStamp(mEndTime, "yyyy-MM-dd HH:mm:ss"));
            getView().showChooseDateDialog(mStratTimeMini, mEndTimeMax, startTime, endTime);
        } else {
            getView().showToast(R.string.trip_create_choose_city_tip2);
        }
    }

    protected boolean isWayEndPoint() {
        return mChooseEndEntity != null && mChooseEndEntity.getType() == TripFootprintEntity.TYPE_WAY_POINT_END;
    }

    protected abstract int getTitleResId();

    protected abstract int getActionBtnTextResId();

    /**
     * Called from the base constructor, before any subclass field initializers run.
     */
    protected abstract ITripCreateBaseModel getModel();

    /**
     * Runs after the footprint list has been stored and shown to the view.
     */
    protected abstract void loadFootPrintFinish();

    protected String adapterTime(String time) {
        try {
            // Includes the year only when the time is not in the current calendar year. On any
            // parse or format exception the input string is returned unchanged.
            long start = DateUtil.dateToStamp(time, "yyyy-MM-dd HH:mm:ss");
            if (isShowYear(time)) {
                return DateUtil.formatTimeStringYearMonthAndDay2(start);
            } else {
                return DateUtil.formatTimeStringMonthAndDay(start);
            }
        } catch (Exception ignored) {
        }

        return time;
    }


    /**
     * 设置轨迹之前的行程时间
     *
     * @param lastStartPoint
     * @param currentEndPoint
     */
    private void getChangeTime(int lastStartPoint, int currentEndPoint) {
        // Example with ten entries, start 2 and end 5: the start time comes from entry 3 and the
        // end time from entry 6. The lower bound comes from entry 1 and the upper bound from entry
        // 6. It does nothing when the start is not before the end or the end is past the list.
        if (mTripFootprintList != null && mTripFootprintList.size() > currentEndPoint) {
            if (lastStartPoint >= currentEndPoint) {
                return;
            }
            //设置起始时间
            TripFootprintEntity startEntity = mTripFootprintList.get(lastStartPoint + 1);
            if (startEntity != null) {
                mStartTime = startEntity.getCreateAt();
            }
            //设置结束时间
            if (currentEndPoint == mTripFootprintList.size() - 1) {
                // When the end is the final entry, the end time and the upper bound come from the
                // current time.
                mEndTime = DateUtil.formatTimeStrDetail(System.currentTimeMillis());
            } else {
                TripFootprintEntity endEntity = mTripFootprintList.get(currentEndPoint + 1);
                if (endEntity != null) {
                    mEndTime = endEntity.getCreateAt();
                }
            }
            //获取创建新行程时的起始点
            if (lastStartPoint == 0) {
                TripFootprintEntity endEntity = mTripFootprintList.get(0);
                if (endEntity != null) {
                    mStratTimeMini = DateUtil.dateToStamp(endEntity.getCreateAt(), "yyyy-MM-dd HH:mm:ss");
                }
            } else {
                TripFootprintEntity entity = mTripFootprintList.get(lastStartPoint - 1);
                if (entity != null) {
                    mStratTimeMini = DateUtil.dateToStamp(entity.getCreateAt(), "yyyy-MM-dd HH:mm:ss");

                }
            }
            if (currentEndPoint == mTripFootprintList.size() - 1) {
                // The upper bound is parsed back from the end-time string built above.
                mEndTimeMax = DateUtil.dateToStamp(mEndTime, "yyyy-MM-dd HH:mm:ss");
            } else {
                TripFootprintEntity entity = mTripFootprintList.get(currentEndPoint + 1);
                if (entity != null) {
                    mEndTimeMax = DateUtil.dateToStamp(entity.getCreateAt(), "yyyy-MM-dd HH:mm:ss");
                }

            }
        }
    }


    protected void setChooseEndEntity(TripFootprintEntity chooseEndEntity) {
        this.mChooseEndEntity = chooseEndEntity;
    }

    /**
     * 获取用户足迹列表
     */
    private void getUserBeenList() {
        if (mITripCreateBaseModel != null) {
            // Queries with the current user id and the application's current city post code.
            mITripCreateBaseModel.getUserBeenList(UserConfig.getInstance().getUserId(), ApplicationLike.currentCityPostCode, new CallBack<List<UserBeenEntity>>() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (!isViewAttached()) {
                        return;
                    }
                    // The loading dialog opened here is dismissed in both onSuccess and onFailure.
                    getView().showLoadingDialog(R.string.loading);
                }

                @Override
                public void onSuccess(List<UserBeenEntity> list) {
                    super.onSuccess(list);
                    if (!isViewAttached()) {
                        return;
                    }
                    // Order: dismiss loading, flatten the groups, store them, show them, then let
                    // the subclass react through loadFootPrintFinish.
                    getView().dismissLoadingDialog();
                    ArrayList<TripFootprintEntity> tripFootprintEntities = adapterUserBeenData(list);
                    setUserBeenResultList(tripFootprintEntities);
                    getView().setFootprintData(tripFootprintEntities);
                    loadFootPrintFinish();
                }

                @Override
                public void onFailure(String errorMessage, Exception e) {
                    super.onFailure(errorMessage, e);
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().dismissLoadingDialog();
                    // Falls back to a generic network message when the server text is empty.
                    showFailedToast(errorMessage);
                }
            });
        }
    }

    private ArrayList<TripFootprintEntity> adapterUserBeenData(List<UserBeenEntity> list) {
        // Flattens groups into one list, copying each sub-item and tagging it with its group's
        // type. lastEntity carries across groups, so a group's opening item can merge into the
        // previous group's reference entry instead of being added.
        ArrayList<TripFootprintEntity> arrayList = new ArrayList<>();
        if (list != null) {
            TripFootprintEntity lastEntity = null;
            for (UserBeenEntity userBeenEntity : list) {
                if (userBeenEntity != null) {
                    List<UserBeenEntity.SubListBean> subList = userBeenEntity.getSubList();
                    if (subList != null) {
                        for (int i = 0; i < subList.size(); i++) {
                            UserBeenEntity.SubListBean subListBean = subList.get(i);
                            if (subListBean != null) {
                                TripFootprintEntity tripFootprintEntity = new TripFootprintEntity();
                                tripFootprintEntity.setId(subListBean.getId());
                                tripFootprintEntity.setToPlace(subListBean.getToPlace());
                                tripFootprintEntity.setCreateAt(subListBean.getCreateAt());
                                tripFootprintEntity.setToPlacePostCode(subListBean.getToPlacePostCode());
                                tripFootprintEntity.setPlaceDistance(subListBean.getPlaceDistance());
                                tripFootprintEntity.setTripId(subListBean.getTripId());
                                tripFootprintEntity.setFinishStatus(subListBean.getFinishStatus());
                                tripFootprintEntity.setCustomOriginalType(userBeenEntity.getType());
                                switch (tripFootprintEntity.getFinishStatus()) {
                                    // Status 1 items never become the merge reference; they are
                                    // either added or merged.
                                    case 1:
                                        adapterUserBeenDataStartPoi(arrayList, lastEntity, tripFootprintEntity);
                                        break;
                                    case 2:
                                        tripFootprintEntity.setType(TripFootprintEntity.TYPE_DISENABLE);
                                        arrayList.add(tripFootprintEntity);
                                        break;
                                    case 3:
                                        // Status 3 items become the reference for the next group's
                                        // merge check.
                                        tripFootprintEntity.setType(TripFootprintEntity.TYPE_ENABLE);
                                        arrayList.add(tripFootprintEntity);
                                        lastEntity = tripFootprintEntity;
                                        break;
                                    default:
                                        // For other statuses, only the first item of a group is
                                        // merge-checked. Later items are added as ENABLE, and the
                                        // group's last item becomes the reference.
                                        if (i == 0) {
                                            adapterUserBeenDataStartPoi(arrayList, lastEntity, tripFootprintEntity);
                                        } else {
                                            tripFootprintEntity.setType(TripFootprintEntity.TYPE_ENABLE);
                                            arrayList.add(tripFootprintEntity);
                                            //只有最后一个点作为下一组合并的参照
                                            if (i == subList.size() - 1) {
                                                lastEntity = tripFootprintEntity;
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    private void adapterUserBeenDataStartPoi(ArrayList<TripFootprintEntity> arrayList,
                                             TripFootprintEntity lastEntity, TripFootprintEntity tripFootprintEntity1) {
        // With no reference, the item is simply added as ENABLE.
        if (lastEntity == null) {
            tripFootprintEntity1.setType(TripFootprintEntity.TYPE_ENABLE);
            arrayList.add(tripFootprintEntity1);
        } else {
            // Same id as the reference: the new item is not added but attached as its merge
            // entity. A status 3 reference becomes DISENABLE, so it can no longer be picked. For
            // example, a group ending with id 7 at status 3 followed by one starting with id 7 at
            // status 1 leaves one disabled entry for id 7.
            if (lastEntity.getId() == tripFootprintEntity1.getId()) {
                if (lastEntity.getFinishStatus() == 3) {
                    lastEntity.setType(TripFootprintEntity.TYPE_DISENABLE);
                }
                lastEntity.setMergeEntity(tripFootprintEntity1);
            } else {
                tripFootprintEntity1.setType(TripFootprintEntity.TYPE_ENABLE);
                arrayList.add(tripFootprintEntity1);
            }
        }
    }

    protected void showFailedToast(String errorMessage) {
        // There is no attach check here, so callers must ensure a view is attached.
        if (!TextUtils.isEmpty(errorMessage)) {
            getView().showToast(errorMessage);
        } else {
            getView().showToast(R.string.error_network);
        }
    }

    protected void addToOriginalFootPrintList(int tripId) {
        // The parameter is stored as-is and compared against entity ids in isContainTripHimSelf.
        if (mOriginalFootPrintIdList != null) {
            mOriginalFootPrintIdList.add(tripId);
        }
    }

    private boolean isShowYear(String endTime) {
        try {
            // Compares the parsed year with the current year in the default calendar. A parse
            // exception yields false, which means no year is shown.
            long tripCreateTimeLong = DateUtil.dateToStamp(endTime, "yyyy-MM-dd HH:mm:ss");
            Calendar instance1 = Calendar.getInstance();
            Date date1 = new Date(tripCreateTimeLong);
            instance1.setTime(date1);
            Calendar instance2 = Calendar.getInstance();
            int year1 = instance1.get(Calendar.YEAR);
            int year2 = instance2.get(Calendar.YEAR);
            if (year1 != year2) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
