package com.evbevio.cyrivel.model;

import java.util.List;

public class CityAlbumItem extends BaseCityInfoItem {
    private List<Album> list;

    public CityAlbumItem(int itemType) {
        super(itemType);
    }

    public List<Album> getList() {
        return list;
    }

    public void setList(List<Album> list) {
        this.list = list;
    }
}
