/*
 * Parcelable container: the outer object holds a type code, a paged key string, place names with
 * post codes, and a list of nested ItemsBean entries, each a flat Parcelable record of user and
 * travel fields. Android marshals it by calling writeToParcel, which writes the outer scalars and
 * hands the item list to writeTypedList, so each ItemsBean writes its own fields in turn.
 * Unmarshalling runs through the static CREATOR objects, whose Parcel constructors read values
 * back in exactly the written order. The write and read sequences therefore form a positional
 * contract that both sides must keep identical.
 */
package com.evbevio.cyrivel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AboutWithItemInfo implements Parcelable{

    private int type;
    /**
     * The outer object and every ItemsBean each have their own field of this name; nothing here
     * keeps the values in agreement.
     */
    private int ifBoundIdentityCar;
    /**
     * A plain string, carried through the parcel third, right after the two ints.
     */
    private String pagedkey;

    public String getFromPlace() {
        return fromPlace;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public String getFromPlacePostCode() {
        return fromPlacePostCode;
    }

    public void setFromPlacePostCode(String fromPlacePostCode) {
        this.fromPlacePostCode = fromPlacePostCode;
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

    private String fromPlace;
    private String fromPlacePostCode;
    private String toPlace;
    private String toPlacePostCode;

    public int getIfBoundIdentityCar() {
        return ifBoundIdentityCar;
    }

    public void setIfBoundIdentityCar(int ifBoundIdentityCar) {
        this.ifBoundIdentityCar = ifBoundIdentityCar;
    }

    public String getPagedkey() {
        return pagedkey;
    }

    public void setPagedkey(String pagedkey) {
        this.pagedkey = pagedkey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Written with writeTypedList and rebuilt with createTypedArrayList, so the list read back is
     * a new ArrayList rather than the instance that was written. A null list is written as a
     * marker and read back as null.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Nested record type. Its Parcel format is independent of the outer class, which only embeds
     * it through the typed list.
     */
    public static class ItemsBean implements Parcelable{

        private int userId;
        private String nickName;
        private String headIcon;
        private String sex;
        private int lev;
        private String medalName;
        private int ifBoundIdentityCar;
        private String systemAccount;
        private int id;
        private String backGroundImage;
        private String travelInfo;
        private String travelPlan;
        private String travelDescribe;

        public boolean isHideAboutAgain() {
            return isHideAboutAgain;
        }

        public void setHideAboutAgain(boolean hideAboutAgain) {
            isHideAboutAgain = hideAboutAgain;
        }

        /**
         * Defaults to false until setHideAboutAgain is called.
         */
        private boolean isHideAboutAgain;
        private String aboutWithUserId;

        public String getAboutWithUserId() {
            return aboutWithUserId;
        }

        public void setAboutWithUserId(String aboutWithUserId) {
            this.aboutWithUserId = aboutWithUserId;
        }



        public int getSecureScore() {
            return secureScore;
        }

        public void setSecureScore(int secureScore) {
            this.secureScore = secureScore;
        }

        public String getTravelType() {
            return travelType;
        }

        public void setTravelType(String travelType) {
            this.travelType = travelType;
        }

        public String getFreeType() {
            return freeType;
        }

        public void setFreeType(String freeType) {
            this.freeType = freeType;
        }

        public String getDayType() {
            return dayType;
        }

        public void setDayType(String dayType) {
            this.dayType = dayType;
        }

        public String getUserDesc() {
            return userDesc;
        }

        public void setUserDesc(String userDesc) {
            this.userDesc = userDesc;
        }

        private int peopleCount;
        /**
         * The only 64-bit field in the record. It must be written with writeLong and read with
         * readLong; pairing it with an int call would shift every value after it.
         */
        private long updateTime;
        private int state;
        private String aboutWithNickName;
        private String aboutWithHeadIcon;
        private String userDesc;//结伴目的
        private String travelType;//结伴方式
        private String freeType;//结伴时间段
        private String dayType;//日期
        private int secureScore;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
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

        public int getIfBoundIdentityCar() {
            return ifBoundIdentityCar;
        }

        public void setIfBoundIdentityCar(int ifBoundIdentityCar) {
            this.ifBoundIdentityCar = ifBoundIdentityCar;
        }

        public String getSystemAccount() {
            return systemAccount;
        }

        public void setSystemAccount(String systemAccount) {
            this.systemAccount = systemAccount;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBackGroundImage() {
            return backGroundImage;
        }

        public void setBackGroundImage(String backGroundImage) {
            this.backGroundImage = backGroundImage;
        }

        public String getTravelInfo() {
            return travelInfo;
        }

        public void setTravelInfo(String travelInfo) {
            this.travelInfo = travelInfo;
        }

        public String getTravelPlan() {
            return travelPlan;
        }

        public void setTravelPlan(String travelPlan) {
            this.travelPlan = travelPlan;
        }

        public String getTravelDescribe() {
            return travelDescribe;
        }

        public void setTravelDescribe(String travelDescribe) {
            this.travelDescribe = travelDescribe;
        }

        public int getPeopleCount() {
            return peopleCount;
        }

        public void setPeopleCount(int peopleCount) {
            this.peopleCount = peopleCount;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getAboutWithNickName() {
            return aboutWithNickName;
        }

        public void setAboutWithNickName(String aboutWithNickName) {
            this.aboutWithNickName = aboutWithNickName;
        }

        public String getAboutWithHeadIcon() {
            return aboutWithHeadIcon;
        }

        public void setAboutWithHeadIcon(String aboutWithHeadIcon) {
            this.aboutWithHeadIcon = aboutWithHeadIcon;
        }

        /**
         * String fields are wrapped in single quotes, so a null value prints as 'null' inside
         * quotes; ints and the long print as plain numbers.
         */
        @Override
        public String toString() {
            return "ItemsBean{" +
                    "userId=" + userId +
                    ", nickName='" + nickName + '\'' +
                    ", headIcon='" + headIcon + '\'' +
                    ", sex='" + sex + '\'' +
                    ", lev=" + lev +
                    ", medalName='" + medalName + '\'' +
                    ", ifBoundIdentityCar=" + ifBoundIdentityCar +
                    ", systemAccount='" + systemAccount + '\'' +
                    ", id=" + id +
                    ", backGroundImage='" + backGroundImage + '\'' +
                    ", travelInfo='" + travelInfo + '\'' +
                    ", travelPlan='" + travelPlan + '\'' +
                    ", travelDescribe='" + travelDescribe + '\'' +
                    ", peopleCount=" + peopleCount +
                    ", updateTime=" + updateTime +
                    ", state=" + state +
                    ", aboutWithNickName='" + aboutWithNickName + '\'' +
                    ", aboutWithHeadIcon='" + aboutWithHeadIcon + '\'' +
                    ", userDesc='" + userDesc + '\'' +
                    '}';
        }

        /**
         * Declaring the Parcel constructor removes Java's implicit no-arg constructor, so this one
         * is spelled out to keep plain new ItemsBean() available. It leaves every field at its
         * default.
         */
        public ItemsBean() {
        }

        /**
         * Writes 23 values in a fixed sequence of ints, strings and one long. The Parcel carries
         * no field names, so the position of each call is the whole format.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.userId);
            dest.writeString(this.nickName);
            dest.writeString(this.headIcon);
            dest.writeString(this.sex);
            dest.writeInt(this.lev);
            dest.writeString(this.medalName);
            dest.writeInt(this.ifBoundIdentityCar);
            dest.writeString(this.systemAccount);
            dest.writeInt(this.id);
            dest.writeString(this.backGroundImage);
            dest.writeString(this.travelInfo);
            dest.writeString(this.travelPlan);
            dest.writeString(this.travelDescribe);
            dest.writeInt(this.peopleCount);
            dest.writeLong(this.updateTime);
            dest.writeInt(this.state);
            dest.writeString(this.aboutWithNickName);
            dest.writeString(this.aboutWithHeadIcon);
            dest.writeString(this.userDesc);
            // These four come last. Adding a field means appending a write here and a matching
            // read at the same position in the Parcel constructor.
            dest.writeString(this.travelType);
            dest.writeString(this.freeType);
            dest.writeString(this.dayType);
            dest.writeInt(this.secureScore);
        }

        /**
         * Reads the values back in the same order writeToParcel wrote them. Because the format is
         * positional, swapping two reads of the same type silently exchanges their values instead
         * of failing.
         */
        protected ItemsBean(Parcel in) {
            this.userId = in.readInt();
            this.nickName = in.readString();
            this.headIcon = in.readString();
            this.sex = in.readString();
            this.lev = in.readInt();
            this.medalName = in.readString();
            this.ifBoundIdentityCar = in.readInt();
            this.systemAccount = in.readString();
            this.id = in.readInt();
            this.backGroundImage = in.readString();
            this.travelInfo = in.readString();
            this.travelPlan = in.readString();
            this.travelDescribe = in.readString();
            this.peopleCount = in.readInt();
            this.updateTime = in.readLong();
            this.state = in.readInt();
            this.aboutWithNickName = in.readString();
            this.aboutWithHeadIcon = in.readString();
            this.userDesc = in.readString();
            this.travelType = in.readString();
            this.freeType = in.readString();
            this.dayType = in.readString();
            this.secureScore = in.readInt();
        }

        /**
         * Returns 0, meaning the parcel holds no file descriptors; only ints, a long and strings
         * are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this public static field to rebuild beans, and the outer class passes
         * it to createTypedArrayList to build each list element.
         */
        public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
            @Override
            public ItemsBean createFromParcel(Parcel source) {
                return new ItemsBean(source);
            }

            @Override
            public ItemsBean[] newArray(int size) {
                // Returns an array of the requested length with every slot null.
                return new ItemsBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Needed for the same reason as ItemsBean's no-arg constructor; all fields start at their
     * defaults and items is null.
     */
    public AboutWithItemInfo() {
    }

    /**
     * Three scalars are written first, then the typed list, then the four place strings. Because
     * the list sits in the middle, its length prefix and elements must be consumed before the
     * place fields can be read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.ifBoundIdentityCar);
        dest.writeString(this.pagedkey);
        // Writes the list size, then each element through its own writeToParcel, so elements
        // follow ItemsBean's layout rather than this class's.
        dest.writeTypedList(this.items);
        dest.writeString(this.fromPlace);
        dest.writeString(this.fromPlacePostCode);
        dest.writeString(this.toPlace);
        dest.writeString(this.toPlacePostCode);
    }

    /**
     * Mirrors writeToParcel step for step; reading the place strings before the list would consume
     * list data as text.
     */
    protected AboutWithItemInfo(Parcel in) {
        this.type = in.readInt();
        this.ifBoundIdentityCar = in.readInt();
        this.pagedkey = in.readString();
        // Uses ItemsBean.CREATOR to build each element, so any change to ItemsBean's parcel layout
        // flows through here.
        this.items = in.createTypedArrayList(ItemsBean.CREATOR);
        this.fromPlace = in.readString();
        this.fromPlacePostCode = in.readString();
        this.toPlace = in.readString();
        this.toPlacePostCode = in.readString();
    }

    /**
     * Entry point for unmarshalling the outer class; it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<AboutWithItemInfo> CREATOR = new Parcelable.Creator<AboutWithItemInfo>() {
        @Override
        public AboutWithItemInfo createFromParcel(Parcel source) {
            return new AboutWithItemInfo(source);
        }

        @Override
        public AboutWithItemInfo[] newArray(int size) {
            return new AboutWithItemInfo[size];
        }
    };
}
