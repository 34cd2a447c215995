package com.evbevio.cyrivel.model;

import java.util.List;

public class QueryTripTravelsForSnapshotEntity {
    private int count;
    private List<TravelsV2ListBean> travelsV2List;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<TravelsV2ListBean> getTravelsV2List() {
        return travelsV2List;
    }

    public void setTravelsV2List(List<TravelsV2ListBean> travelsV2List) {
        this.travelsV2List = travelsV2List;
    }

    public static class TravelsV2ListBean {
        private String imags;
        private int subType;

        public String getImags() {
            return imags;
        }

        public void setImags(String imags) {
            this.imags = imags;
        }

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }
    }
}
