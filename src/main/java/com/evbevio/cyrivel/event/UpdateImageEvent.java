/*
 * Wraps a list of MediaInfo items in one event object. The setter keeps the caller's list
 * reference, and the getter hands back that same list.
 */
package com.evbevio.cyrivel.event;

import com.evbevio.cyrivel.activity.MediaInfo;

import java.util.ArrayList;

public class UpdateImageEvent {

    private static final String TAG = "UpdateImageEvent";

    /**
     * Null until setUpdateList is called.
     */
    private ArrayList<MediaInfo> mUpdateList;

    public ArrayList<MediaInfo> getUpdateList() {
        return mUpdateList;
    }

    public void setUpdateList(ArrayList<MediaInfo> updateList) {
        mUpdateList = updateList;
    }

}
