/*
 * Holds the state of one trip list screen and loads its trips from the server. initVariables must
 * run first: it reads the viewed user's id and sex from the intent and decides whether the list
 * belongs to the signed-in user, which sets the title. Each load sends the user id, a limit and
 * the updateTime of the last trip in mTripList as a cursor. It also raises isLoading while the
 * request is outstanding.
 */
package com.evbevio.cyrivel.activity.page3.trip.list.mode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TripInfoVO;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TripListModel implements ITripListModel {
    private String mUserId;
    private String mSex;
    private boolean isMyTrip;
    /**
     * getTripList returns this same list object, so anything callers add to it moves the cursor
     * used by getUpdateTime.
     */
    private ArrayList<TripInfoVO> mTripList = new ArrayList<>();
    private boolean isLoading = false;

    @Override
    public void initVariables(Bundle savedInstanceState, Intent intent) {
        if (intent != null) {
            mUserId = intent.getStringExtra("com.evbevio.cyrivel.EXTRA_USER_ID");
            mSex = intent.getStringExtra("com.evbevio.cyrivel.EXTRA_SEX");
            // TextUtils.equals also returns true when both ids are null.
            isMyTrip = TextUtils.equals(UserConfig.getInstance().getUserId(), mUserId);
        }
    }

    @Override
    public void getMyTripList(int limit, final CallBack<List<TripInfoVO>> callBack) {
        // Set before the request and cleared in both callbacks, ahead of any parsing.
        isLoading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("updateTime", String.valueOf(getUpdateTime()));
        params.put("limit", String.valueOf(limit));
        APIClient.get("https://api.trips.example/cyrivel/app/v2/trip/getMyTripList", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                TripListModel.this.isLoading = false;
                HttpResp<List<TripInfoVO>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<TripInfoVO>>>() {});
                if (resp != null) {
                    if (resp.getResultCode() == 10000) {
                        List<TripInfoVO> mList = resp.getResult();
                        if (mList != null) {
                            callBack.onSuccess(mList);
                            return;
                        }
                    }
                }
                callBack.onFailure(null, null);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                TripListModel.this.isLoading = false;
                callBack.onFailure(s, e);
            }
        });
    }

    /**
     * Cursor for the next request: the updateTime of the last trip in the list, or 0 when the list
     * is empty or its last entry is null. For example, a last trip with updateTime 1500 makes the
     * request send updateTime=1500.
     */
    private long getUpdateTime() {
        if (mTripList.size() > 0) {
            TripInfoVO vo = mTripList.get(mTripList.size() - 1);
            if (vo != null) {
                return vo.getUpdateTime();
            }
        }
        return 0;
    }

    @Override
    public boolean isMyTrip() {
        return isMyTrip;
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public String getTitle() {
        // When the list is not the user's own, sex "M" gives the "his trips" title, and any other
        // value, null included, gives the "her trips" title.
        return isMyTrip ? "我的旅程" : (TextUtils.equals("M", mSex) ? "他的旅程" : "她的旅程");
    }

    @Override
    public ArrayList<TripInfoVO> getTripList() {
        return mTripList;
    }

    @Override
    public String getUserId() {
        return mUserId;
    }
}
