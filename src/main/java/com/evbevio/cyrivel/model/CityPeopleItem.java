/*
 * Wraps a list of UserInfoVO.UserList entries under a type code passed to the base city-info
 * constructor; the list is null until set.
 */
package com.evbevio.cyrivel.model;

import java.util.List;

public class CityPeopleItem extends BaseCityInfoItem {
    private List<UserInfoVO.UserList> list;

    public CityPeopleItem(int type) {
        super(type);
    }

    public List<UserInfoVO.UserList> getList() {
        return list;
    }

    public void setList(List<UserInfoVO.UserList> list) {
        this.list = list;
    }
}
