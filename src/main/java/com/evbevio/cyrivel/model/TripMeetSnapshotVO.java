package com.evbevio.cyrivel.model;

import java.util.List;

public class TripMeetSnapshotVO {
    private int count;
    private List<TripMeetVOListBean> tripMeetVOList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<TripMeetVOListBean> getTripMeetVOList() {
        return tripMeetVOList;
    }

    public void setTripMeetVOList(List<TripMeetVOListBean> tripMeetVOList) {
        this.tripMeetVOList = tripMeetVOList;
    }

    public static class TripMeetVOListBean {
        private String nickName;
        private String headIcon;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }
    }
}
