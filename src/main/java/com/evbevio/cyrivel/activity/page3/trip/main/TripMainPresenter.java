/*
 * Drives a trip screen that pairs a pager of cards with a horizontal footprint strip and keeps the
 * two in step. On start it loads the card list, then the user's footprints for the current
 * postcode, then asks the model to merge both into the final card list, which sizes the pager and
 * picks the selected page; each request starts only after the previous one succeeds. A selected
 * page scrolls the strip to a footprint whose group id equals the card index, and a settled strip
 * maps its center footprint back to a card index; two drag flags stop each side from re-triggering
 * the other. A once-a-day hint pointing at the last card of type 3 or 4 is gated by a timestamp
 * kept in shared preferences, and clicking a card posts a TripCardEvent on the default EventBus,
 * after first loading a recommended trip and a photo count when the card's type is 3.
 */
package com.evbevio.cyrivel.activity.page3.trip.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.trip.main.mode.ITripMainModel;
import com.evbevio.cyrivel.activity.page3.trip.main.mode.ReLoadCardEvent;
import com.evbevio.cyrivel.activity.page3.trip.main.mode.TripCardCallBack;
import com.evbevio.cyrivel.activity.page3.trip.main.mode.TripCardEvent;
import com.evbevio.cyrivel.activity.page3.trip.main.mode.TripMainModel;
import com.evbevio.cyrivel.activity.page3.trip.main.view.ITripMainView;
import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintEntity;
import com.evbevio.cyrivel.base.mvp.BasePresenter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.GetRecommendTripEntity;
import com.evbevio.cyrivel.model.TripCardEntity;
import com.evbevio.cyrivel.model.UserBeenEntity;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The attached view is cast to Context for preferences and photo lookup, so the ITripMainView
 * implementation given to this presenter must also be a Context.
 */
public class TripMainPresenter extends BasePresenter<ITripMainView> {

    /**
     * 中间的城市
     */
    private int mCenterPosition;

    /**
     * 是否在拖拽条城
     */
    private boolean mIsDraggingFootPrint = false;

    /** 是否在拖拽card */
    private boolean mIsDraggingCard = false;

    /** 用户足迹数据 */
    private List<TripFootprintEntity> mTripFootprintEntityList;

    /** 1、2、3、4 的卡片集合 */
    private List<TripCardEntity> mTripCardResultList;

    /** 用户id */
    private String mUserId;

    /**
     * Set true in initVariables and cleared by the strip's first idle event; while true,
     * onPageSelected jumps the strip to its last footprint instead of matching group ids, and that
     * first idle event is swallowed.
     */
    private boolean mIsFirstLoading;

    /** 当前邮编 */
    private String mPostCode;

    /**
     * Pager index the user last landed on, kept across reloads so a refresh returns to the same
     * page; -1 or an index past the new list is replaced by the list size before selecting.
     */
    private int mLastCardPosition = -1;

    /**
     * Highest card index of type 3 or 4 found by doJudgeFootPrintNotConnect, or -1 when there is
     * none or it is the last card; onPageSelected and onClickNotConntectCallback both read it.
     */
    private int mLastNotConnectPosition = -1;

    /**
     * Assigned in onStart; while it is null, isShowNotConnectToday returns false and
     * saveNotConnectTime does nothing.
     */
    private SharedPreferences mSharedPreferences;

    private static final String PRE_TRIP_NAME = "pre_trip_name";

    /**
     * Key for the time in milliseconds at which the hint was last shown, skipped or dismissed.
     */
    private static final String PRE_TRIP_CONECT_CHECK_TIME = "pre_trip_conect_check_time";

    /**
     * Set to null by detachView, which is why every request method checks it before use.
     */
    private ITripMainModel mTripMainModel = new TripMainModel();

    @Override
    public void initVariables(Bundle savedState, Intent intent) {
        mIsFirstLoading = true;
    }

    @Override
    public void onStart() {
        if (!isViewAttached()) return;

        // User id and postcode are read again on every start, so the requests below use the values
        // current at that moment.
        mUserId = UserConfig.getInstance().getUserId();

        mPostCode = ApplicationLike.currentCityPostCode;

        /** 加载新的卡片列表*/
        getTripCardList();

        // Private mode keeps the preference file to this app.
        mSharedPreferences = ((Context) getView()).getSharedPreferences(PRE_TRIP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 拉卡片列表
     */
    private void getTripCardList() {
        /** 获取结伴卡列表*/
        if (mTripMainModel != null) {
            // Besides the usual callbacks this one adds onInsufficientCount; the loading dialog
            // opened in onStart is not dismissed on success, but stays up through the footprint
            // and merge requests until one of them finishes.
            mTripMainModel.getTripCardList(mUserId, new TripCardCallBack<List<TripCardEntity>>() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (!isViewAttached()) return;

                    getView().showLoadingDialog(R.string.loading);
                }

                @Override
                public void onSuccess(List<TripCardEntity> cardEntityList) {
                    super.onSuccess(cardEntityList);
                    if (!isViewAttached()) return;

                    /** 确保gps开启*/
                    getView().checkOpenGps();

                    // A null result becomes an empty list so the id map and the merge step can
                    // iterate it.
                    cardEntityList = cardEntityList == null ? new ArrayList<TripCardEntity>() : cardEntityList;
                    getUserBeenList(cardEntityList);
                }

                @Override
                public void onInsufficientCount() {
                    /** 完善画像*/
                    if (!isViewAttached()) return;

                    getView().dismissLoadingDialog();
                    // The insufficient view replaces the main content; no footprint or merge
                    // request follows.
                    getView().showInsufficientView();
                    getView().hideMainContentView();
                }

                @Override
                public void onFailure(String msg, Exception e) {
                    super.onFailure(msg, e);
                    if (!isViewAttached()) return;

                    getView().dismissLoadingDialog();
                    /** 显示加载失败*/
                    getView().hideMainContentView();
                    // On failure both the main content and the insufficient view are hidden,
                    // leaving only the toast.
                    getView().hideInsufficientView();
                    showFailedToast(msg);
                }
            });
        }
    }

    /**
     * 拉用户足迹
     */
    private void getUserBeenList(final List<TripCardEntity> cardList) {
        if (mTripMainModel != null) {
            mTripMainModel.getUserBeenList(mUserId, mPostCode, new CallBack<List<UserBeenEntity>>() {
                @Override
                public void onSuccess(List<UserBeenEntity> userBeenEntityList) {
                    super.onSuccess(userBeenEntityList);
                    if (!isViewAttached()) return;

                    // Replaced wholesale on each load; findCardView and onPageSelected read it
                    // afterwards.
                    mTripFootprintEntityList = adapterUserBeenData(userBeenEntityList);
                    /** 将足迹数据交给小足迹*/
                    HashMap<Integer, TripCardEntity> map = new HashMap<>();
                    // Cards are keyed by id for the strip; if two cards share an id, the later one
                    // wins.
                    for(TripCardEntity tripCardEntity : cardList) {
                        map.put(tripCardEntity.getId(), tripCardEntity);
                    }
                    getView().setFootprintData(map, mTripFootprintEntityList);

                    /** 多合并前后台数据*/
                    getFinalCardList(cardList, userBeenEntityList);
                }

                @Override
                public void onFailure(String msg, Exception e) {
                    super.onFailure(msg, e);
                    if(!isViewAttached()) return;

                    // On failure the strip has no new data and the pager is left as it was.
                    getView().dismissLoadingDialog();
                    showFailedToast(msg);
                }
            });
        }
    }

    /**
     * 拿到最后的卡片数据列表，然后去渲染卡片
     *
     * @param cardList
     * @param userBeenEntityList
     */
    private void getFinalCardList(List<TripCardEntity> cardList, List<UserBeenEntity> userBeenEntityList) {
        if (mTripMainModel != null) {
            mTripMainModel.getFinalCardList(cardList, userBeenEntityList, new CallBack<List<TripCardEntity>>() {
                @Override
                public void onSuccess(List<TripCardEntity> finalCardList) {
                    super.onSuccess(finalCardList);
                    if(!isViewAttached()) return;

                    // The merged list becomes the source for getPageData, the hint scan and
                    // onClickNotConntectCallback.
                    mTripCardResultList = finalCardList;

                    getView().dismissLoadingDialog();
                    // The type list is parallel to the cards, so index i holds the type of page i.
                    getView().initViewPager(finalCardList.size(), getTypeList(finalCardList));
                    /** 修改一下滑动状态*/
                    mIsDraggingFootPrint = false;
                    // Example: a saved position of 7 with a new list of 5 cards becomes 5; a saved
                    // position of 2 is kept.
                    if (mLastCardPosition == -1 || mLastCardPosition >= finalCardList.size()) {
                        mLastCardPosition = finalCardList.size();
                    }
                    getView().setCurrentItem(mLastCardPosition);

                    // Runs after the pager is rebuilt so the hint index refers to the new list.
                    doJudgeFootPrintNotConnect();
                }

                @Override
                public void onFailure(String msg, Exception e) {
                    super.onFailure(msg, e);
                    if(!isViewAttached()) return;

                    getView().dismissLoadingDialog();
                    showFailedToast(msg);
                }
            });
        }
    }

    /**
     * Shows the hint at most once per calendar day: the scan runs only when nothing was saved
     * today, and with a non-empty list every path saves the current time, whether or not the view
     * was shown; an empty list saves nothing, so the check repeats on the next load.
     */
    private void doJudgeFootPrintNotConnect() {

        if(!isViewAttached()) return;

        boolean isShowToday = isShowNotConnectToday();
        // 如果当天已经提示，则不显示。
        if (isShowToday) return;

        /** 判断是否有待响应的卡片，在最后一张卡片的时候，不用再提示了*/
        if (mTripCardResultList != null && mTripCardResultList.size() > 0) {

            // The backward scan stops at the highest index whose type is 3 or 4. If no card
            // matches, the field stays -1.
            mLastNotConnectPosition = -1;
            for (int i = mTripCardResultList.size() - 1; i >= 0; i--) {
                TripCardEntity cardEntity = mTripCardResultList.get(i);
                if (cardEntity != null && (cardEntity.getType() == 3 || cardEntity.getType() == 4)) {
                    mLastNotConnectPosition = i;
                    break;
                }
            }

            /** 如果最后一个是未连接的，则不用再显示了*/
            if (mLastNotConnectPosition == mTripCardResultList.size() - 1) {
                // Example: types [1,3,2,4] give index 3, the last card, so nothing is shown; types
                // [1,3,2,1] give index 1 and the hint appears.
                mLastNotConnectPosition = -1;
                /** 保存一下状态，然后返回*/
                saveNotConnectTime();
                return;
            }

            /** 如果小于最后一个，则显示提示视图*/
            if (mLastNotConnectPosition != -1) {
                 // The hint stays visible until onPageSelected reaches an index at or before this
                 // one, or the user clicks it.
                 getView().showFootPrintNotConntectView();
            }

            /** 保存提示时间*/
            saveNotConnectTime();
        }
    }

    private boolean isShowNotConnectToday() {
        if (mSharedPreferences != null) {
            // With no saved value the default 0 is far in the past and never the same day as now,
            // so the first check returns false; the day comparison is whatever DateUtil.isSameDay
            // decides.
            long lastCheckTime = mSharedPreferences.getLong(PRE_TRIP_CONECT_CHECK_TIME, 0L);
            Date checkTime = new Date(lastCheckTime);
            Date currentTime = new Date(System.currentTimeMillis());
            if (DateUtil.isSameDay(currentTime, checkTime)) {
                return true;
            }
        }
        return false;
    }

    private void saveNotConnectTime() {
        if (mSharedPreferences != null && mSharedPreferences.edit() != null) {
            // commit writes the value synchronously on the calling thread.
            mSharedPreferences.edit().putLong(PRE_TRIP_CONECT_CHECK_TIME, System.currentTimeMillis()).commit();
        }
    }

    /**
     * 根据卡片集合，获取type集合
     *
     * @param cardEntityList
     * @return
     */
    private ArrayList<Integer> getTypeList(List<TripCardEntity> cardEntityList) {
        // Types are kept in card order; a null list gives an empty list.
        ArrayList<Integer> intList = new ArrayList<>();
        if (cardEntityList != null) {
            for (TripCardEntity cardEntity : cardEntityList) {
                intList.add(cardEntity.getType());
            }
        }
        return intList;
    }

    /**
     * Flattens the footprint groups into one list: every sub item becomes a footprint whose group
     * id is the outer index i, so a group at index 2 with three sub items yields three footprints
     * with group id 2. Null groups and null sub items are skipped but still use up their index, so
     * group ids can have gaps; these ids are later compared with pager positions.
     */
    private List<TripFootprintEntity> adapterUserBeenData(List<UserBeenEntity> userBeenEntities) {
        List<TripFootprintEntity> footprintEntities = new ArrayList<>();
        if (userBeenEntities != null) {
            for (int i = 0; i < userBeenEntities.size(); i++) {
                UserBeenEntity userBeenEntity = userBeenEntities.get(i);
                if (userBeenEntity != null) {
                    /** 构造数据，然后添加进去*/
                    int dotType = userBeenEntity.getType();
                    List<UserBeenEntity.SubListBean> subList = userBeenEntity.getSubList();
                    if (subList != null) {
                        for (int j = 0; j < subList.size(); j++) {
                            UserBeenEntity.SubListBean subListBean = subList.get(j);
                            TripFootprintEntity footprintEntity = new TripFootprintEntity();
                            if (subListBean != null && footprintEntity != null) {
                                /** 添加所需数据*/
                                footprintEntity.setTripGroupId(i);
                                footprintEntity.setId(subListBean.getId());
                                footprintEntity.setToPlace(subListBean.getToPlace());
                                footprintEntity.setCreateAt(subListBean.getCreateAt());
                                footprintEntity.setToPlacePostCode(subListBean.getToPlacePostCode());
                                footprintEntity.setPlaceDistance(subListBean.getPlaceDistance());
                                footprintEntity.setTripId(subListBean.getTripId());
                                footprintEntity.setCustomOriginalType(dotType);
                                footprintEntity.setFinishStatus(subListBean.getFinishStatus());

                                /** 确定路线状态*/
                                if (subListBean.getFinishStatus() == 1) {
                                    footprintEntity.setType(TripFootprintEntity.TYPE_START_POINT);
                                } else if (subListBean.getFinishStatus() == 2) {
                                    footprintEntity.setType(TripFootprintEntity.TYPE_WAY_POINT);
                                } else if (subListBean.getFinishStatus() == 3) {
                                    footprintEntity.setType(TripFootprintEntity.TYPE_END_POINT);
                                } else {
                                    footprintEntity.setType(TripFootprintEntity.TYPE_ENABLE);
                                }
                                footprintEntities.add(footprintEntity);
                            }
                        }
                    }
                }
            }
        }
        return footprintEntities;
    }

    private void showFailedToast(String msg) {
        // A null or empty message falls back to the generic network error string.
        if (!TextUtils.isEmpty(msg)) {
            getView().showToast(msg);
        } else {
            getView().showToast(R.string.error_network);
        }
    }

    /**
     * 点击某一页
     *
     * @param page
     */
    public void getPageData(Integer page) {
        // The page must be below the list size; a type 3 card is handed to getRecommendTrip, which
        // posts its event after loading, while every other type posts a TripCardEvent at once with
        // the page and the card.
        if (mTripCardResultList != null && mTripCardResultList.size() > page) {
            TripCardEntity bean = mTripCardResultList.get(page);
            if (bean != null) {
                if (bean.getType() == 3) {
                    getRecommendTrip(page);
                } else {
                    TripCardEvent event = new TripCardEvent();
                    if (event != null) {
                        event.page = page;
                        if (mTripCardResultList != null && mTripCardResultList.size() > page) {
                            event.tripCardEntity = mTripCardResultList.get(page);
                            EventBus.getDefault().post(event);
                        }
                    }
                }
            }
        }

    }

    /**
     * 获取好友正在去哪
     */
    private void getRecommendTrip(final Integer pageIndex) {
        if (mTripMainModel != null) {
            // The user id and postcode are read at click time rather than from the fields set in
            // onStart.
            mTripMainModel.getRecommendTrip(UserConfig.getInstance().getUserId(), ApplicationLike.currentCityPostCode,
                    new CallBack<GetRecommendTripEntity>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            if (!isViewAttached()) return;

                            getView().showLoadingDialog(R.string.loading);
                        }

                        @Override
                        public void onSuccess(final GetRecommendTripEntity entity) {
                            super.onSuccess(entity);
                            if (!isViewAttached()) return;

                            /** 拉最新的几张照片*/
                            findPicture(entity, pageIndex);

                        }

                        @Override
                        public void onFailure(String msg, Exception e) {
                            super.onFailure(msg, e);
                            if (!isViewAttached()) return;

                            getView().dismissLoadingDialog();
                            showFailedToast(msg);
                        }
                    });
        }
    }

    /**
     * 点击足迹条
     *
     * @param v
     * @param object
     * @param centerPosition
     */
    public void onItemCityClick(View v, TripFootprintEntity object, int centerPosition) {
        if(!isViewAttached()) return;

        // The center is recorded before scrolling, so when the strip settles onScrollStateChanged
        // finds the same center and selects that footprint's card instead of scrolling again.
        mCenterPosition = centerPosition;
        getView().smoothScrollToPosition(mCenterPosition);
    }

    /**
     * 拖拽足迹
     *
     * @param recyclerView
     * @param newState     newState == 0 闲置，1 拖拽，2 滚动
     */
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        if(!isViewAttached()) return;

        // 获取第一个和最后一个可见view的位置
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The strip must use a LinearLayoutManager; without a layout manager yet, nothing is done.
        if (linearLayoutManager == null) return;

        if (newState == 0) {
            // 第一次加载时，会走到此方法2次。且不应该走下面的跳转到位置的方法
            if (mIsFirstLoading) {
                mIsFirstLoading = false;
                return;
            }

            /** 如果不是拖拽组件去引起的滚动，则不用去自己处理中间点*/
            if (mIsDraggingCard) {
                // A pager drag moved the strip through onPageSelected, so this settle is consumed
                // without syncing back to the cards.
                mIsDraggingCard = false;
                return;
            }

            /** 第一个可见的position与第一个完全可见的position*/
            int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int realityFirstPosition =  linearLayoutManager.findFirstCompletelyVisibleItemPosition();

            /** 完全可见的最后一个position*/
            int lastRealPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

            int lastPosition = linearLayoutManager.findLastVisibleItemPosition();

            // The middle of the visible range is the default center; the checks below snap it at
            // both ends of the strip.
            int itemCount = linearLayoutManager.getItemCount();

            // 中心坐标（上下滑动时使用）
            int centerPosition = (firstPosition + lastPosition) / 2;


            /** 最后一个完全可见的position >= 2 时*/
            if (lastRealPosition >= 2) {

                /** 从最左侧滑动到最右侧*/
                if (lastRealPosition == (itemCount - 1)) {
                    // Example with 10 items: first visible 3 and last visible 7 give center 5;
                    // last completely visible 9 with first completely visible 8 gives 9; last
                    // completely visible 8 gives 8; a last completely visible below 2 snaps to 0.
                    if (itemCount > 2 && realityFirstPosition == (itemCount - 2)) {
                        centerPosition = itemCount - 1;
                    }
                } else if (lastRealPosition == (itemCount - 2)) {
                    centerPosition = itemCount - 2;
                }
            } else {
                /** 停在最左侧时回到第一个*/
                centerPosition = 0;
            }

            /** 当响应点击事件时直接移动到指定view，而不需要设置卡片*/
            if (centerPosition != mCenterPosition) {
                // Only the scroll happens here; the idle event after this scroll recomputes the
                // center and, when it matches, selects the card.
                getView().smoothScrollToPosition(centerPosition);
                mCenterPosition = centerPosition;
            } else {
                /** 找到下标对应的卡片下标*/
                int cardViewIndex = findCardView(mCenterPosition);
                // The center footprint's group id is used as the pager index.
                getView().setCurrentItem(cardViewIndex);
            }

        } else if (newState == 1) {
            // Marks a strip drag so the card change it causes is not echoed back to the strip by
            // onPageSelected; the settling state is not handled.
            mIsDraggingFootPrint = true;
        }
    }

    /**
     * 用于找到下标对应的卡片下标
     * @param centerPosition
     * @return
     */
    private int findCardView(int centerPosition) {
        /** 根据足迹的中心下标*/
        if (mTripFootprintEntityList != null) {
            // Returns the group id of the footprint at the given index, or 0 when the list is
            // null, the index lies outside 0 to size-1, or the entry is null; for example, index 4
            // whose item has group id 2 returns page 2.
            for (int i = 0; i < mTripFootprintEntityList.size(); i++) {
                /** 找到下标*/
                if (i == centerPosition) {
                    TripFootprintEntity bean = mTripFootprintEntityList.get(i);
                    if (bean != null) {
                        /** 下标是groupId*/
                        return bean.getTripGroupId();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 滚动card
     *
     * @param position
     */
    public void onPageSelected(int position) {

        if(!isViewAttached()) return;

        /** 记录滑动的position*/
        mLastCardPosition = position;
        // Landing on or before the hint's card counts as seen, so the time is saved and the hint
        // hidden; with -1 no position qualifies.
        if (mLastCardPosition <= mLastNotConnectPosition) {
            saveNotConnectTime();
            getView().hideFootPrintNotConntectView();
        }

        /** 如果是拖拽条引起的card滚动，则不用去自己处理足迹条的滚动*/
        if (mIsDraggingFootPrint) {
            // A strip drag caused this page change, so the flag is consumed and the strip is left
            // where the user put it.
            mIsDraggingFootPrint = false;
            return;
        }

        if(mTripFootprintEntityList != null) {
            /** 首次加载时直接滚动到最后一个足迹*/
            if (mTripFootprintEntityList.size() > 1 && mIsFirstLoading) {
                mCenterPosition = mTripFootprintEntityList.size() - 1;
                getView().smoothScrollToPosition(mCenterPosition);
                return;
            }

            /** 找出列表中，与Card的position所匹配的数据*/
            for(int i = 0; i < mTripFootprintEntityList.size(); i++) {
                TripFootprintEntity bean = mTripFootprintEntityList.get(i);
                // The first footprint of the matching group becomes the center; if no group
                // matches, the strip stays where it is.
                if(bean != null && bean.getTripGroupId() == position) {
                    mCenterPosition = i;
                    getView().smoothScrollToPosition(mCenterPosition);
                    return;
                }
            }
        }
    }

    /**
     * 获取最近的照片
     */
    private void findPicture(final GetRecommendTripEntity entity, final int pageIndex) {
        if (!isViewAttached()) return;

        Context context = (Context) getView();
        // Without an entity or a context the event is posted at once with the entity as it is and
        // no album count set.
        if (entity == null || context == null) {
            getView().dismissLoadingDialog();
            TripCardEvent event = new TripCardEvent();
            if (event != null) {
                event.page = pageIndex;
                event.recommendTripEntity = entity;
                EventBus.getDefault().post(event);
            }

            return;
        }
        if (mTripMainModel != null) {
            // createAt is parsed with the pattern shown, and the span from that moment to now is
            // passed to the model's photo lookup.
            mTripMainModel.findPicture(DateUtil.dateToStamp(entity.getCreateAt(), "yyyy-MM-dd HH:mm:ss"),
                    System.currentTimeMillis(), context,
                    new CallBack<List<String>>() {
                        @Override
                        public void onSuccess(List<String> imageList) {
                            super.onSuccess(imageList);
                            getView().dismissLoadingDialog();

                            TripCardEvent event = new TripCardEvent();
                            if (event != null) {
                                if (entity != null && imageList != null) {
                                    // The album count is the number of image entries returned for
                                    // that span.
                                    entity.setAlbumCount(imageList.size());
                                } else {
                                    entity.setAlbumCount(0);
                                }

                                event.page = pageIndex;
                                event.recommendTripEntity = entity;
                                EventBus.getDefault().post(event);
                            }
                        }

                        @Override
                        public void onFailure(String msg, Exception e) {
                            super.onFailure(msg, e);
                            getView().dismissLoadingDialog();
                            showFailedToast(msg);
                        }
                    });
        }

    }

    /**
     * 需要刷新时重新拉取卡片列表
     * @param event isRefresh 为true时需要刷新
     */
    public void reloadCardList(ReLoadCardEvent event) {
        if(!isViewAttached()) return;

        // Only a refresh event reruns the whole chain; mLastCardPosition is kept, so the pager
        // returns to the same page if it still exists.
        if(event == null) return;

        if(event.isRefresh) {
            getTripCardList();
        }
    }

    @Override
    public void detachView() {
        if(mTripMainModel != null) {
            // The model is released and dropped before the base detach, so later calls skip their
            // requests through the null checks.
            mTripMainModel.onDestory();
            mTripMainModel = null;
        }
        super.detachView();
    }

    /**
     * 去第一个未连接的卡片那里
     */
    public void onClickNotConntectCallback() {
        // Needs a hint index from the last scan that lies inside the current list; setCurrentItem
        // reaches onPageSelected with the drag flag cleared, so the strip also moves to that
        // card's footprints.
        if (mTripCardResultList != null && mTripCardResultList.size() > mLastNotConnectPosition && mLastNotConnectPosition >= 0) {
            mIsDraggingFootPrint = false;
            getView().setCurrentItem(mLastNotConnectPosition);
            getView().hideFootPrintNotConntectView();
            saveNotConnectTime();
        }
    }

    public void onPageScrollStateChanged(int state) {
        // Only the drag state 1 is acted on: it sets the flag that the strip's next idle event
        // consumes, while idle and settling do nothing here.
        if (state == 0) {
        } else if (state == 1) {
            mIsDraggingCard = true;
        }
    }
}
