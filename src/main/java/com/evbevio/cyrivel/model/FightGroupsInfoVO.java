package com.evbevio.cyrivel.model;

import java.util.List;

public class FightGroupsInfoVO {
    private int groupId;
    private int id;
    private int type;
    private String name;
    private int peopleNum;
    private int descCount;
    private String desc;
    private long descTime;
    private int userId;
    private int role;
    private String url;
    private String city;
    private String postCode;
    private int settDisturb;
    private List<FightGroupsMemberVO> item;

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

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public int getDescCount() {
        return descCount;
    }

    public void setDescCount(int descCount) {
        this.descCount = descCount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getDescTime() {
        return descTime;
    }

    public void setDescTime(long descTime) {
        this.descTime = descTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public int getSettDisturb() {
        return settDisturb;
    }

    public void setSettDisturb(int settDisturb) {
        this.settDisturb = settDisturb;
    }

    public List<FightGroupsMemberVO> getItem() {
        return item;
    }

    public void setItem(List<FightGroupsMemberVO> item) {
        this.item = item;
    }
}
