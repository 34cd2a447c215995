/*
 * A serializable trip record. It can derive two display strings on demand and convert itself into
 * share data. getFootStr joins the toPlace of each visited-place entry, and getDateStr wraps the
 * formatted begin and end times in brackets. Both cache the result in a field the first time the
 * inputs allow it, and return that cached value afterwards. toShareEntity reads both getters, so
 * it builds the strings if they are still empty. It takes the sharer's id and nickname from the
 * UserConfig singleton, so that config must be populated before the call.
 */
package com.evbevio.cyrivel.model;

import android.text.TextUtils;

import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.DateUtil;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;

/**
 * 行程信息实体类
 */
public class TripInfoVO implements Serializable{

    /**
     * A fixed version id, so serialized instances stay readable by later builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int albumCount;//相册数
    private String describe;//行程描述
    private int fromId;//出行地id
    private int graphicCount;//行程文章数目
    private int id;//行程id
    private String image;//行程图片展示地址
    private int isFin;	//是否完成（小于1未完成，等于1已完成）
    private int meetCount;	//支交友的行程相遇次数
    private int mileage;//行程结束后行走公里
    private int reason;//出行理由：1.旅游 2.避世 3.养生 4.留学 5.免签 6.生活 7.找朋友
    private int showFlag;	//本次行程取列表中显示的标签 1-足迹 2-相遇
    private int status;//0正常1删除
    private String title;//行程标题
    private int toId;//目标地id
    private int travelCount;//去过的地方的数目
    private String tripBegin;//行程开始时间
    private int tripDays;//行程天数
    private String tripEnd;//行程结束时间
    private int userId;//用户id
    private long updateTime;
    /**
     * The source for getFootStr. It may be null or empty, in which case no footprint text is
     * built.
     */
    private List<TripUserBeenListBean> tripUserBeenList;
    /**
     * LitePal's ignore flag keeps this and dateStr out of the database table. They are rebuilt
     * from the list and the dates after loading.
     */
    @Column(ignore = true)
    private String footStr;
    @Column(ignore = true)
    private String dateStr;
    private int ext;
    private boolean isAssociated;
    public TripInfoVO() {

    }


    public int getExt() {
        return ext;
    }

    public void setExt(int ext) {
        this.ext = ext;
    }

    public boolean isAssociated() {
        return isAssociated;
    }

    public void setAssociated(boolean associated) {
        isAssociated = associated;
    }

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

    public int getIsFin() {
        return isFin;
    }

    public void setIsFin(int isFin) {
        this.isFin = isFin;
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

    public int getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(int showFlag) {
        this.showFlag = showFlag;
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getFootStr() {
        // Builds only when no text is cached yet and the list has entries. Once footStr is
        // non-empty, later changes to tripUserBeenList are not reflected unless footStr is reset
        // to null or empty through the setter.
        if(TextUtils.isEmpty(footStr) && null != tripUserBeenList && tripUserBeenList.size() > 0){
            StringBuilder builder = new StringBuilder();
            for(TripUserBeenListBean bean : tripUserBeenList){
                // Each place is followed by "、". For example, places A and B give "A、B、". A null
                // toPlace is appended as the text null.
                builder.append(bean.getToPlace()).append("、");
            }
            // The loop appends at least one "、" for a non-empty list, so this removes the trailing
            // separator and turns "A、B、" into "A、B".
            if(builder.length() > 0){
                builder.deleteCharAt(builder.length()-1);
            }
            footStr = builder.toString();
        }

        return footStr;
    }

    public void setFootStr(String footStr) {
        this.footStr = footStr;
    }

    public String getDateStr() {
        // Needs both trip times to be non-empty. If either is missing, the method returns whatever
        // dateStr already holds, which may be null.
        if(TextUtils.isEmpty(dateStr) && !TextUtils.isEmpty(tripBegin) && !TextUtils.isEmpty(tripEnd)){
            // The result has the form 【begin-end】, where each side is whatever
            // DateUtil.formatTimeStringToMMdd returns for that time string.
            dateStr = "【" + DateUtil.formatTimeStringToMMdd(tripBegin) + "-" + DateUtil.formatTimeStringToMMdd(tripEnd) +"】";
        }
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public List<TripUserBeenListBean> getTripUserBeenList() {
        return tripUserBeenList;
    }

    public void setTripUserBeenList(List<TripUserBeenListBean> tripUserBeenList) {
        this.tripUserBeenList = tripUserBeenList;
    }

    /**
     * One visited place on a trip. getFootStr reads only its toPlace; the other values are carried
     * through as received.
     */
    public static class TripUserBeenListBean implements Serializable{

        /**
         * A separate fixed version id for the nested type, independent of the outer class's id.
         */
        private static final long serialVersionUID = 2L;

        /**
         * createAt : 2016-09-08 20:12:12
         * id : 1
         * placeDistance : 0
         * toPlace : 北京市
         * toPlacePostCode : 110000
         * userId : 1
         */

        private String createAt;//创建时间
        private int id;
        private int placeDistance;
        private String toPlace;
        private String toPlacePostCode;
        private int userId;//用户id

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

    /**
     * 转换成分享实体
     */
    public TShareData<Serializable> toShareEntity(boolean isReq){
        // The wrapper carries the current user from UserConfig as sharer. The inner item carries
        // this trip's own userId, so the two ids can differ when sharing someone else's trip.
        TShareData<Serializable> shareEntity = new TShareData<>();
        ShareEntity shareData = new ShareEntity();
        shareData.setUserId(String.valueOf(userId));
        // The type code is fixed at 8 for every trip share made here.
        shareData.setType(8);
        shareData.setId(id);
        shareData.setTitle(title);
        // Calling the getters rather than reading the fields triggers the lazy build. This means a
        // fresh instance still gets its footprint text and date range into the share.
        shareData.setSubtitle(getFootStr());
        shareData.setDescription(getDateStr());
        shareData.setImg(image);
        shareEntity.setUserId(UserConfig.getInstance().getUserId());
        shareEntity.setUserName(UserConfig.getInstance().getNickName());
        shareEntity.setItem(shareData);
        return shareEntity;
    }
}
