package com.evbevio.cyrivel.event;

import com.amap.api.location.AMapLocation;

/**
 * Posted with the position found by the periodic location upload (type 0), for the main screen
 * to look up nearby users to remind; type 1 carries the avatar of a new Mark's sender.
 */
public class ReminUserEvent {

    private int type;
    private AMapLocation location;
    private String headIcon;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AMapLocation getLocation() {
        return location;
    }

    public void setLocation(AMapLocation location) {
        this.location = location;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }
}
