/*
 * Holds one trip group as received data: a trip id, an int type code and a list of SubListBean
 * entries. Each entry has its own user id, id, destination text and code, distance, creation text,
 * trip id and two int status fields. Everything is read and written through plain getters and
 * setters.
 */
package com.evbevio.cyrivel.model;

import java.util.List;

public class UserBeenEntity {
    /**
     * Candidate values for type; nothing in the class checks type against them, so setType accepts
     * any int.
     */
    public static final int TYPE_UNDERWAY = 1;
    public static final int TYPE_FINISH = 2;
    public static final int TYPE_RECOMMEND = 3;
    public static final int TYPE_CREATE = 4;

    private int tripId;
    /**
     * Null until setSubList is called; the getter hands back the same list, so changes made
     * through it show up in this entity.
     */
    private List<SubListBean> subList;
    private int type;

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public List<SubListBean> getSubList() {
        return subList;
    }

    public void setSubList(List<SubListBean> subList) {
        this.subList = subList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Static, so entries can be created without an outer UserBeenEntity; its tripId is kept
     * separately and is never compared with the outer one.
     */
    public static class SubListBean {

        private int userId;
        private int id;
        private String toPlace;
        private String toPlacePostCode;
        private double placeDistance;
        /**
         * Creation time is held as unparsed text here.
         */
        private String createAt;
        private int tripId;
        private int finishStatus;
        private int show;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getToPlace() {
            return toPlace;
        }

        public void setToPlace(String toPlace) {
            this.toPlace = toPlace;
        }

        public String getToPlacePostCode() {
            return toPlacePostCode;
        }

        public void setToPlacePostCode(String toPlacePostCode) {
            this.toPlacePostCode = toPlacePostCode;
        }

        public double getPlaceDistance() {
            return placeDistance;
        }

        public void setPlaceDistance(double placeDistance) {
            this.placeDistance = placeDistance;
        }

        public String getCreateAt() {
            return createAt;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
        }

        public int getTripId() {
            return tripId;
        }

        public void setTripId(int tripId) {
            this.tripId = tripId;
        }

        public int getFinishStatus() {
            return finishStatus;
        }

        public void setFinishStatus(int finishStatus) {
            this.finishStatus = finishStatus;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }
    }
}
