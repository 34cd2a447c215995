/*
 * Holds a trip page as plain mutable data: three int fields at the top level plus one
 * TripInfoVOBean, which carries the trip's own fields and a list of TripUserBeenListBean entries.
 * Nothing is computed or validated here, and every getter returns exactly what its setter last
 * stored. Unset numbers read as 0, while unset Strings, the nested bean and the list read as null.
 * Callers reach the per-entry data through getTripInfoVO() and then getTripUserBeenList(), so both
 * steps need a null check when the data may be partial.
 */
package com.evbevio.cyrivel.model;

import java.util.List;

public class QueryTripPageEntity {

    /**
     * Independent of TripInfoVOBean.graphicCount; setting one never changes the other, so code
     * that needs both must set both.
     */
    private int graphicCount;
    private int personalDynamicCount;
    private int showFlag;
    /**
     * Null until setTripInfoVO is called, because the outer getters do not create a default
     * instance.
     */
    private TripInfoVOBean tripInfoVO;

    public int getGraphicCount() {
        return graphicCount;
    }

    public void setGraphicCount(int graphicCount) {
        this.graphicCount = graphicCount;
    }

    public int getPersonalDynamicCount() {
        return personalDynamicCount;
    }

    public void setPersonalDynamicCount(int personalDynamicCount) {
        this.personalDynamicCount = personalDynamicCount;
    }

    public int getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(int showFlag) {
        this.showFlag = showFlag;
    }

    public TripInfoVOBean getTripInfoVO() {
        return tripInfoVO;
    }

    public void setTripInfoVO(TripInfoVOBean tripInfoVO) {
        this.tripInfoVO = tripInfoVO;
    }

    /**
     * Static nested class, so instances can be created without an enclosing QueryTripPageEntity
     * and hold no reference to one.
     */
    public static class TripInfoVOBean {

        private int albumCount;
        private String describe;
        private int fromId;
        private int graphicCount;
        private int id;
        private String image;
        private int meetCount;
        private int mileage;
        private int reason;
        private int status;
        private String title;
        private int toId;
        private int travelCount;
        /**
         * tripBegin and tripEnd are free-form Strings and tripDays is a separate int. No code here
         * checks that the day count agrees with the two ends, so whoever sets one must keep the
         * others consistent.
         */
        private String tripBegin;
        private int tripDays;
        private String tripEnd;
        /**
         * The only long field in the bean, so it can hold values past the int limit of about 2.1
         * billion.
         */
        private long updateTime;
        private int userId;
        /**
         * The setter stores the caller's list reference as is and the getter hands back that same
         * reference, so a change made through either side is visible to the other; it stays null
         * until set.
         */
        private List<TripUserBeenListBean> tripUserBeenList;

        public int getAlbumCount() {
            return albumCount;
        }

        public void setAlbumCount(int albumCount) {
            this.albumCount = albumCount;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public int getFromId() {
            return fromId;
        }

        public void setFromId(int fromId) {
            this.fromId = fromId;
        }

        public int getGraphicCount() {
            return graphicCount;
        }

        public void setGraphicCount(int graphicCount) {
            this.graphicCount = graphicCount;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getMeetCount() {
            return meetCount;
        }

        public void setMeetCount(int meetCount) {
            this.meetCount = meetCount;
        }

        public int getMileage() {
            return mileage;
        }

        public void setMileage(int mileage) {
            this.mileage = mileage;
        }

        public int getReason() {
            return reason;
        }

        public void setReason(int reason) {
            this.reason = reason;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getToId() {
            return toId;
        }

        public void setToId(int toId) {
            this.toId = toId;
        }

        public int getTravelCount() {
            return travelCount;
        }

        public void setTravelCount(int travelCount) {
            this.travelCount = travelCount;
        }

        public String getTripBegin() {
            return tripBegin;
        }

        public void setTripBegin(String tripBegin) {
            this.tripBegin = tripBegin;
        }

        public int getTripDays() {
            return tripDays;
        }

        public void setTripDays(int tripDays) {
            this.tripDays = tripDays;
        }

        public String getTripEnd() {
            return tripEnd;
        }

        public void setTripEnd(String tripEnd) {
            this.tripEnd = tripEnd;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public List<TripUserBeenListBean> getTripUserBeenList() {
            return tripUserBeenList;
        }

        public void setTripUserBeenList(List<TripUserBeenListBean> tripUserBeenList) {
            this.tripUserBeenList = tripUserBeenList;
        }

        /**
         * Each entry is a plain holder with no link back to the trip that lists it, so the trip is
         * known only from the list the entry sits in.
         */
        public static class TripUserBeenListBean {

            private String createAt;
            private int id;
            private int placeDistance;
            private String toPlace;
            /**
             * Kept as a String rather than a number, so leading zeros or letters in the code
             * survive unchanged.
             */
            private String toPlacePostCode;
            private int userId;

            public String getCreateAt() {
                return createAt;
            }

            public void setCreateAt(String createAt) {
                this.createAt = createAt;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getPlaceDistance() {
                return placeDistance;
            }

            public void setPlaceDistance(int placeDistance) {
                this.placeDistance = placeDistance;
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

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }
        }
    }

}
