/*
 * Loads a paged list of people met on a trip and keeps the follow state of each row in sync. Each
 * load sends the update time of the last row received so far as a cursor. Each non-empty page is
 * appended to one shared list, and the whole list is pushed to the view along with a numeric load
 * status. A refresh raises a generation counter, clears the list and the cursor, and reloads, so
 * results from loads started earlier are ignored. Follow-button taps pick follow or unfollow from
 * the current FansUtil state, then flip the row's flag and redraw that position.
 */
package com.evbevio.cyrivel.activity.page3.trip.meetpeople;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.trip.meetpeople.mode.IMeetPeopleModel;
import com.evbevio.cyrivel.activity.page3.trip.meetpeople.mode.MeetPeopleModel;
import com.evbevio.cyrivel.activity.page3.trip.meetpeople.view.IMeetPeopleView;
import com.evbevio.cyrivel.base.mvp.BasePresenter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.TripMeetVOCustom;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.FansUtil;

import java.util.ArrayList;
import java.util.List;

public class MeetPeoplePresenter extends BasePresenter<IMeetPeopleView> {

    /**
     * Page-size threshold: a page with 1 to 9 rows gives status 1, and a page with 10 or more
     * gives status 5.
     */
    private static final int MAX_COUNT = 10;

    /**
     * Rows from every page loaded since the last refresh; the same list object is handed to the
     * view on each refresh.
     */
    private List<TripMeetVOCustom> mList;

    /**
     * Paging cursor sent as updateTime; 0 marks a first-page load, the only kind that shows the
     * refreshing spinner.
     */
    private long mUpdateTime;
    private String mUserId;
    private int mTripId;
    /**
     * Bumped on every refresh; each load captures it so that success and failure callbacks from
     * older loads are dropped.
     */
    private int mLoadGeneration;

    private IMeetPeopleModel mIMeetPeopleModel;

    public MeetPeoplePresenter() {
        mUpdateTime = 0;
        mList = new ArrayList<>();
        mIMeetPeopleModel = new MeetPeopleModel();
    }

    @Override
    public void initVariables(Bundle bundle, Intent intent) {
        // Without the extra, or with no intent at all, the trip id stays 0.
        if (intent != null)
            mTripId = intent.getIntExtra("extra_trip_id", 0);
        mUserId = UserConfig.getInstance().getUserId();
    }

    @Override
    public void onStart() {
        // Loads with the current cursor, so a later onStart fetches the page after the last one
        // received instead of starting over.
        loadMeetPeopleList();
    }

    public void loadMeetPeopleList() {
        if (mIMeetPeopleModel != null) {
            // Captured now and compared in the callbacks to detect a refresh that happened while
            // this request was in flight.
            final int generation = mLoadGeneration;
            mIMeetPeopleModel.queryTripMeetList(mTripId, mUpdateTime,
                    new CallBack<List<TripMeetVOCustom>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            if (!isViewAttached())
                                return;
                            if (mUpdateTime <= 0) {
                                getView().setRefreshing(true);
                            }
                            getView().setLoadStatus(0);
                        }

                        @Override
                        public void onSuccess(List<TripMeetVOCustom> resp) {
                            super.onSuccess(resp);
                            // A stale response must not append rows to the list that the refresh
                            // just cleared.
                            if (!isViewAttached() || generation != mLoadGeneration)
                                return;

                            int count = 0;

                            if (resp != null) {
                                count = resp.size();
                            }
                            // The cursor is read before resetUpdateTime moves it, so on a first
                            // page it is still 0 here and the spinner stops.
                            if (mUpdateTime <= 0) {
                                getView().setRefreshing(false);
                            }
                            // Example: 0 rows gives status 4 and leaves the list as it is; 3 rows
                            // moves the cursor to the third row's update time and gives status 1;
                            // 10 rows gives status 5.
                            if (count <= 0) {
                                getView().setLoadStatus(4);
                            } else if (count < MAX_COUNT) {
                                resetUpdateTime(resp);
                                getView().setLoadStatus(1);
                            } else {
                                resetUpdateTime(resp);
                                getView().setLoadStatus(5);
                            }
                            // Follow flags are set before the rows are added and shown, so the
                            // view draws the current follow state.
                            if (count > 0) {
                                addFollowFriendParams(resp);
                                addResultList(resp);
                                getView().refreshData(mList);
                            }
                        }

                        @Override
                        public void onFailure(String msg, Exception e) {
                            super.onFailure(msg, e);
                            if (!isViewAttached() || generation != mLoadGeneration)
                                return;
                            showFailedToast(msg);
                            // A first-page failure only stops the spinner; a failure on a later
                            // page sets status 2 instead.
                            if (mUpdateTime <= 0) {
                                getView().setRefreshing(false);
                            } else {
                                getView().setLoadStatus(2);
                            }
                        }
                    });
        }
    }

    /**
     * Marks each row by whether FansUtil reports its target id as followed; null rows are skipped.
     */
    private void addFollowFriendParams(List<TripMeetVOCustom> resp) {
        if (resp != null) {
            for (TripMeetVOCustom tripMeetVOCustom : resp) {
                if (tripMeetVOCustom != null) {
                    tripMeetVOCustom.setFollowFriend(FansUtil.isFollowFriend(String.valueOf(
                            tripMeetVOCustom.getTargetId())));
                }
            }
        }
    }

    private void addResultList(List<TripMeetVOCustom> resp) {
        if (mList != null && resp != null && resp.size() > 0) {
            mList.addAll(resp);
        }
    }

    /**
     * The next request resumes after the last row of this page; if that row is null, the cursor
     * keeps its old value.
     */
    private void resetUpdateTime(List<TripMeetVOCustom> resp) {
        if (resp != null && resp.size() > 0) {
            TripMeetVOCustom custom =  resp.get(resp.size() - 1);
            if (custom != null) {
                mUpdateTime = custom.getUpdateTime();
            }
        }
    }

    /**
     * Prefers the server message and falls back to the network error string when the message is
     * null or empty.
     */
    private void showFailedToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            getView().showToast(msg);
        } else {
            getView().showToast(R.string.error_network);
        }
    }

    /**
     * The generation is bumped first so in-flight callbacks are discarded, then the list and
     * cursor reset so the reload runs as a first page.
     */
    public void onRefreshCallback() {
        mLoadGeneration++;
        mList.clear();
        mUpdateTime = 0;
        loadMeetPeopleList();
    }

    public void onItemClickListener(View view, TripMeetVOCustom bean, int position) {
        if (!isViewAttached())
            return;

        // The click is reported even when bean is null.
        APIClient.reportClick("5.1.9.0");

        if (bean != null) {
            // The target id, as a string, identifies whose home page to open.
            getView().startHomePageActivity(String.valueOf(bean.getTargetId()));
        }
    }

    public void onItemFollowBtnClickListner(final TripMeetVOCustom bean, final int position) {
        if (mIMeetPeopleModel == null)
            return;

        if (bean != null) {
            // The action is chosen from FansUtil at tap time, not from the row's stored
            // followFriend flag.
            if (FansUtil.isFollowFriend(String.valueOf(bean.getTargetId()))) {
                mIMeetPeopleModel.unfollow(mUserId, String.valueOf(bean.getTargetId()),
                        new CallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                if (!isViewAttached())
                                    return;
                                getView().showLoadingDialog(R.string.cancle_attentioning);
                            }

                            @Override
                            public void onSuccess(String resp) {
                                super.onSuccess(resp);
                                if (!isViewAttached())
                                    return;
                                getView().dismissLoadingDialog();
                                getView().showToast(R.string.cancle_attention_success);
                                // Only this row's flag changes, so the view redraws just its
                                // position rather than the whole list.
                                resetFollowFriend(bean, false);
                                getView().notifyItemChanged(position);
                            }

                            @Override
                            public void onFailure(String msg, Exception e) {
                                super.onFailure(msg, e);
                                if (!isViewAttached())
                                    return;
                                getView().dismissLoadingDialog();
                                showFailedToast(msg);
                            }
                        });
            } else {
                mIMeetPeopleModel.follow(mUserId, String.valueOf(bean.getTargetId()),
                        new CallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                if (!isViewAttached())
                                    return;
                                getView().showLoadingDialog(R.string.attentioning);
                            }

                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                                if (!isViewAttached())
                                    return;
                                getView().dismissLoadingDialog();
                                getView().showToast(R.string.attention_success);
                                // Mirrors the unfollow path with the flag set to true.
                                resetFollowFriend(bean, true);
                                getView().notifyItemChanged(position);
                            }

                            @Override
                            public void onFailure(String msg, Exception e) {
                                super.onFailure(msg, e);
                                if (!isViewAttached())
                                    return;
                                getView().dismissLoadingDialog();
                                showFailedToast(msg);
                            }
                        });
            }
        }
    }

    private void resetFollowFriend(TripMeetVOCustom tripMeetVOCustom, boolean b) {
        if (tripMeetVOCustom != null) {
            tripMeetVOCustom.setFollowFriend(b);
        }
    }
}
