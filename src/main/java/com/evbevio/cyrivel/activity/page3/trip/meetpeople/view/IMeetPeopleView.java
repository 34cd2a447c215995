/*
 * Calls the presenter makes on the people-list screen: read or set the refresh spinner, replace
 * the whole list, redraw one row, open a profile by id, and set the footer load state.
 */
package com.evbevio.cyrivel.activity.page3.trip.meetpeople.view;

import com.evbevio.cyrivel.base.mvp.business.IBaseCyrivelView;
import com.evbevio.cyrivel.model.TripMeetVOCustom;

import java.util.List;

/**
 * @title 在一起的人，界面控制层
 */

public interface IMeetPeopleView extends IBaseCyrivelView {
    boolean isRefreshing();
    void setRefreshing(boolean refreshing);
    void refreshData(List<TripMeetVOCustom> list);
    void notifyItemChanged(int position);
    void startHomePageActivity(String cyrivelId);
    void setLoadStatus(int loadStatus);
}
