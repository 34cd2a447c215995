package com.evbevio.cyrivel.event;

import com.evbevio.cyrivel.model.HomePageLabelItem;

import java.util.ArrayList;

/**
 * Posted when a user's tags were saved; carries the user id and the selected tags.
 */
public class TagUpdateEvent {

    private String userId;
    private ArrayList<HomePageLabelItem> lableList;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ArrayList<HomePageLabelItem> getLableList() {
        return lableList;
    }

    public void setLableList(ArrayList<HomePageLabelItem> lableList) {
        this.lableList = lableList;
    }
}
