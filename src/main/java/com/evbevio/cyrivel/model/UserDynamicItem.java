package com.evbevio.cyrivel.model;

import java.util.List;

public class UserDynamicItem extends Item {
    private int count;
    private String image;
    private List<ImgBean> img;

    public UserDynamicItem() {
    }

    public UserDynamicItem(int type) {
        super(type);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<ImgBean> getImg() {
        return img;
    }

    public void setImg(List<ImgBean> img) {
        this.img = img;
    }

    public static class ImgBean {
        private int type;
        private String uri;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }
}
