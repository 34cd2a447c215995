/*
 * Carries one group-list entry and implements Parcelable so Android can put it into Intents and
 * Bundles. writeToParcel and the Parcel constructor must handle the eleven fields in exactly the
 * same order with matching types, because a Parcel stores no field names and one slip shifts every
 * later read. CREATOR is the hook Android uses to rebuild single instances and arrays. The four
 * type constants name values for the type field, though setType accepts any int.
 */
package com.evbevio.cyrivel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FightGroupsListVO implements Parcelable {

    /**
     * The type values run from 1 to 4. Nothing in this class checks them, and an unset type reads
     * as 0, which matches none of them.
     */
    public static final int FIGHTGROUP_TYPE_TRAVEL = 1;//游玩旅游
    public static final int FIGHTGROUP_TYPE_TOGERTHER = 2;//一起活动
    public static final int FIGHTGROUP_TYPE_SPORTS = 3;//运动
    public static final int FIGHTGROUP_TYPE_CHATTING = 4;//闲聊

    private String distance;
    private int groupId;
    private int id;
    private int isBurst;
    private int isHot;
    private int isJoin;
    private String name;
    private int peopleNum;
    private int type;
    private String updateTime;
    /**
     * The only long field. It is written with writeLong and must be read with readLong, and it
     * sits last in both sequences.
     */
    private long joinTime;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsBurst() {
        return isBurst;
    }

    public void setIsBurst(int isBurst) {
        this.isBurst = isBurst;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the contract with the Parcel constructor: distance, then groupId, id,
        // isBurst, isHot, isJoin, name, peopleNum, type, updateTime, and joinTime last. A new
        // field has to be added at the same position in both methods.
        dest.writeString(this.distance);
        dest.writeInt(this.groupId);
        dest.writeInt(this.id);
        dest.writeInt(this.isBurst);
        dest.writeInt(this.isHot);
        dest.writeInt(this.isJoin);
        dest.writeString(this.name);
        dest.writeInt(this.peopleNum);
        dest.writeInt(this.type);
        dest.writeString(this.updateTime);
        dest.writeLong(this.joinTime);
    }

    /**
     * Declaring the Parcel constructor removes the implicit no-argument one, so this keeps plain
     * construction possible.
     */
    public FightGroupsListVO() {
    }

    /**
     * Reads the fields in writeToParcel's order. A string written as null comes back as null.
     */
    protected FightGroupsListVO(Parcel in) {
        this.distance = in.readString();
        this.groupId = in.readInt();
        this.id = in.readInt();
        this.isBurst = in.readInt();
        this.isHot = in.readInt();
        this.isJoin = in.readInt();
        this.name = in.readString();
        this.peopleNum = in.readInt();
        this.type = in.readInt();
        this.updateTime = in.readString();
        this.joinTime = in.readLong();
    }

    /**
     * Android looks for a public static field with exactly the name CREATOR when unparceling.
     * newArray only allocates an array of the given size, with every slot null.
     */
    public static final Creator<FightGroupsListVO> CREATOR = new Creator<FightGroupsListVO>() {
        @Override
        public FightGroupsListVO createFromParcel(Parcel source) {
            return new FightGroupsListVO(source);
        }

        @Override
        public FightGroupsListVO[] newArray(int size) {
            return new FightGroupsListVO[size];
        }
    };
}
