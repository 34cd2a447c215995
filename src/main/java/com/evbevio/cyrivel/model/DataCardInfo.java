/*
 * Serializable profile-card model. The constructor stamps it with the logged-in user id and a
 * snapshot of the app's current location, the setters fill in the user's choices, and
 * updateDataCardInfo copies those choices from another card. The doWhat list of DataCardDoingInfo
 * entries is keyed by description text: addDoingInfo, removeDoingInfo and updateDoingInfo find
 * entries by equal doingDesc, and their boolean result tells whether the list changed.
 */
package com.evbevio.cyrivel.model;

import android.text.TextUtils;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataCardInfo implements Serializable {
    /**
     * Stays 0 when no user id is stored or the stored id is not an integer.
     */
    private int userId; // 用户id
    private int sex; // 性别

    private String sexDesc;
    private int goal; // 我的目标
    private String goalDesc;
    private int findFriends; // 找人什么
    private String findFriendsDesc;
    private int doing;
    private String doingDesc;
    /**
     * Not null after construction, since the constructor starts it empty; updateDataCardInfo may
     * replace it with another card's list.
     */
    private List<DataCardDoingInfo> doWhat; // 我想要做什么
    private int date; // 什么时候
    private String dateDesc;
    private String declaration; // 宣言
    private String coverImage; // 封面图
    private String targetArea; // 目的地
    private String postCode; // 目的地邮编
    /**
     * Longitude, latitude and the fields from currentPostCode to cityCode are copied from
     * ApplicationLike when the card is created; later location changes reach an existing card only
     * through the setters.
     */
    private String longitude; // 经度
    private String latitude; // 纬度
    private String currentPostCode; // 所在邮编
    private String province; // 所在省份
    private String city; // 所在城市
    private String area; // 所在区域
    private String address; // 所在详细地址
    private String cityCode; // 城市编码

    public DataCardInfo() {
        // The id is kept as a string; parseInt failure on non-numeric text is logged and leaves
        // userId at 0, so a bad id does not abort construction.
        String userId = UserConfig.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            try {
                this.userId = Integer.parseInt(userId);
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        }

        currentPostCode = ApplicationLike.currentCityPostCode;
        province = ApplicationLike.province;
        city = ApplicationLike.currentCity;
        area = ApplicationLike.area;
        address = ApplicationLike.currentAddress;
        cityCode = ApplicationLike.getInstance().getCurrentCityCode();
        longitude = ApplicationLike.getCurrentLongitude(ApplicationLike.getApplicationContext());
        latitude = ApplicationLike.getCurrentLatitude(ApplicationLike.getApplicationContext());

        doWhat = new ArrayList<>();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSexDesc() {
        return sexDesc;
    }

    public void setSexDesc(String sexDesc) {
        this.sexDesc = sexDesc;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public String getGoalDesc() {
        return goalDesc;
    }

    public void setGoalDesc(String goalDesc) {
        this.goalDesc = goalDesc;
    }

    public int getFindFriends() {
        return findFriends;
    }

    public void setFindFriends(int findFriends) {
        this.findFriends = findFriends;
    }

    public String getFindFriendsDesc() {
        return findFriendsDesc;
    }

    public void setFindFriendsDesc(String findFriendsDesc) {
        this.findFriendsDesc = findFriendsDesc;
    }

    /**
     * Private, yet still read from another instance in updateDataCardInfo, because Java access is
     * per class; no outside caller can read doing.
     */
    private int getDoing() {
        return doing;
    }

    public void setDoing(int doing) {
        this.doing = doing;
    }

    private String getDoingDesc() {
        return doingDesc;
    }

    public void setDoingDesc(String doingDesc) {
        this.doingDesc = doingDesc;
    }

    public String getDateDesc() {
        return dateDesc;
    }

    public void setDateDesc(String dateDesc) {
        this.dateDesc = dateDesc;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getTargetArea() {
        return targetArea;
    }

    public void setTargetArea(String targetArea) {
        this.targetArea = targetArea;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCurrentPostCode() {
        return currentPostCode;
    }

    public void setCurrentPostCode(String currentPostCode) {
        this.currentPostCode = currentPostCode;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Copies only the user's selections, the cover image and the declaration; userId, targetArea,
     * postCode and all location fields keep this card's values. doWhat is assigned by reference,
     * because getDoWhat returns the field itself, so afterwards both cards share one list and
     * edits through either show in both.
     */
    public void updateDataCardInfo(DataCardInfo dataCardInfo) {
        this.date = dataCardInfo.getDate();
        this.dateDesc = dataCardInfo.getDateDesc();
        this.goal = dataCardInfo.getGoal();
        this.goalDesc = dataCardInfo.getGoalDesc();
        this.doing = dataCardInfo.getDoing();
        this.doingDesc = dataCardInfo.getDoingDesc();
        this.doWhat = dataCardInfo.getDoWhat();
        this.findFriends = dataCardInfo.getFindFriends();
        this.findFriendsDesc = dataCardInfo.getFindFriendsDesc();
        this.sex = dataCardInfo.getSex();
        this.sexDesc = dataCardInfo.getSexDesc();
        this.coverImage = dataCardInfo.getCoverImage();
        this.declaration = dataCardInfo.getDeclaration();
    }

    /**
     * Adds the entry only if its description is non-empty and no existing entry has an equal
     * description; returns true exactly when it was added. Example: with ["hiking"] present,
     * adding "hiking" or "" returns false and leaves the list unchanged.
     */
    public boolean addDoingInfo(DataCardDoingInfo doingInfo) {
        if (TextUtils.isEmpty(doingInfo.getDoingDesc())) {
            return false;
        }

        boolean isFlag = true;
        for (DataCardDoingInfo info : doWhat) {
            if (doingInfo.getDoingDesc().equals(info.getDoingDesc())) {
                isFlag = false;
                break;
            }
        }

        if (isFlag) {
            doWhat.add(doingInfo);
        }

        return isFlag;
    }


    /**
     * Removes only the first entry whose description equals option and returns true; an empty
     * option or no match returns false. Breaking right after remove keeps the loop from reading
     * indexes shifted by the removal.
     */
    public boolean removeDoingInfo(String option) {
        if (TextUtils.isEmpty(option)) {
            return false;
        }

        boolean isFlag = false;
        for (int i = 0; i < doWhat.size(); i ++) {
            if (option.equals(doWhat.get(i).getDoingDesc())) {
                doWhat.remove(i);
                isFlag = true;
                break;
            }
        }

        return isFlag;
    }

    /**
     * Renames the first entry described by oldOption to newOption, or removes it when newOption is
     * empty; returns whether a match was found. Example: ["a","b"] with ("b","") becomes ["a"] and
     * returns true.
     */
    public boolean updateDoingInfo(String oldOption, String newOption) {
        if (TextUtils.isEmpty(oldOption)) {
            return false;
        }

        boolean isFlag = false;
        for (int i = 0; i < doWhat.size(); i ++) {
            if (oldOption.equals(doWhat.get(i).getDoingDesc())) {
                if (TextUtils.isEmpty(newOption)) {
                    doWhat.remove(i);
                } else {
                    // Changes the entry object in place, so any other holder of the same
                    // DataCardDoingInfo sees the new text.
                    doWhat.get(i).setDoingDesc(newOption);
                }

                isFlag = true;
                break;
            }
        }

        return isFlag;
    }

    public int getDoWhatSize() {
        return doWhat.size();
    }

    /**
     * Returns the live list, not a copy; adding through it skips the empty and duplicate checks of
     * addDoingInfo.
     */
    public List<DataCardDoingInfo> getDoWhat() {
        return doWhat;
    }
}
