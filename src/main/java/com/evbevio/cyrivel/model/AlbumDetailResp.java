package com.evbevio.cyrivel.model;

import java.util.List;

public class AlbumDetailResp extends Album {
    private String systemAccount;
    private int collectState;
    private int isFollow;
    private int isGreate;
    private List<ArticleLikePeople> glist;
    private List<AlbumDetailCommentItem> clist;

    public String getSystemAccount() {
        return systemAccount;
    }

    public void setSystemAccount(String systemAccount) {
        this.systemAccount = systemAccount;
    }

    public int getCollectState() {
        return collectState;
    }

    public void setCollectState(int collectState) {
        this.collectState = collectState;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsGreate() {
        return isGreate;
    }

    public void setIsGreate(int isGreate) {
        this.isGreate = isGreate;
    }

    public List<ArticleLikePeople> getGlist() {
        return glist;
    }

    public void setGlist(List<ArticleLikePeople> glist) {
        this.glist = glist;
    }

    public List<AlbumDetailCommentItem> getClist() {
        return clist;
    }

    public void setClist(List<AlbumDetailCommentItem> clist) {
        this.clist = clist;
    }
}
