/*
 * Wraps a list of DynamicCityInfo entries under a type code passed to the base city-info
 * constructor; the list is null until set.
 */
package com.evbevio.cyrivel.model;

import java.util.List;

public class CityDynamicItem extends BaseCityInfoItem {
    private List<DynamicCityInfo> list;

    public CityDynamicItem(int type) {
        super(type);
    }

    public List<DynamicCityInfo> getList() {
        return list;
    }

    public void setList(List<DynamicCityInfo> list) {
        this.list = list;
    }
}
