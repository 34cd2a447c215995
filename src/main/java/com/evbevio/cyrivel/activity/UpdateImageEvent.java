/*
 * Carries a list of MediaInfo items, set and read through a plain setter and getter.
 */
package com.evbevio.cyrivel.activity;

import java.util.ArrayList;

public class UpdateImageEvent {
    private static final String TAG = "UpdateImageEvent";
    /**
     * Null until setUpdateList is called; the getter returns the same list reference that was
     * stored.
     */
    private ArrayList<MediaInfo> mUpdateList;

    public ArrayList<MediaInfo> getUpdateList() {
        return mUpdateList;
    }

    public void setUpdateList(ArrayList<MediaInfo> updateList) {
        mUpdateList = updateList;
    }
}
