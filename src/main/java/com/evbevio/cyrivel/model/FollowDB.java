/*
 * Stores which friend ids a user follows, one LitePal row per userId and friendId pair. save
 * replaces a user's whole stored list: it deletes that user's rows and then saves the list given,
 * so it needs the complete list, not just additions. getAll reads the rows back by exact userId
 * match.
 */
package com.evbevio.cyrivel.model;

import com.evbevio.cyrivel.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 实体名继承自 DataSupport
 * 实体必须实现Serializable序列化
 */
public class FollowDB extends DataSupport implements Serializable {


    /**
     * Pins the serialization version so copies written earlier stay readable while this number is
     * unchanged.
     */
    private static final long serialVersionUID = 93470540865350849L;

    private long id;

    private String userId;
    private String friendId;

    public FollowDB(String userId, String friendId) {
        super();
        this.userId = userId;
        this.friendId = friendId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    /**
     * A null list leaves the table untouched. An empty list still deletes every row for userId and
     * saves nothing. The delete uses the argument, while the saved rows keep their own userId, so
     * the entries should carry the same id.
     */
    public static void save(List<FollowDB> list, String userId) {
        if (list != null) {
            DataSupport.deleteAll(FollowDB.class, "userId = ?", userId);
            DataSupport.saveAll(list);
            LogUtil.d("保存关注人列表:" + list.toString());
        }
    }

    @Override
    public String toString() {
        return "FollowDB [id=" + id + ", userId=" + userId + ", friendId=" + friendId + "]";
    }

    public static List<FollowDB> getAll(String userId) {
        // Selects rows whose userId equals the argument exactly.
        return DataSupport.where("userId = ? ", userId).find(FollowDB.class);
    }

}
