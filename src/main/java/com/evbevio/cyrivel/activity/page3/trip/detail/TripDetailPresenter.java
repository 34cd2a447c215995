/*
 * Runs one trip's detail page: it loads the trip summary, travel notes, fellow travellers and
 * album snapshot through ITripDetailModel and pushes each result into ITripDetailView, and it
 * handles the page's clicks for deleting, editing, cover changes, the visibility switch and adding
 * photos. loadData starts the independent queries, and the note, traveller and album queries fall
 * back to empty layouts when there is no data or the query fails. The summary callback also fills
 * fields that later click handlers read (title, raw and formatted times, owner id, show flag,
 * finished status), so until that load succeeds those handlers see their defaults. A photo
 * recommendation strip lists local pictures taken within the trip's time range unless the user
 * closed it before; that choice is stored per user and trip in a local LitePal table. detachView
 * releases the model and nulls it, after which the null-guarded methods return without doing
 * anything.
 */
package com.evbevio.cyrivel.activity.page3.trip.detail;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.trip.detail.mode.ITripDetailModel;
import com.evbevio.cyrivel.activity.page3.trip.detail.mode.TripDetailModel;
import com.evbevio.cyrivel.activity.page3.trip.detail.view.ITripDetailView;
import com.evbevio.cyrivel.activity.page3.trip.main.mode.ReLoadCardEvent;
import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintEntity;
import com.evbevio.cyrivel.activity.removed.journey.JourneyAlbumActivity;
import com.evbevio.cyrivel.base.mvp.BasePresenter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.QueryTripPageEntity;
import com.evbevio.cyrivel.model.QueryTripTravelsForSnapshotEntity;
import com.evbevio.cyrivel.model.TripCloudAlbumSnapshotVO;
import com.evbevio.cyrivel.model.TripEntityDB;
import com.evbevio.cyrivel.model.TripMeetSnapshotVO;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class TripDetailPresenter extends BasePresenter<ITripDetailView> {

    /**
     * Trip id read from the "extra_trip_id" intent extra; it stays 0 when the intent is null or
     * the extra is missing, and every model query and started screen uses it.
     */
    private int mTripId;

    /**
     * Current user's id as a string; saveCloseTagToDataBase parses it with Integer.valueOf, so it
     * must be numeric for that insert to succeed.
     */
    private String mUserId;

    private String mTitle;

    /**
     * Raw "yyyy-MM-dd HH:mm:ss" begin and end strings from the trip info, kept unformatted for the
     * diary title built in clickJourneyBtnCallback.
     */
    private String mOriginalCreateTime;
    private String mOriginalEndTime;

    /**
     * Display forms of the begin and end times produced by adapterTime, passed to setMultiText
     * only for finished trips.
     */
    private String mTripBegin;
    private String mTripEnd;

    /**
     * Owner id from the trip info, sent as a string to the trip data web page.
     */
    private int mTripUserId;

    /**
     * Last show flag confirmed by the server; isShowFlag treats only 1 as checked, and
     * clickShowSwitchCallback overwrites it only after a successful update.
     */
    private int mShowFlag;

    /**
     * True when the trip status is 2; it decides whether the last footprint is drawn as an end
     * point or an open way point.
     */
    private boolean mIsFinish;

    private ITripDetailModel mITripDetailModel;

    /**
     * Theme labels indexed by the remapped reason in setTripPageData2View, so the index must stay
     * within 0..4.
     */
    private String[] textArray = {"旅游", "旅游", "出差", "散心", "回家"};

    /**
     * Set only by clickRecommendLayoutCallback; once true, judgeRecommandPhotoLayout hides the
     * recommendation strip on every later load.
     */
    private boolean mHasShowRecommandPhotoLayout;

    public TripDetailPresenter() {
        mITripDetailModel = new TripDetailModel();
    }

    @Override
    public void initVariables(Bundle savedInstanceState, Intent intent) {
        // initVariables must run before loadData, since every query is keyed on these two ids.
        if (intent != null) {
            mTripId = intent.getIntExtra("extra_trip_id", 0);
        }
        mUserId = UserConfig.getInstance().getUserId();
    }

    @Override
    public void onStart() {

    }

    /**
     * Fires four requests without waiting between them (trip page, travel notes, fellow
     * travellers, local album), so their view updates may land in any order; only the trip page
     * request drives the loading dialog.
     */
    public void loadData() {
        if (mITripDetailModel == null) {
            return;
        }
        mITripDetailModel.queryTripPage(mTripId, new CallBack<QueryTripPageEntity>() {
            @Override
            public void onStart() {
                super.onStart();
                if (isViewAttached()) {
                    getView().showLoadingDialog(R.string.loading);
                }
            }

            @Override
            public void onSuccess(QueryTripPageEntity response) {
                super.onSuccess(response);
                // The recommendation check runs first, but it reads the status straight from the
                // response, so it does not depend on mIsFinish, which setTripPageData2View sets
                // afterwards.
                judgeRecommandPhotoLayout(response);
                setTripPageData2View(response);
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(String error, Exception e) {
                super.onFailure(error, e);
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                }
            }
        });

        mITripDetailModel.queryTripTravelsForSnapshot(mTripId, new CallBack<QueryTripTravelsForSnapshotEntity>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(QueryTripTravelsForSnapshotEntity queryTripTravelsForSnapshotEntity) {
                super.onSuccess(queryTripTravelsForSnapshotEntity);
                // A null entity or a count of 0 is treated the same as a failed request and shows
                // the empty journey layout.
                if (queryTripTravelsForSnapshotEntity != null && queryTripTravelsForSnapshotEntity.getCount() > 0) {
                    setJourneyData2View(queryTripTravelsForSnapshotEntity);
                } else {
                    setJourneyEmptyView();
                }
            }

            @Override
            public void onFailure(String msg, Exception e) {
                super.onFailure(msg, e);
                setJourneyEmptyView();
            }
        });
        // 和你一起旅途的人
        if (mITripDetailModel != null) {
            mITripDetailModel.queryTripMeetForSnapshot(mTripId, new CallBack<TripMeetSnapshotVO>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(TripMeetSnapshotVO tripMeetSnapshotVO) {
                    super.onSuccess(tripMeetSnapshotVO);
                    if (!isViewAttached()) {
                        return;
                    }
                    if (tripMeetSnapshotVO != null && tripMeetSnapshotVO.getCount() > 0) {
                        setMeetPeopleData2View(tripMeetSnapshotVO);
                    } else {
                        setMeetPeopleEmptyView();
                    }
                }

                @Override
                public void onFailure(String msg, Exception e) {
                    super.onFailure(msg, e);
                    setMeetPeopleEmptyView();
                }
            });
        }

        loadLocalTripCloudAlbumForSnapshot();
    }

    /**
     * Tries the album snapshot stored on the device first and only asks the server when the local
     * snapshot is empty or cannot be read. Adding photos calls this again so that new local
     * pictures show without a server round trip.
     */
    private void loadLocalTripCloudAlbumForSnapshot() {
        if (mITripDetailModel == null) {
            return;
        }

        {
            mITripDetailModel.loadLocalTripCloudAlbumForSnapshot(mTripId, mUserId, new CallBack<TripCloudAlbumSnapshotVO>() {

                @Override
                public void onSuccess(TripCloudAlbumSnapshotVO response) {
                    super.onSuccess(response);
                    if (response != null && response.getCount() > 0) {
                        setPhotoData2View(response);
                    } else {
                        // An empty local snapshot is not final; the server copy decides between
                        // the data layout and the empty layout.
                        queryTripCloudAlbumForSnapshot();
                    }

                }

                @Override
                public void onFailure(String error, Exception e) {
                    super.onFailure(error, e);
                    queryTripCloudAlbumForSnapshot();
                }
            });
        }
    }

    /**
     * Server fallback for the album snapshot; a null response, a count of 0 or a failure all end
     * in the empty photo layout.
     */
    private void queryTripCloudAlbumForSnapshot() {
        if (mITripDetailModel == null) {
            return;
        }
        {
            mITripDetailModel.queryTripCloudAlbumForSnapshot(mTripId, new CallBack<TripCloudAlbumSnapshotVO>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(TripCloudAlbumSnapshotVO response) {
                    super.onSuccess(response);
                    if (response != null && response.getCount() > 0) {
                        setPhotoData2View(response);
                    } else {
                        setPhotoEmptyView();
                    }

                }

                @Override
                public void onFailure(String error, Exception e) {
                    super.onFailure(error, e);
                    setPhotoEmptyView();
                }
            });
        }
    }

    /**
     * 第一次的时候 进行判断
     */

    private void judgeRecommandPhotoLayout(QueryTripPageEntity entity) {

        // Decides whether the recommendation strip appears. Example: status 2 with a stored close
        // flag hides it at once; status 2 without the flag, or any other status, searches for
        // pictures between the trip's begin and end timestamps.
        if (!isViewAttached()) {
            return;
        }
        //已经显示过了，那么马上进行隐藏
        if (isHasShowRecommandPhotoLayout()) {
            getView().setRecommandPhotoLayoutVisibility(View.GONE);
            return;
        }

        if (entity == null) {
            return;
        }
        QueryTripPageEntity.TripInfoVOBean tripInfoVOBean = entity.getTripInfoVO();
        if (tripInfoVOBean == null) {
            return;
        }
        // 行程已结束时，需要检查上次是否关闭过推荐
        boolean needCloseCheck = false;
        int status = tripInfoVOBean.getStatus();
        // Only status 2, which setTripPageData2View also treats as finished, consults the stored
        // close flag; an ongoing trip always searches for pictures.
        if (status == 1) {
            needCloseCheck = false;
        } else if (status == 2) {
            needCloseCheck = true;
        } else {
            needCloseCheck = false;
        }

        String tripBegin = tripInfoVOBean.getTripBegin();
        String tripEnd = tripInfoVOBean.getTripEnd();

        // Both bounds are parsed with the same pattern that the server times use elsewhere in this
        // class; the model's search receives them as millisecond timestamps.
        long timeStampBegin = DateUtil.dateToStamp(tripBegin, "yyyy-MM-dd HH:mm:ss");
        long timeStampEnd = DateUtil.dateToStamp(tripEnd, "yyyy-MM-dd HH:mm:ss");
        if (needCloseCheck) {
            if (isCloseRecommendLast()) {
                getView().setRecommandPhotoLayoutVisibility(View.GONE);
            } else {
                findPicture(timeStampBegin, timeStampEnd);
            }
        } else {
            findPicture(timeStampBegin, timeStampEnd);
        }
    }

    /**
     * Asks the model for local picture paths between the two timestamps. An empty list, a null
     * list or a failure hides the strip; otherwise the strip is shown and filled with the paths.
     */
    private void findPicture(long timeStampBegin, long timeStampEnd) {
        if (!isViewAttached()) {
            return;
        }

        if (mITripDetailModel != null) {
            // The view is cast to Context, so the attached ITripDetailView must be a Context (for
            // example the Activity itself) or this cast throws.
            mITripDetailModel.findPicture(timeStampBegin, timeStampEnd, (Context) getView(), new CallBack<List<String>>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(List<String> list) {
                    super.onSuccess(list);
                    if (!isViewAttached()) {
                        return;
                    }
                    if (list == null || list.size() <= 0) {
                        getView().setRecommandPhotoLayoutVisibility(View.GONE);
                    } else {
                        getView().setRecommandPhotoLayoutVisibility(View.VISIBLE);
                        getView().refreshRecommandPhotoLayout(list);
                    }
                }

                @Override
                public void onFailure(String msg, Exception e) {
                    super.onFailure(msg, e);
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().setRecommandPhotoLayoutVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Reads the stored close flag for the current user and trip; with no stored record, or no
     * model, the result is false and the strip may be shown.
     */
    private boolean isCloseRecommendLast() {
        boolean isRecommendClosed = false;
        {
            if (mITripDetailModel != null) {
                TripEntityDB tripEntityDB = mITripDetailModel.queryTripByUserIdAndTripId(mUserId, mTripId);
                if (tripEntityDB != null) {
                    isRecommendClosed = tripEntityDB.isRecommendPhotoClosed();
                }
            }
        }
        return isRecommendClosed;
    }

    /**
     * Clears the count text as well as swapping layouts, so a count left over from an earlier load
     * does not remain visible.
     */
    private void setPhotoEmptyView() {
        if (!isViewAttached()) {
            return;
        }

        getView().setPhotoNumText("");
        getView().setPhotoDataLayoutVisibility(View.GONE);
        getView().setPhotoEmptyLayoutVisibility(View.VISIBLE);
    }

    private void setPhotoData2View(TripCloudAlbumSnapshotVO response) {
        if (!isViewAttached()) {
            return;
        }
        getView().setPhotoDataLayoutVisibility(View.VISIBLE);
        getView().setPhotoEmptyLayoutVisibility(View.GONE);
        // The count shown is the snapshot's own count, not the size of any list inside it.
        getView().setPhotoNumText(String.valueOf(response.getCount()));
        getView().refreshPhotoData(response);
    }

    /**
     * Unlike the photo and journey sections, there is no separate empty layout for fellow
     * travellers; the whole section is hidden.
     */
    private void setMeetPeopleEmptyView() {
        if (!isViewAttached()) {
            return;
        }
        getView().setMeetPeopleText("");
        getView().setMeetPeopleLayoutVisibility(View.GONE);
    }

    private void setMeetPeopleData2View(TripMeetSnapshotVO tripMeetSnapshotVO) {
        if (!isViewAttached()) {
            return;
        }
        getView().setMeetPeopleLayoutVisibility(View.VISIBLE);
        int count = tripMeetSnapshotVO.getCount();
        getView().setMeetPeopleText(String.valueOf(count));
        getView().refreshMeetPeopleData(tripMeetSnapshotVO);
    }

    private void setJourneyData2View(QueryTripTravelsForSnapshotEntity queryTripTravelsForSnapshotEntity) {
        if (!isViewAttached()) {
            return;
        }
        getView().setJourneyDataLayoutVisibility(View.VISIBLE);
        getView().setJourneyEmptyLayoutVisibility(View.GONE);
        getView().setJourneyNumText(String.valueOf(queryTripTravelsForSnapshotEntity.getCount()));
        getView().refreshJourneyData(queryTripTravelsForSnapshotEntity.getTravelsV2List());
    }

    private void setJourneyEmptyView() {
        if (!isViewAttached()) {
            return;
        }
        getView().setJourneyNumText("");
        getView().setJourneyDataLayoutVisibility(View.GONE);
        getView().setJourneyEmptyLayoutVisibility(View.VISIBLE);
    }

    /**
     * 响应删除行程的回调
     */
    public void onClickDeleteCallback() {
        // Deletes on the server first; only after it succeeds is the local record removed, a
        // refreshing ReLoadCardEvent posted for other screens and the page closed. A failure
        // leaves local data untouched and shows the server message or the generic network error.
        if (mITripDetailModel == null) {
            return;
        }
        mITripDetailModel.deleteTrip(mTripId, mUserId, new CallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (!isViewAttached()) {
                    return;
                }
                getView().showLoadingDialog(R.string.loading);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!isViewAttached()) {
                    return;
                }
                getView().dismissLoadingDialog();

                // 删除本地的当前改数据
                mITripDetailModel.deleteTripEntityDB(mUserId, mTripId);
                ReLoadCardEvent reLoadCardEvent = new ReLoadCardEvent();
                reLoadCardEvent.isRefresh = true;
                EventBus.getDefault().post(reLoadCardEvent);
                getView().finish();
            }

            @Override
            public void onFailure(String error, Exception e) {
                super.onFailure(error, e);
                getView().dismissLoadingDialog();
                showFailedToast(error);
            }
        });
    }

    /**
     * 点击编辑行程的回调
     */
    public void onClickEditBtnCallback() {
        // The id passed on is whatever loadData used, so the edit screen opens for the same trip.
        if (!isViewAttached()) {
            return;
        }
        APIClient.reportClick("5.0.5.0");
        getView().startDetailActivity(mTripId);
    }

    private void showFailedToast(String error) {
        // Prefers the server's message text and uses the generic network error string only when it
        // is null or empty.
        if (!TextUtils.isEmpty(error)) {
            getView().showToast(error);
        } else {
            getView().showToast(R.string.error_network);
        }
    }

    private void setTripPageData2View(QueryTripPageEntity tripPageEntity) {
        if (!isViewAttached()) {
            return;
        }
        // A null entity changes nothing, so the view keeps whatever it showed before.
        if (tripPageEntity != null) {
            //摄影
            int graphicCount = tripPageEntity.getGraphicCount();
            // A count of 0 or less hides the section and blanks its text rather than showing "0";
            // the dynamic count below follows the same rule.
            getView().setPhotographicLayoutVisibility(graphicCount > 0 ? View.VISIBLE : View.GONE);
            getView().setPhotographicNumText(graphicCount > 0 ? String.valueOf(graphicCount) : "");
            //动态
            int personalDynamicCount = tripPageEntity.getPersonalDynamicCount();
            getView().setDynamicLayoutVisibility(personalDynamicCount > 0 ? View.VISIBLE : View.GONE);
            getView().setDynamicNumText(personalDynamicCount > 0 ? String.valueOf(personalDynamicCount) : "");
            //隐私
            mShowFlag = tripPageEntity.getShowFlag();
            boolean isShow = isShowFlag(mShowFlag);
            getView().setShowSwithCheck(isShow);
            QueryTripPageEntity.TripInfoVOBean tripInfoVOBean = tripPageEntity.getTripInfoVO();
            if (tripInfoVOBean != null) {
                mTripUserId = tripInfoVOBean.getUserId();
                mTitle = tripInfoVOBean.getTitle();
                int reason = tripInfoVOBean.getReason();
                // Remaps the server reason to a label index: 1 becomes 2, 2 becomes 1, 0, 3 and 4
                // stay as they are, and anything else becomes 1. Example: reason 1 gives index 2
                // and textArray[2]; reason 7 gives index 1. After this switch the index is always
                // within the five-element array.
                switch (reason) {
                    case 1:
                        reason = 2;
                        break;
                    case 2:
                        reason = 1;
                        break;
                    case 0:
                    case 3:
                    case 4:

                        break;
                    default:
                        reason = 1;
                        break;
                }

                getView().setThemIconText(reason, textArray[reason]);
                getView().setTitleText(tripInfoVOBean.getTitle());
                getView().setDescriptionText(tripInfoVOBean.getDescribe());
                int mileage = tripInfoVOBean.getMileage();
                mOriginalCreateTime = tripInfoVOBean.getTripBegin();
                mOriginalEndTime = tripInfoVOBean.getTripEnd();
                // The formatted form drops the year when it matches the current year; the raw
                // strings above are kept for the diary title.
                mTripBegin = adapterTime(tripInfoVOBean.getTripBegin());
                mTripEnd = adapterTime(tripInfoVOBean.getTripEnd());
                int tripDays = tripInfoVOBean.getTripDays();

                mIsFinish = tripInfoVOBean.getStatus() == 2;

                // Finished trips show mileage with date range and day count; ongoing trips show
                // mileage only.
                if (mIsFinish == true) {
                    getView().setMultiText(mileage, mTripBegin, mTripEnd, tripDays);
                } else {
                    getView().setMultiText(mileage);
                }
                getView().setCoverImage(tripInfoVOBean.getImage());

                // Must run after mIsFinish is set above, because it decides how the last footprint
                // is typed.
                getView().setFootprintData(adapterUserBeenData(tripInfoVOBean.getTripUserBeenList()));
            }
        }
    }


    /**
     * Converts the server's visited-place list into footprint entities in the same order. The
     * position in the original list sets the type. Example with three places on a finished trip:
     * start point, way point, end point; if the trip is ongoing the third becomes an open
     * way-point end. A single place is only a start point, a null list gives an empty result, and
     * null entries are skipped without shifting the positions of the rest.
     */
    private List<TripFootprintEntity> adapterUserBeenData(List<QueryTripPageEntity.TripInfoVOBean.TripUserBeenListBean> tripUserBeenList) {
        List<TripFootprintEntity> tripFootprintEntityList = new ArrayList<TripFootprintEntity>();

        if (tripFootprintEntityList != null && tripUserBeenList != null) {
            for (int i = 0; i < tripUserBeenList.size(); i++) {
                QueryTripPageEntity.TripInfoVOBean.TripUserBeenListBean tripUserBeenListBean = tripUserBeenList.get(i);
                TripFootprintEntity tripFootprintEntity = new TripFootprintEntity();
                if (tripFootprintEntity == null) {
                    continue;
                }
                if (tripUserBeenListBean == null) {
                    continue;
                }

                tripFootprintEntity.setId(tripUserBeenListBean.getId());
                tripFootprintEntity.setToPlace(tripUserBeenListBean.getToPlace());
                tripFootprintEntity.setCreateAt(tripUserBeenListBean.getCreateAt());
                tripFootprintEntity.setToPlacePostCode(tripUserBeenListBean.getToPlacePostCode());

                tripFootprintEntity.setPlaceDistance(tripUserBeenListBean.getPlaceDistance());
                // The i == 0 branch is checked first, so a one-element list never gets an end
                // type.
                if (i == 0) {
                    tripFootprintEntity.setType(TripFootprintEntity.TYPE_START_POINT);
                } else if (i == tripUserBeenList.size() - 1) {
                    if (mIsFinish) {
                        tripFootprintEntity.setType(TripFootprintEntity.TYPE_END_POINT);
                    } else {
                        tripFootprintEntity.setType(TripFootprintEntity.TYPE_WAY_POINT_END);
                    }
                } else {
                    tripFootprintEntity.setType(TripFootprintEntity.TYPE_WAY_POINT);
                }

                tripFootprintEntityList.add(tripFootprintEntity);
            }
        }
        return tripFootprintEntityList;

    }

    /**
     * 按是否跨年格式化时间，解析失败时返回原字符串
     *
     * @param beginTime 输入的时间
     */

    private String adapterTime(String beginTime) {
        // Example: with the current year being the trip's year, a begin string in that year is
        // formatted as month and day only; a string from any other year, earlier or later,
        // includes the year. If anything inside the try throws, the raw input is returned
        // unchanged.
        String adaperString = "";
        try {
            long beginTimeStamp = DateUtil.dateToStamp(beginTime, "yyyy-MM-dd HH:mm:ss");
            boolean isNextYear = isShowYear(beginTime);
            if (isNextYear == true) {
                adaperString = DateUtil.formatTimeStringYearMonthAndDay2(beginTimeStamp);
            } else {
                adaperString = DateUtil.formatTimeStringMonthAndDay(beginTimeStamp);
            }
        } catch (Exception e) {
            adaperString = beginTime;
        }
        return adaperString;
    }

    /**
     * 响应旅途日记的回调
     */
    public void clickJourneyBtnCallback() {
        // The title passed to the diary screen has the form title(date range), built from the raw
        // begin and end strings; missing times are replaced by empty strings before formatting.
        if (!isViewAttached()) {
            return;
        }
        APIClient.reportClick("5.0.9.0");
        String createTime = TextUtils.isEmpty(mOriginalCreateTime) ? "" : mOriginalCreateTime;
        String endTime = TextUtils.isEmpty(mOriginalEndTime) ? "" : mOriginalEndTime;
        //把mTitle转换为标题加日期形式：标题(日期)
        String journeyTitle = mTitle + "(" + DateUtil.formatDateTripString(false, createTime, endTime) + ")";
        getView().startDiaryUserActivity(mUserId, mTripId, journeyTitle);
    }

    public void clickTripDataCallback() {
        if (!isViewAttached()) {
            return;
        }
        APIClient.reportClick("5.0.8.0");
        // The owner id, not the current user's id, is sent to the web page, as a string.
        getView().startTripShowWebActivity(mTripId, String.valueOf(mTripUserId), mTitle);
    }

    public void clickRecommendCloseBtnCallBack() {
        // The click is reported before the attach check, so it is counted even if the view is
        // gone.
        APIClient.reportClick("5.1.7.2");
        if (!isViewAttached()) {
            return;
        }
        //保存信息到本地
        if (saveCloseTagToDataBase()) {
            getView().setRecommandPhotoLayoutVisibility(View.GONE);
        }
    }

    /**
     * 用户点击了关闭，如果用户选择的是这个选项，那么下次打开就直接隐藏掉
     *
     * @return
     */
    private boolean saveCloseTagToDataBase() {
        // Upserts the close flag for the current user and trip: it inserts a new record when none
        // exists, and otherwise updates every row that matches tripId and userId. It returns true
        // only when the insert succeeded or at least one row changed. Any exception, including a
        // non-numeric mUserId in Integer.valueOf, is swallowed and yields false.
        boolean isSaveSucc = false;

        try {
            if (mITripDetailModel == null) {
                return false;
            }
            TripEntityDB tripEntityDB = mITripDetailModel.queryTripByUserIdAndTripId(mUserId, mTripId);
            if (tripEntityDB == null) {
                tripEntityDB = new TripEntityDB();
                if (tripEntityDB == null) {
                    return isSaveSucc;
                }
                tripEntityDB.setTripId(mTripId);
                tripEntityDB.setUserId(Integer.valueOf(mUserId));
                tripEntityDB.setRecommendPhotoClosed(true);
                isSaveSucc = tripEntityDB.save();
            } else {
                ContentValues values = new ContentValues();
                if (values == null) {
                    return isSaveSucc;
                }
                values.put("isRecommendPhotoClosed", true);
                // The column name and where clause must match TripEntityDB's stored field names,
                // or no rows change and false is returned.
                int rowAffectNum = DataSupport.updateAll(TripEntityDB.class, values, "tripId = ? and userId = ?", String.valueOf(mTripId), mUserId);
                isSaveSucc = rowAffectNum > 0;
            }
        } catch (Exception e) {

        }

        return isSaveSucc;
    }

    /**
     * Two-step cover change: the file is uploaded first, and the returned image URL is then saved
     * on the trip by changeCoverImageCall. A failed upload only closes the dialog, with no toast.
     */
    public void uploadCoverUpdateInfo(String filePath) {
        if (mITripDetailModel == null) {
            return;
        }

        mITripDetailModel.uploadCoverImage(filePath, new CallBack<String>() {
            @Override
            public void onStart() {
                if (!isViewAttached()) {
                    return;
                }
                getView().showLoadingDialog(R.string.loading);
            }

            @Override
            public void onSuccess(String imageUrl) {
                getView().dismissLoadingDialog();
                changeCoverImageCall(imageUrl);
            }

            @Override
            public void onFailure(String msg, Exception e) {
                getView().dismissLoadingDialog();
            }
        });
    }

    /**
     * Saves the given image as the trip cover on the server. On success the view's cover is set to
     * the same value and a refreshing ReLoadCardEvent is posted so other screens reload; on
     * failure the cover stays as it was and an error toast is shown.
     */
    public void changeCoverImageCall(final String fileName) {

        if (!isViewAttached()) {
            return;
        }

        if (mITripDetailModel == null) {
            return;
        }
        mITripDetailModel.updateTripImage(mTripId, fileName, mUserId, new CallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (!isViewAttached()) {
                    return;
                }
                getView().showLoadingDialog(R.string.loading);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!isViewAttached()) {
                    return;
                }
                getView().dismissLoadingDialog();
                getView().setCoverImage(fileName);


                ReLoadCardEvent reLoadCardEvent = new ReLoadCardEvent();
                reLoadCardEvent.isRefresh = true;
                EventBus.getDefault().post(reLoadCardEvent);

            }

            @Override
            public void onFailure(String error, Exception e) {
                super.onFailure(error, e);
                if (!isViewAttached()) {
                    return;
                }
                getView().dismissLoadingDialog();
                showFailedToast(error);
            }
        });
    }

    public void clickShowSwitchCallback() {
        if (mITripDetailModel == null) {
            return;
        }
        // Toggles between 1 and 2, and any other flag is sent back unchanged. Example: mShowFlag 1
        // sends 2, and on success the switch becomes unchecked because only 1 counts as checked.
        int showFlagResult = 0;

        if (mShowFlag == 1) {
            showFlagResult = 2;
        } else if (mShowFlag == 2) {
            showFlagResult = 1;
        } else {
            showFlagResult = mShowFlag;
        }
        final int newShowFlag = showFlagResult;
        mITripDetailModel.updateTripShow(mTripId, newShowFlag, mUserId, new CallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (!isViewAttached()) {
                    return;
                }
                getView().showLoadingDialog(R.string.loading);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!isViewAttached()) {
                    return;
                }
                getView().dismissLoadingDialog();
                // mShowFlag changes only after the server confirms, so a failed request keeps the
                // last confirmed value.
                mShowFlag = newShowFlag;
                boolean isShow = isShowFlag(mShowFlag);
                getView().setShowSwithCheck(isShow);
            }

            @Override
            public void onFailure(String error, Exception e) {
                super.onFailure(error, e);
                if (!isViewAttached()) {
                    return;
                }
                getView().dismissLoadingDialog();
                // Resets the switch to the last confirmed flag, undoing the toggle the user just
                // made in the UI.
                getView().setShowSwithCheck(isShowFlag(mShowFlag));
            }
        });
    }

    /**
     * 响应查看同行的人的回调
     */
    public void clickMeetPeopleCallback() {
        if (!isViewAttached()) {
            return;
        }
        APIClient.reportClick("5.1.8.0");
        getView().startMeetPeopleActivity(mTripId);
    }

    /**
     * 响应查看相册列表的回调
     */
    public void clickMyAlbumListCallback() {
        if (!isViewAttached()) {
            return;
        }
        APIClient.reportClick("5.2.1.0");
        getView().startMyAlbumListActivity(mTripId, mUserId);
    }

    /**
     * 1.保存到本地
     * 2.重新加载照片并同步云相册
     *
     * @param context
     * @param uris
     */
    public void addAlbumForGallery(final Context context, ArrayList<String> uris) {
        // Adds the chosen gallery items to this trip through the model, then reloads the album
        // snapshot from local data and starts a cloud album sync with the given context. Only
        // success has a handler here, so a failure changes nothing on screen.
        if (!isViewAttached()) {
            return;
        }

        mITripDetailModel.addAlbumForGallery(mTripId, uris, new CallBack<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                loadLocalTripCloudAlbumForSnapshot();
                Utils.syncCloudAlbum(context);
            }
        });
    }

    public void addAlbumForCamera(final Context context, CloudAlbumDB cloudAlbumDB) {
        if (!isViewAttached()) {
            return;
        }

        // Same flow as addAlbumForGallery, but for a single picture record from the camera.
        mITripDetailModel.addAlbumForCamera(mTripId, cloudAlbumDB, new CallBack<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                loadLocalTripCloudAlbumForSnapshot();
                Utils.syncCloudAlbum(context);
            }
        });
    }

    public void toJourneyAlbumActivity(Activity activity, int requestCode) {
        APIClient.reportClick("5.1.4.0");
        try {
            // Any exception thrown while starting the album screen is swallowed, so the click
            // simply does nothing in that case.
            JourneyAlbumActivity.startForResult(activity, mTripId, requestCode);
        } catch (Exception e) {
        }
    }

    @Override
    public void detachView() {
        // After this the model is null, so the null-guarded methods return early and their pending
        // callbacks are not started again.
        if (null != mITripDetailModel) {
            mITripDetailModel.onDestory();
            mITripDetailModel = null;
        }
        super.detachView();
    }

    private boolean isHasShowRecommandPhotoLayout() {
        return mHasShowRecommandPhotoLayout;
    }

    /**
     * 设置推荐照片布局是否已显示过
     *
     * @param mHasShowRecommendPhotoLayout
     */
    private void setHasShowRecommandPhotoLayout(boolean mHasShowRecommendPhotoLayout) {
        mHasShowRecommandPhotoLayout = mHasShowRecommendPhotoLayout;
    }

    /**
     * @param timeString
     * @return true 表示不是今年，需要显示年份 false:表示可以不显示
     */
    private boolean isShowYear(String timeString) {
        // Compares only the calendar year of the parsed time with the current year, in the default
        // time zone; any exception leaves the result false, which means the year is not shown.
        boolean isNextYear = false;
        try {
            long timeStamp = DateUtil.dateToStamp(timeString, "yyyy-MM-dd HH:mm:ss");
            Calendar begin = Calendar.getInstance();
            begin.setTime(new Date(timeStamp));
            Calendar now = Calendar.getInstance();
            if (begin.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
                isNextYear = true;
            }
        } catch (Exception e) {

        }

        return isNextYear;
    }

    /**
     * 是否显示
     *
     * @param flag 1: 是公开 2：是私有的
     * @return
     */
    private boolean isShowFlag(int flag) {
        // Only 1 counts as shown; 2 and any other value show the switch unchecked.
        return flag == 1;
    }

    /**
     * 点击动态的回调
     */
    public void clickDynamicCallback() {
        if (!isViewAttached()) {
            return;
        }
        APIClient.reportClick("5.2.0.0");
        getView().startJourneyDynamicShareActivity(mUserId, mTripId);
    }

    public void clickStartDiaryTripAssociated() {
        APIClient.reportClick("5.1.0.3");
        if (!isViewAttached()) {
            return;
        }
        getView().startDiaryTripAssociatedActivity(mTripId);
    }

    public void clickStartDiaryNewStoryActivity() {
        APIClient.reportClick("5.1.0.2");
        if (!isViewAttached()) {
            return;
        }
        getView().startDiaryNewStoryActivity(mTripId);
    }

    public void onResultStartDiaryMomentAcitivty(String pictureMomentContent) {

        if (!isViewAttached()) {
            return;
        }
        getView().startDiaryMomentActivity(pictureMomentContent, mTripId);
    }

    /**
     * Called by queryCloudAlbumCountByUserId only when the server reports a positive number of
     * photos that can still be uploaded, with that number.
     */
    interface OnCloudEnoughCallback {
        void onSpaceEnough(int count);
    }

    /**
     * 空间是够的回调
     *
     * @param onCloudEnoughCallback
     */
    private void queryCloudAlbumCountByUserId(final OnCloudEnoughCallback onCloudEnoughCallback) {
        // Shows the loading dialog while it asks how many more photos the user may upload. A
        // positive count is handed to the callback, while null or 0 gives an insufficient-space
        // toast. A failure only closes the dialog.
        if (onCloudEnoughCallback == null) {
            return;
        }

        if (mITripDetailModel == null) {
            return;
        }
        mITripDetailModel.queryCloudAlbumCountByUserId(mUserId, new CallBack<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                if (!isViewAttached()) {
                    return;
                }
                getView().showLoadingDialog(R.string.loading);
            }

            @Override
            public void onSuccess(Integer canUpLoadNum) {
                super.onSuccess(canUpLoadNum);
                if (!isViewAttached()) {
                    return;
                }
                getView().dismissLoadingDialog();

                if (onCloudEnoughCallback != null) {
                    if (canUpLoadNum != null && canUpLoadNum > 0) {
                        onCloudEnoughCallback.onSpaceEnough(canUpLoadNum);
                    } else {
                        getView().showToast(R.string.trip_detail_photo_space_insuffcient);
                    }
                }
            }

            @Override
            public void onFailure(String error, Exception e) {
                super.onFailure(error, e);
                if (!isViewAttached()) {
                    return;
                }
                getView().dismissLoadingDialog();
            }
        });
    }

    /**
     * 添加照片的回调
     */
    public void clickAddPhotoCallback() {
        // The add-photo menu opens only when cloud space remains, and it is limited to the number
        // of photos that can still be uploaded.
        APIClient.reportClick("5.1.5.0");
        queryCloudAlbumCountByUserId(new OnCloudEnoughCallback() {
            @Override
            public void onSpaceEnough(int canUpLoadNum) {
                if (!isViewAttached()) {
                    return;
                }
                getView().showMenuDialog(true, canUpLoadNum);
            }
        });
    }

    public void clickRecommendLayoutCallback() {
        //打开选择框

        APIClient.reportClick("5.1.7.1");
        queryCloudAlbumCountByUserId(new OnCloudEnoughCallback() {
            @Override
            public void onSpaceEnough(int canUpLoadNum) {
                if (!isViewAttached()) {
                    return;
                }
                // Marks the strip as used, so the next loadData hides it through
                // judgeRecommandPhotoLayout even without a stored close flag.
                setHasShowRecommandPhotoLayout(true);
                getView().showRecommandPhotoOpenView(canUpLoadNum);
            }
        });
    }
}
