package com.evbevio.cyrivel.model;

import java.util.List;

public class UpPictureWallVO {
    private int userId;
    private List<ImgDescVO> imgDescList;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<ImgDescVO> getImgDescList() {
        return imgDescList;
    }

    public void setImgDescList(List<ImgDescVO> imgDescList) {
        this.imgDescList = imgDescList;
    }

    public static class ImgDescVO {
        private String imgDesc;
        private String url;

        public String getImgDesc() {
            return imgDesc;
        }

        public void setImgDesc(String imgDesc) {
            this.imgDesc = imgDesc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
