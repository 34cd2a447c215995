package com.evbevio.cyrivel.model;

import java.io.Serializable;
import java.util.Map;

public class ShareEntity<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String shareUrl;
    private String img;
    private int targetType;
    private String subtitle;
    private Map<String,Object> ext;
    private String userId;
    private int type;
    private int id;
    private String description;
    private int extType;
    private String subTitleDesc;
    private String content;
    private int authorId;

    public ShareEntity() {
    }

    public ShareEntity(String title, String subtitle, String description, String img, int id, int type, int extType) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.img = img;
        this.id = id;
        this.type = type;
        this.extType = extType;
    }

    public ShareEntity(String userId, String title, String subtitle, String description, String img, int id, int type,
                       int extType) {
        this(title, subtitle, description, img, id, type, extType);
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Map<String,Object> getExt() {
        return ext;
    }

    public void setExt(Map<String,Object> ext) {
        this.ext = ext;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getExtType() {
        return extType;
    }

    public void setExtType(int extType) {
        this.extType = extType;
    }

    public String getSubTitleDesc() {
        return subTitleDesc;
    }

    public void setSubTitleDesc(String subTitleDesc) {
        this.subTitleDesc = subTitleDesc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }
}
