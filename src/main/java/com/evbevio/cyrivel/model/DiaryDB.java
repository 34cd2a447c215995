package com.evbevio.cyrivel.model;

import org.litepal.crud.DataSupport;

public class DiaryDB extends DataSupport {
    private String content;
    private String coverpath;
    private String title;
    private String userid;
    private String filepaths;
    private String uniqueKey;
    private String interestwords;
    private String interestwordsid;
    private long id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverpath() {
        return coverpath;
    }

    public void setCoverpath(String coverpath) {
        this.coverpath = coverpath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getFilepaths() {
        return filepaths;
    }

    public void setFilepaths(String filepaths) {
        this.filepaths = filepaths;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getInterestwords() {
        return interestwords;
    }

    public void setInterestwords(String interestwords) {
        this.interestwords = interestwords;
    }

    public String getInterestwordsid() {
        return interestwordsid;
    }

    public void setInterestwordsid(String interestwordsid) {
        this.interestwordsid = interestwordsid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
