/*
 * Screen operations a trip-list presenter drives: the title, adapter setup, appending loaded trips
 * and a loading indicator.
 */
package com.evbevio.cyrivel.activity.page3.trip.list.view;

import com.evbevio.cyrivel.model.TripInfoVO;

import java.util.List;

public interface ITripListView {
    void setTripTitle(String title);

    void setAdapter();

    void updateList(List<TripInfoVO> list);

    void showLoadDialog();

    void dismissLoadDialog();
}
