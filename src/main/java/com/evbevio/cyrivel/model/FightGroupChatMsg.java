package com.evbevio.cyrivel.model;

public class FightGroupChatMsg {
    private int type;
    private String name;
    private int groupId;
    private int fightId;
    private int memberCount;

    public FightGroupChatMsg(int type, int fightId, int groupId, int memberCount, String name) {
        this.type = type;
        this.fightId = fightId;
        this.groupId = groupId;
        this.memberCount = memberCount;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getFightId() {
        return fightId;
    }

    public void setFightId(int fightId) {
        this.fightId = fightId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
}
