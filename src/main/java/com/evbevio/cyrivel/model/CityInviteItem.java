/*
 * Wraps a list of InviteCityVO entries under a type code passed to the base city-info constructor;
 * the list is null until set.
 */
package com.evbevio.cyrivel.model;

import java.util.List;

public class CityInviteItem extends BaseCityInfoItem {
    private List<InviteCityVO> list;

    public CityInviteItem(int type) {
        super(type);
    }

    public List<InviteCityVO> getList() {
        return list;
    }

    public void setList(List<InviteCityVO> list) {
        this.list = list;
    }
}
