/*
 * Holds a trip list response: a key string and a list of ListBean entries. Each ListBean is either
 * a trip row or, with isTitle set, a month header whose forMatTime TripAllAdapter formats. For
 * trip rows the adapter reads state, tripGoal, tripType, both dates, dayCount, the four counters,
 * fromPlace and toPlaceList. The remaining fields are plain values with getters and setters and no
 * logic.
 */
package com.evbevio.cyrivel.activity.removed.mytrip;

import com.evbevio.cyrivel.model.Item;
import com.evbevio.cyrivel.model.TripCity;

import java.io.Serializable;
import java.util.List;

public class TripInfo {
    private static final String TAG = "TripInfo";
    /**
     * Carried alongside the list; nothing in this file interprets it.
     */
    private String key;
    /**
     * TripAllAdapter takes a List of ListBean in display order with headers mixed in, so a list in
     * that shape can be given to it.
     */
    private List<ListBean> list;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "TripInfo{" +
                "key='" + key + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * Serializable bean that also extends Item; all logic lives in TripAllAdapter, which reads
     * only some of these fields.
     */
    public static class ListBean extends Item implements Serializable {
        /**
         * beginDate and endDate are strings passed to DateUtil.formatTimeStringMonthAndDay2; the
         * adapter writes the trip description only when both are non-empty.
         */
        private String beginDate;
        /**
         * Shown in the adapter's description before 天.
         */
        private int dayCount;
        /**
         * dynamicNum, photoNum, signNum and travleNum are shown as plain numbers in the four
         * counter badges.
         */
        private int dynamicNum;
        private String endDate;
        private String fromPlace;
        private int id;
        private String img;
        private int peopleNum;
        private int photoNum;
        private int signNum;
        /**
         * Compared with TripAllAdapter's TRIP_STATE constants; values other than 1 or 2 display as
         * not yet started.
         */
        private int state;
        private long time;
        /**
         * A single destination string; the adapter builds its destination text from toPlaceList
         * instead.
         */
        private String toPlace;
        private int travleNum;
        private int tripCount;
        /**
         * Selects the row's backgrounds and colours through TripItemConfig.
         */
        private int tripGoal;
        /**
         * Becomes the last part of the description through TripItemConfig.getTripTraficType.
         */
        private int tripType;
        private long updateTime;
        /**
         * Public as well as exposed by getUserId; an int here, while TripEvent keeps userId as a
         * String.
         */
        public int userId;
        /**
         * True makes the adapter draw this bean as a month header from forMatTime alone; the trip
         * fields are then not read.
         */
        private boolean isTitle;
        /**
         * Public and read only for header rows.
         */
        public String forMatTime;
        private String nickName;
        private String headIcon;//头像
        private String sex;//性别
        private int lev;//等级
        private String medalName;//勋章
        private int celebrityMedal;//是否　达人
        private String content;//推荐语
        private int collectState;//收藏状态
        private String title;//行程名称
        private String fromPostCode;
        /**
         * Turned into the destination text by TripItemConfig.getToPlacesToStr.
         */
        private List<TripCity> toPlaceList;
        private String toPostCode;

        public List<TripCity> getToPlaceList() {
            return toPlaceList;
        }

        public String getToPostCode() {
            return toPostCode;
        }

        public void setToPostCode(String toPostCode) {
            this.toPostCode = toPostCode;
        }

        public void setToPlaceList(List<TripCity> toPlaceList) {
            this.toPlaceList = toPlaceList;
        }

        public String getFromPostCode() {
            return fromPostCode;
        }

        public void setFromPostCode(String fromPostCode) {
            this.fromPostCode = fromPostCode;
        }

        /**
         * Returns the trip name; the header flag is read with isTitle instead.
         */
        public String getTitle() {
            return title;
        }

        /**
         * Sets the trip name; the setTitle(boolean) overload below shares the name but sets the
         * header flag, so the argument's type decides which field changes.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public int getCollectState() {
            return collectState;
        }

        public void setCollectState(int collectState) {
            this.collectState = collectState;
        }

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

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getLev() {
            return lev;
        }

        public void setLev(int lev) {
            this.lev = lev;
        }

        public String getMedalName() {
            return medalName;
        }

        public void setMedalName(String medalName) {
            this.medalName = medalName;
        }

        public int getCelebrityMedal() {
            return celebrityMedal;
        }

        public void setCelebrityMedal(int celebrityMedal) {
            this.celebrityMedal = celebrityMedal;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * Checked by getItemViewType to choose between TYPE_TITLE and TYPE_ITEM.
         */
        public boolean isTitle() {
            return isTitle;
        }

        /**
         * Overload of setTitle(String) that sets isTitle, not the trip name.
         */
        public void setTitle(boolean title) {
            isTitle = title;
        }

        public String getForMatTime() {
            return forMatTime;
        }

        public void setForMatTime(String forMatTime) {
            this.forMatTime = forMatTime;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public int getDayCount() {
            return dayCount;
        }

        public void setDayCount(int dayCount) {
            this.dayCount = dayCount;
        }

        public int getDynamicNum() {
            return dynamicNum;
        }

        public void setDynamicNum(int dynamicNum) {
            this.dynamicNum = dynamicNum;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getFromPlace() {
            return fromPlace;
        }

        public void setFromPlace(String fromPlace) {
            this.fromPlace = fromPlace;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getPeopleNum() {
            return peopleNum;
        }

        public void setPeopleNum(int peopleNum) {
            this.peopleNum = peopleNum;
        }

        public int getPhotoNum() {
            return photoNum;
        }

        public void setPhotoNum(int photoNum) {
            this.photoNum = photoNum;
        }

        public int getSignNum() {
            return signNum;
        }

        public void setSignNum(int signNum) {
            this.signNum = signNum;
        }

        /**
         * The raw state value; mapping to display text happens in bindItemViewHolder.
         */
        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getToPlace() {
            return toPlace;
        }

        public void setToPlace(String toPlace) {
            this.toPlace = toPlace;
        }

        public int getTravleNum() {
            return travleNum;
        }

        public void setTravleNum(int travleNum) {
            this.travleNum = travleNum;
        }

        public int getTripCount() {
            return tripCount;
        }

        public void setTripCount(int tripCount) {
            this.tripCount = tripCount;
        }

        public int getTripGoal() {
            return tripGoal;
        }

        public void setTripGoal(int tripGoal) {
            this.tripGoal = tripGoal;
        }

        public int getTripType() {
            return tripType;
        }

        public void setTripType(int tripType) {
            this.tripType = tripType;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * Prints the fields from beginDate through forMatTime; nickName, headIcon, sex, lev,
         * medalName, celebrityMedal, content, collectState, title, the post codes and toPlaceList
         * are not included.
         */
        @Override
        public String toString() {
            return "ListBean{" +
                    "beginDate='" + beginDate + '\'' +
                    ", dayCount=" + dayCount +
                    ", dynamicNum=" + dynamicNum +
                    ", endDate='" + endDate + '\'' +
                    ", fromPlace='" + fromPlace + '\'' +
                    ", id=" + id +
                    ", img='" + img + '\'' +
                    ", peopleNum=" + peopleNum +
                    ", photoNum=" + photoNum +
                    ", signNum=" + signNum +
                    ", state=" + state +
                    ", time=" + time +
                    ", toPlace='" + toPlace + '\'' +
                    ", travleNum=" + travleNum +
                    ", tripCount=" + tripCount +
                    ", tripGoal=" + tripGoal +
                    ", tripType=" + tripType +
                    ", updateTime=" + updateTime +
                    ", userId=" + userId +
                    ", isTitle=" + isTitle +
                    ", forMatTime='" + forMatTime + '\'' +
                    '}';
        }
    }
}
