package com.evbevio.cyrivel.model;

import java.util.List;

public class UserHomePageAchieve extends Item {
    private int size;
    private List<DtoListBean> dtoList;

    public UserHomePageAchieve() {
    }

    public UserHomePageAchieve(int type) {
        super(type);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<DtoListBean> getDtoList() {
        return dtoList;
    }

    public void setDtoList(List<DtoListBean> dtoList) {
        this.dtoList = dtoList;
    }

    public static class DtoListBean {
        private String name;
        private String img;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
