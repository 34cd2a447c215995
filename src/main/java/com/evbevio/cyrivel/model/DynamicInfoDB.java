/*
 * Holds one post as it moves between the server's JSON (fastjson), a local SQLite table managed by
 * LitePal through DataSupport, and Java serialization. Each field's annotations decide which of
 * these it takes part in. A field marked @JSONField(serialize = false) is read from incoming JSON
 * but left out of outgoing JSON. A field marked @Column(ignore = true) gets no table column, and a
 * transient field is skipped by Java serialization. Several getters swap null or empty text for a
 * default, so code that reads through getters sees no null there, while the raw fields, as
 * toString prints them, can still be null.
 */
package com.evbevio.cyrivel.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * Being Serializable as well as a DataSupport lets one instance be saved by LitePal and also
 * written with Java serialization; that write succeeds only if every object held in a
 * non-transient field is serializable too.
 */
public class DynamicInfoDB extends DataSupport implements Serializable {

    /**
     * Kept fixed so that adding fields still lets earlier serialized instances be read back;
     * removing a field or changing its type can still make reading fail.
     */
    private static final long serialVersionUID = 1L;
    /**
     * LitePal treats a field named id as the table's key; it is read from incoming JSON but never
     * written out, so outgoing JSON has no id.
     */
    @JSONField(serialize = false)
    private int id;// 动态id
    private int userId;
    private String content;// 动态内容
    private String detailedLocation;// 详细位置
    /**
     * Sent in outgoing JSON; either replaced wholesale by the list setter or cut down to a single
     * entry by setImageWidthAndHeight(int, int).
     */
    private List<ImageWHVO> imageWidthAndHeight;// 动态图片宽高
    @JSONField(serialize = false)
    private int isStayLocation;// 是否定位
    @JSONField(serialize = false)
    private String createTime;// 动态创建时间
    /**
     * An int that is sent in JSON, separate from the string dycType below, which is only read.
     */
    private int dynamicType;
    /**
     * Public, stored as a column, and 0 on every new object; it is never written to outgoing JSON.
     */
    @JSONField(serialize = false)
    public int dycSendState = 0;//发送状态

    private String fileSize;

    @JSONField(serialize = false)
    private String dycType;// 动态类型
    private String releasePlace;//发布地点
    private String destination;//目的地点
    private String postCode;//发布地点的邮政编码
    private String imageCollection;//动态图片
    @JSONField(serialize = false)
    private String tagCollection;//动态标签

    //用户信息
    private String sex;
    @JSONField(serialize = false)
    private String nickName;
    @JSONField(serialize = false)
    private String headIcon;
    @JSONField(serialize = false)
    private int lev;//活跃等级
    @JSONField(serialize = false)
    private int celebrityMedal;//名人勋章

    @JSONField(serialize = false)
    private String medalName;//勋章名字

    @JSONField(serialize = false)
    private int greatNumber;// 动态点赞数
    @JSONField(serialize = false)
    private int commentsNumber;//动态评论数
    /**
     * Public and sent in outgoing JSON, but it has no table column, so an object loaded from the
     * database holds null here.
     */
    @Column(ignore = true)
    public String bowsePower; //谁可以看

    @JSONField(serialize = false)
    private int greatState;//用户是否点赞过的状态  0未点赞过；1点赞过
    @JSONField(serialize = false)
    private int collectState;//用户是否收藏过；0未收藏过；1收藏过；
    @JSONField(serialize = false)
    private String currentCity;//当前操作位置所依赖的城市
    /**
     * Text flag, "0" or "1" per its note, read from JSON only and never stored, so objects loaded
     * from the database carry null here.
     */
    @JSONField(serialize = false)
    @Column(ignore = true)
    private String deleteState;//删除状态；0不可删除；1可删除

    @JSONField(serialize = false)
    private String addressTag;//同一地址动态分组标签
    @JSONField(serialize = false)
    private int isLastOfAddress;//本地址分组标签是否是最后一个

    @JSONField(serialize = false)
    private String fromPlace;//路线开始地址
    @JSONField(serialize = false)
    private String toPlace;//路线目的地址
    @JSONField(serialize = false)
    private String placeDistance;//距离
    @JSONField(serialize = false)
    private String deleteToken;

    private String locationType;//动态发布类型

    private String uniqueKey;//后台返回唯一的key
    private String cityCode;//动态的citycode；
    /**
     * Written and read under the JSON key country rather than countryCode.
     */
    @JSONField(name = "country")
    private String countryCode;
    private String latitude;
    private String longitude;

    /**
     * transient keeps it out of Java serialization, so a deserialized copy reports false from
     * isUpLoaded(); serialize = false keeps it out of JSON as well.
     */
    @JSONField(serialize = false)
    private transient boolean isUpLoaded;// 图片是否已经上传
    private String remindUserName;// 提醒用户的名字
    private String remindUserId;//提醒用户id
    @JSONField(serialize = false)
    private String tagsCreateTime;//话题发布时间
    @JSONField(serialize = false)
    private int tagsState;//0：正常，1 被屏蔽
    @JSONField(serialize = false)
    private String tagsName;//话题内容

    /**
     * 当日动态的排序编号
     */
    private String totalNum;
    /**
     * Bound to the JSON key isFollow for input only; it is never written back out.
     */
    @JSONField(name = "isFollow", serialize = false)
    private int followState;// 是否关注的状态,0：未关注，1：关注

    /**
     * 赞用户集合
     */
    @JSONField(name = "glist", serialize = false)
    private List<Supper> greateList;

    /**
     * 评论用户集合
     */
    @JSONField(name = "clist", serialize = false)
    private List<CommentInfoDB> commentsList;
    @JSONField(serialize = false)
    private int readNum;//浏览

    @JSONField(serialize = false)
    private boolean isHot;//是否热门
    @JSONField(serialize = false)
    private String weather;
    @JSONField(serialize = false)
    private String temperature;
    @JSONField(serialize = false)
    private String elevation;
    @JSONField(serialize = false)
    private String systemAccount;
    /**
     * Stored and sent like postCode; its getter does no null substitution, so a missing value is
     * left out of outgoing JSON.
     */
    private String targetPostCode;

    public String getTargetPostCode() {
        return targetPostCode;
    }

    public void setTargetPostCode(String targetPostCode) {
        this.targetPostCode = targetPostCode;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getElevation() {
        return elevation;
    }

    public void setElevation(String elevation) {
        this.elevation = elevation;
    }

    public String getSystemAccount() {
        return systemAccount;
    }

    public void setSystemAccount(String systemAccount) {
        this.systemAccount = systemAccount;
    }

    public void setImageWidthAndHeight(List<ImageWHVO> imageWidthAndHeight) {
        this.imageWidthAndHeight = imageWidthAndHeight;
    }

    /**
     * Replaces the contents with exactly one entry but keeps the same list object: a list holding
     * two sizes becomes [1080x720] after a call with 1080 and 720. Because the list is cleared in
     * place, a list handed in earlier through the other setter, or one taken from the getter,
     * changes too.
     */
    public void setImageWidthAndHeight(int imgWidth, int imgHeight) {
        // Created on first use so this overload also works on a fresh object whose list is still
        // null.
        if (imageWidthAndHeight == null) {
            imageWidthAndHeight = new ArrayList<>();
        }
        imageWidthAndHeight.clear();
        imageWidthAndHeight.add(new ImageWHVO(imgWidth, imgHeight));

    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    /**
     * Returns the live list, not a copy, and it is null until one of the setters runs.
     */
    public List<ImageWHVO> getImageWidthAndHeight() {
        return imageWidthAndHeight;
    }

    /**
     * Width and height of one image, sent inside the post's JSON and carrying its own
     * serialization version; the empty constructor lets tools create an instance and then fill it
     * through the setters.
     */
    public static class ImageWHVO implements Serializable {
        private static final long serialVersionUID = 3L;
        private int width;
        private int height;

        public ImageWHVO() {
        }

        public ImageWHVO(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    public List<DynamicFile> getFileList() {
        return fileList;
    }

    public void setFileList(List<DynamicFile> fileList) {
        this.fileList = fileList;
    }

    /**
     * Read from incoming JSON as the post's attachment list but not sent back.
     */
    @JSONField(serialize = false)
    private List<DynamicFile> fileList;//动态相关文件 一张图片 或一份文件视频

    public String getTagsCreateTime() {
        return tagsCreateTime;
    }

    public void setTagsCreateTime(String tagsCreateTime) {
        this.tagsCreateTime = tagsCreateTime;
    }


    public int getTagsState() {
        return tagsState;
    }

    public void setTagsState(int tagsState) {
        this.tagsState = tagsState;
    }

    /**
     * Only null is turned into empty text here; an empty string passes through as is, which gives
     * the same result as the isEmpty checks in other getters.
     */
    public String getDetailedLocation() {
        return detailedLocation == null ? "" : detailedLocation;
    }

    public void setDetailedLocation(String detailedLocation) {
        this.detailedLocation = detailedLocation;
    }

    public int getIsStayLocation() {
        return isStayLocation;
    }

    public void setIsStayLocation(int isStayLocation) {
        this.isStayLocation = isStayLocation;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    @JSONField(serialize = false)
    private int tagId;//话题编号

    public String getTagsName() {
        return tagsName;
    }

    public void setTagsName(String tagsName) {
        this.tagsName = tagsName;
    }

    public String getDeleteToken() {
        return deleteToken;
    }

    public void setDeleteToken(String deleteToken) {
        this.deleteToken = deleteToken;
    }

    /**
     * Null and empty both come back as empty text, so outgoing JSON, which is built through
     * getters, has "" here rather than leaving the key out.
     */
    public String getRemindUserId() {
        return TextUtils.isEmpty(remindUserId) ? "" : remindUserId;
    }

    public void setRemindUserId(String remindUserId) {
        this.remindUserId = remindUserId;
    }

    /**
     * Exists only in memory and starts as true: it is neither stored nor sent, and an object
     * rebuilt from the database starts at true again.
     */
    @JSONField(serialize = false)
    @Column(ignore = true)
    private boolean isCanSupper = true;
    /**
     * An in-memory position that starts at 0 on every new instance, including those rebuilt from
     * the database.
     */
    @JSONField(serialize = false)
    @Column(ignore = true)
    private int imgPos = 0;

    public int getImgPos() {
        return imgPos;
    }

    public void setImgPos(int imgPos) {
        this.imgPos = imgPos;
    }

    public int getExtId() {
        return extId;
    }

    public void setExtId(int extId) {
        this.extId = extId;
    }

    @JSONField(serialize = false)
    private int extId;//分享的动态id
    private String ext;

    /**
     * Null becomes the text {} rather than empty text, so callers get text that parses as an empty
     * JSON object when nothing was set; an empty string, unlike null, is returned unchanged.
     */
    public String getExt() {
        return ext == null ? "{}" : ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }


    public UserDB getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserDB userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Attached user object kept only in memory, with no JSON output and no column.
     */
    @JSONField(serialize = false)
    @Column(ignore = true)
    private UserDB userInfo;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Stored and read from JSON, but never sent.
     */
    @JSONField(serialize = false)
    private long updateTime;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Null becomes empty text; because fastjson writes through getters and leaves out nulls by
     * default, content is always present in outgoing JSON.
     */
    public String getContent() {
        return content == null ? "" : content;

    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
    }

    public String getReleasePlace() {
        return TextUtils.isEmpty(releasePlace) ? "" : releasePlace;
    }

    public void setReleasePlace(String releasePlace) {
        this.releasePlace = releasePlace;
    }

    public String getDestination() {
        return TextUtils.isEmpty(destination) ? "" : destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    /**
     * Same empty-text rule as the other text getters; imageCollection is sent, so an unset value
     * goes out as "" rather than being left out.
     */
    public String getImageCollection() {
        return TextUtils.isEmpty(imageCollection) ? "" : imageCollection;
    }

    public void setImageCollection(String imageCollection) {
        this.imageCollection = imageCollection;
    }

    public String getTagCollection() {
        return TextUtils.isEmpty(tagCollection) ? "" : tagCollection;
    }

    public void setTagCollection(String tagCollection) {
        this.tagCollection = tagCollection;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public int getLev() {
        return lev;
    }

    public void setLev(int lev) {
        this.lev = lev;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public int getGreatNumber() {
        return greatNumber;
    }

    public void setGreatNumber(int greatNumber) {
        this.greatNumber = greatNumber;
    }

    public int getCommentsNumber() {
        return commentsNumber;
    }

    public void setCommentsNumber(int commentsNumber) {
        this.commentsNumber = commentsNumber;
    }

    public int getGreatState() {
        return greatState;
    }

    public void setGreatState(int greatState) {
        this.greatState = greatState;
    }

    public int getCollectState() {
        return collectState;
    }

    public void setCollectState(int collectState) {
        this.collectState = collectState;
    }

    /**
     * Unlike the other text getters, null or empty gives a fixed placeholder city name rather than
     * empty text, so callers never see empty text here.
     */
    public String getCurrentCity() {
        return TextUtils.isEmpty(currentCity) ? "火星" : currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public String getDeleteState() {
        return deleteState;
    }

    public void setDeleteState(String deleteState) {
        this.deleteState = deleteState;
    }

    public String getAddressTag() {
        return addressTag;
    }

    public void setAddressTag(String addressTag) {
        this.addressTag = addressTag;
    }

    public int getIsLastOfAddress() {
        return isLastOfAddress;
    }

    public void setIsLastOfAddress(int isLastOfAddress) {
        this.isLastOfAddress = isLastOfAddress;
    }

    public String getDycType() {
        return dycType;
    }

    public void setDycType(String dycType) {
        this.dycType = dycType;
    }

    public String getCurrentPostCode() {
        return currentPostCode;
    }

    public void setCurrentPostCode(String currentPostCode) {
        this.currentPostCode = currentPostCode;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCurrentLatitude() {
        return currentLatitude;
    }

    public void setCurrentLatitude(String currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public String getCurrentLongitude() {
        return currentLongitude;
    }

    public void setCurrentLongitude(String currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    /**
     * These current-position fields are all stored and all sent in outgoing JSON, unlike
     * currentCity, which is only read.
     */
    private String currentPostCode;//当前位置的邮政编码
    private String currentAddress;//当前位置信息
    private String province;//省/郡 名称
    private String city;// 城市名称
    private String area;//区域/区划名称
    private String currentLatitude;//当前位置信息的纬度
    private String currentLongitude;//当前位置信息的经度


    public String getFromPlace() {
        return TextUtils.isEmpty(fromPlace) ? "" :
                fromPlace;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public String getToPlace() {
        return TextUtils.isEmpty(toPlace) ? "" : toPlace;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public String getPlaceDistance() {
        return placeDistance;
    }

    public void setPlaceDistance(String placeDistance) {
        this.placeDistance = placeDistance;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    /**
     * Read from JSON and stored, but never written to outgoing JSON.
     */
    @JSONField(serialize = false)
    private int did;


    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isUpLoaded() {
        return isUpLoaded;
    }

    public void setUpLoaded(boolean upLoaded) {
        isUpLoaded = upLoaded;
    }

    public String getRemindUserName() {
        return remindUserName;
    }

    public void setRemindUserName(String remindUserName) {
        this.remindUserName = remindUserName;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public List<Supper> getGreateList() {
        return greateList;
    }

    public void setGreateList(List<Supper> greateList) {
        this.greateList = greateList;
    }

    public List<CommentInfoDB> getCommentsList() {
        return commentsList;
    }

    public void setCommentsList(List<CommentInfoDB> commentsList) {
        this.commentsList = commentsList;
    }

    /**
     * Prints raw fields, not getters, so unset text shows as null where the getters would give
     * empty text, {} or the placeholder city. The labels greateState and tagsId differ from the
     * field names greatState and tagId. Some fields, such as fileList, latitude, longitude and
     * uniqueKey, are not printed.
     */
    @Override
    public String toString() {
        return "DynamicInfoDB{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", content='" + content + '\'' +
                ", detailedLocation='" + detailedLocation + '\'' +
                ", imageWidthAndHeight='" + imageWidthAndHeight + '\'' +
                ", isStayLocation=" + isStayLocation +
                ", createTime='" + createTime + '\'' +
                ", dynamicType='" + dynamicType + '\'' +

                ", dycType='" + dycType + '\'' +
                ", releasePlace='" + releasePlace + '\'' +
                ", destination='" + destination + '\'' +
                ", postCode='" + postCode + '\'' +
                ", imageCollection='" + imageCollection + '\'' +
                ", tagCollection='" + tagCollection + '\'' +

                ", sex='" + sex + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headIcon='" + headIcon + '\'' +
                ", lev='" + lev + '\'' +
                ", celebrityMedal=" + celebrityMedal +
                ", medalName='" + medalName + '\'' +
                ", greatNumber=" + greatNumber +
                ", commentsNumber=" + commentsNumber +
                ", greateState=" + greatState +
                ", collectState=" + collectState +
                ", currentCity='" + currentCity + '\'' +
                ", addressTag='" + addressTag + '\'' +
                ", isLastOfAddress=" + isLastOfAddress +
                ", fromPlace='" + fromPlace + '\'' +
                ", toPlace='" + toPlace + '\'' +
                ", placeDistance='" + placeDistance + '\'' +
                ", deleteToken='" + deleteToken + '\'' +
                ", dycSendState=" + dycSendState +
                ", bowsePower='" + bowsePower + '\'' +
                ", deleteState='" + deleteState + '\'' +
                ", isCanSupper=" + isCanSupper +
                ", userInfo=" + userInfo +
                ", imgPos=" + imgPos +
                ", ext='" + ext + '\'' +
                ", isHot=" + isHot +
                ", remindUserId='" + remindUserId + '\'' +
                ", tagsId=" + tagId +
                ", tagsName='" + tagsName + '\'' +
                ", tagsState=" + tagsState +
                ", tagsCreateTime='" + tagsCreateTime + '\'' +
                ", extId=" + extId +
                ", isWechatShare=" + isWechatShare +
                ", isQzoneShare=" + isQzoneShare +
                ", isSinaShare=" + isSinaShare +
                ", tagType='" + tagType + '\'' +
                ", tagTypeCollection='" + tagTypeCollection + '\'' +
                ", currentPostCode='" + currentPostCode + '\'' +
                ", currentAddress='" + currentAddress + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", currentLatitude='" + currentLatitude + '\'' +
                ", currentLongitude='" + currentLongitude + '\'' +
                '}';
    }

    /**
     * Public share-target flags, each false by default and kept only in memory: no column and no
     * JSON output.
     */
    @JSONField(serialize = false)
    @Column(ignore = true)
    public boolean isWechatShare = false;//微信分享
    @JSONField(serialize = false)
    @Column(ignore = true)
    public boolean isQzoneShare = false;//qq空间分享
    @JSONField(serialize = false)
    @Column(ignore = true)
    public boolean isSinaShare = false;//新浪微博分享
    /**
     * Public and sent in JSON but not stored, while tagTypeCollection below has a column and is
     * also sent; of the two, only tagTypeCollection survives a trip through the database.
     */
    @Column(ignore = true)
    public String tagType;//动态特殊类型
    public String tagTypeCollection;//动态特殊类型存储
}
