package com.evbevio.cyrivel.model;

public class SubjectBannerInfo {
    private String jumpUrl;
    private String shareUrl;
    private String content;
    private String uploadPictures;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUploadPictures() {
        return uploadPictures;
    }

    public void setUploadPictures(String uploadPictures) {
        this.uploadPictures = uploadPictures;
    }
}
