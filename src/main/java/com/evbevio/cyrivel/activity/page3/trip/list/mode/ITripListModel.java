package com.evbevio.cyrivel.activity.page3.trip.list.mode;

import android.content.Intent;
import android.os.Bundle;

import com.evbevio.cyrivel.model.TripInfoVO;
import com.evbevio.cyrivel.util.CallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list screen's state: whose trips are shown, the trips held so far, and whether a
 * request is in flight.
 */
public interface ITripListModel {
    /**
     * 参数初始化
     * @param savedInstanceState
     * @param intent
     */
    void initVariables(Bundle savedInstanceState, Intent intent);

    /**
     * 获取我的旅程
     * @param limit
     * @param callBack
     */
    void getMyTripList(int limit, CallBack<List<TripInfoVO>> callBack);

    /**
     * 是否是我自己的旅程
     * @return
     */
    boolean isMyTrip();

    /**
     * 是否正在加载
     * @return
     */
    boolean isLoading();

    /**
     * 获取标题
     * @return
     */
    String getTitle();

    /**
     * 获取Trip列表
     * @return
     */
    ArrayList<TripInfoVO> getTripList();

    /**
     * 获取用户 id
     * @return
     */
    String getUserId();
}
