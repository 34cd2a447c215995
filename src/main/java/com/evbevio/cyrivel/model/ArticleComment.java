/*
 * Holds one comment on an article as a plain data carrier: its fields mirror the keys in the
 * sample block below, each with a getter and a setter that only store or return the value, and
 * toString prints all ten fields for logging. Because it extends Item, an instance can be passed
 * wherever an Item is expected.
 */
package com.evbevio.cyrivel.model;

public class ArticleComment extends Item {

    /**
     * commentContent :
     * commentHeadIcon :
     * commentId : 0
     * commentNickName :
     * commentOnHeadIcon :
     * commentOnId : 0
     * commentOnNickName :
     * createTime :
     * lastTime : 0
     * id : 0
     */

    private String commentContent;
    /**
     * String fields start as null, not "", until a setter runs, so toString prints
     * commentHeadIcon='null' for an unset value.
     */
    private String commentHeadIcon;
    /**
     * Int ids default to 0, the same as the sample value "commentId : 0", so a real 0 can't be
     * told apart from an unset id.
     */
    private int commentId;
    private String commentNickName;
    /**
     * The commentOn fields form a parallel set to the comment's own head icon, id and nick name;
     * nothing here checks or links the two sets.
     */
    private String commentOnHeadIcon;
    private int commentOnId;
    private String commentOnNickName;
    /**
     * createTime is a String here while lastTime is a long, so the two times can't be compared
     * without parsing createTime first.
     */
    private String createTime;
    private long lastTime;
    private int id;

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setCommentHeadIcon(String commentHeadIcon) {
        this.commentHeadIcon = commentHeadIcon;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setCommentNickName(String commentNickName) {
        this.commentNickName = commentNickName;
    }

    public void setCommentOnHeadIcon(String commentOnHeadIcon) {
        this.commentOnHeadIcon = commentOnHeadIcon;
    }

    public void setCommentOnId(int commentOnId) {
        this.commentOnId = commentOnId;
    }

    public void setCommentOnNickName(String commentOnNickName) {
        this.commentOnNickName = commentOnNickName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }


    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentHeadIcon() {
        return commentHeadIcon;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getCommentNickName() {
        return commentNickName;
    }

    public String getCommentOnHeadIcon() {
        return commentOnHeadIcon;
    }

    public int getCommentOnId() {
        return commentOnId;
    }

    public String getCommentOnNickName() {
        return commentOnNickName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getLastTime() {
        return lastTime;
    }


    @Override
    public String toString() {
        // Concatenation turns null Strings into the text null, so this never throws on unset
        // fields; id is printed last, after lastTime.
        return "ArticleComment{" +
                "commentContent='" + commentContent + '\'' +
                ", commentHeadIcon='" + commentHeadIcon + '\'' +
                ", commentId=" + commentId +
                ", commentNickName='" + commentNickName + '\'' +
                ", commentOnHeadIcon='" + commentOnHeadIcon + '\'' +
                ", commentOnId=" + commentOnId +
                ", commentOnNickName='" + commentOnNickName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", lastTime=" + lastTime +
                ", id=" + id +
                '}';
    }
}
