package com.evbevio.cyrivel.model;

import java.util.List;

public class CityArticleItem extends BaseCityInfoItem {
    private List<Article> list;

    public CityArticleItem(int itemType) {
        super(itemType);
    }

    public List<Article> getList() {
        return list;
    }

    public void setList(List<Article> list) {
        this.list = list;
    }
}
