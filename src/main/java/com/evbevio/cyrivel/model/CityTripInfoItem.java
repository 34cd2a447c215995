/*
 * City info list item that carries a trip list; the constructor hands its type to
 * BaseCityInfoItem, and the list stays null until setList is called.
 */
package com.evbevio.cyrivel.model;

import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;

import java.util.List;

public class CityTripInfoItem extends BaseCityInfoItem {

    private List<TripInfo.ListBean> list;

    public CityTripInfoItem(int type) {
        super(type);
    }

    public List<TripInfo.ListBean> getList() {
        return list;
    }

    public void setList(List<TripInfo.ListBean> list) {
        this.list = list;
    }
}
