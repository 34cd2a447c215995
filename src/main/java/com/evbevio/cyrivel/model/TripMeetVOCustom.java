/*
 * Extends TripMeetVO with one boolean flag, false until setFollowFriend is called.
 */
package com.evbevio.cyrivel.model;

public class TripMeetVOCustom extends TripMeetVO {

    /**
     * 是否是想认识的朋友
     */
    private boolean isFollowFriend;

    public boolean isFollowFriend() {
        return isFollowFriend;
    }

    public void setFollowFriend(boolean followFriend) {
        isFollowFriend = followFriend;
    }
}
