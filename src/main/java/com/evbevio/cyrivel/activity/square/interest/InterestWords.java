package com.evbevio.cyrivel.activity.square.interest;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * An interest topic (a "#tag#"): its server id (extid), name, picture, description, heat and
 * whether the user follows it (state). Topics the user has used are kept in the local database
 * with the user's id (friendId) and the time of use; color is the colour a tag is shown in.
 */
public class InterestWords extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String extid;
    private String imgUrl;
    private String description;
    private int state;
    private String createTime;
    private boolean hasNew;
    private String friendId;
    private int color;
    private String hotNum;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtid() {
        return extid;
    }

    public void setExtid(String extid) {
        this.extid = extid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getHotNum() {
        return hotNum;
    }

    public void setHotNum(String hotNum) {
        this.hotNum = hotNum;
    }
}
