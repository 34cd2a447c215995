package com.evbevio.cyrivel.model;

public class FightGroupsSetVO {
    private int groupId;
    private int settDisturb;
    private int userId;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getSettDisturb() {
        return settDisturb;
    }

    public void setSettDisturb(int settDisturb) {
        this.settDisturb = settDisturb;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
